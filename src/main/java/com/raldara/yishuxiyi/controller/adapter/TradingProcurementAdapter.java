/*
 * Binds each procurement offer to a list row, picking labels, prices and buttons from the offer's
 * type (1 to 4) and from tradingRole, where role 1 gets a different layout from every other value.
 * A row's accept button calls acceptOrRejectBid directly. Its reject button opens a full-screen
 * popup from showPopupWindow, which either sends a counter price through responseBid or rejects
 * through acceptOrRejectBid. Both task methods run through BuyTaskImpl and, on a success result,
 * edit the row view they captured. A successful accept also moves the offer to type 3, so later
 * rebinds draw it as accepted.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.ProcurementInfo;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

/**
 * 采购单列表适配器
 *
 */
public class TradingProcurementAdapter extends BaseListAdapter<ProcurementInfo> {

    /**
     * Pixel sizes are kept as strings so getView can join them into the "WxH" size passed to
     * ImageUtil.getScaleImageAddress; for example, 240 and 180 become "240x180".
     */
    private String imageWidth, imageHeight;
    /**
     * Compared only against 1 in getView: 1 selects one set of texts and buttons, and any other
     * value selects variants that also show the buyer's nickname.
     */
    private int tradingRole = 0; //交易方身份

    /**
     * Reads both image dimensions once here, so each row bind reuses them instead of querying
     * resources again.
     */
    public TradingProcurementAdapter(Context context, int tradingRole) {
        super(context);
        imageWidth = "" + context.getResources().getDimensionPixelSize(R.dimen.auction_image_width);
        imageHeight = "" + context.getResources().getDimensionPixelSize(R.dimen.auction_image_height);
        this.tradingRole = tradingRole;
    }

    @Override
    public void displayImage(ImageView imageView, Object imageAddress) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a recycled view still carries
        // the previous row's texts and visibilities, which the code below overwrites for the
        // current offer.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_trading_list_item_view, parent, false);
        }
        ImageView tradingPhoto = ViewHolder.get(convertView, R.id.trading_photo);

        TextView tradingName = ViewHolder.get(convertView, R.id.trading_name);
        TextView tradingPrice1 = ViewHolder.get(convertView, R.id.trading_price1);
        TextView tradingDesc = ViewHolder.get(convertView, R.id.trading_desc);
        TextView tradingPrice2 = ViewHolder.get(convertView, R.id.trading_price2);
        TextView tradingTime = ViewHolder.get(convertView, R.id.trading_time);
        TextView tradingTip = ViewHolder.get(convertView, R.id.trading_tip);
        TextView tradingBuyer = ViewHolder.get(convertView, R.id.trading_buyer);

        final View acceptBtn = ViewHolder.get(convertView, R.id.accept_bid);
        final TextView rejectBtn = ViewHolder.get(convertView, R.id.reject_bid);
        final View negotiationLayout = ViewHolder.get(convertView, R.id.trading_negotiation_layout);

        // art is read without a null check, and getBuyer() is dereferenced for every role other
        // than 1, so both must be present for those rows.
        final ProcurementInfo procurementInfo = mList.get(position);
        final Art art = procurementInfo.getItem();
        tradingName.setText(art.getName());
        // Without a cover path the default icon is set directly; otherwise the scaled address is
        // loaded, with default_icon passed along as well.
        if (!TextUtils.isEmpty(art.getDefaultCoverPath())) {
            ImageLoaderUtil.loadImage(tradingPhoto, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), imageWidth + "x" + imageHeight), R.drawable.default_icon);
        } else {
            tradingPhoto.setImageResource(R.drawable.default_icon);
        }

        // The listeners capture this final reference so the task callbacks can later edit this
        // same row view.
        final View view = convertView;
        // notifyDataSetChanged runs straight after the task is started, before it answers; the row
        // only switches to the accepted state inside the task callback.
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptOrRejectBid(view, true, procurementInfo);
                notifyDataSetChanged();
            }
        });
        // This listener is set for every row before the switch, so the type 2 branch below can
        // replace it with the re-bid listener.
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(view, procurementInfo);
            }
        });
        // The time line is hidden for every type; a type outside 1 to 4 leaves the other fields as
        // the recycled view had them.
        tradingTime.setVisibility(View.GONE);
        switch (procurementInfo.getType()) {
            case 1://正在竞价接稿状态 show 接稿、拒绝接稿button
                // For type 1, role 1 sees only the state tip and the two prices, while other roles
                // also get the accept/reject layout and the buyer's nickname.
                if (tradingRole == 1) {
                    negotiationLayout.setVisibility(View.GONE);
                    tradingTip.setText(R.string.art_auction_state_shelved);
                    tradingTip.setVisibility(View.VISIBLE);

                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);
                    tradingPrice2.setVisibility(View.GONE);
                    tradingDesc.setText(mContext.getString(R.string.art_auction_current_price_txt2_, procurementInfo.getPrice()));
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setVisibility(View.GONE);
                } else {
                    negotiationLayout.setVisibility(View.VISIBLE);
                    tradingTip.setVisibility(View.GONE);
                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);
                    tradingPrice2.setVisibility(View.GONE);
                    tradingDesc.setText(mContext.getString(R.string.art_auction_current_price_txt2_, procurementInfo.getPrice()));
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setText(mContext.getString(R.string.art_auction_current_buyer_txt, procurementInfo.getBuyer().getNickName()));
                    tradingBuyer.setVisibility(View.VISIBLE);
                }
                break;
            case 2://拒绝接稿状态
                // For type 2, role 1 gets the reject button relabelled and rewired to open the art
                // detail screen for a new bid. Other roles keep the popup listener set above, and
                // their description uses the _sell string.
                if (tradingRole == 1) {
                    negotiationLayout.setVisibility(View.VISIBLE);
                    rejectBtn.setVisibility(View.VISIBLE);
                    rejectBtn.setText("再次出价");
                    rejectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIControl.Discover.startArtDetailActivity(mContext, art);
                        }
                    });
                    tradingTip.setText(R.string.art_auction_state_refused);
                    tradingTip.setVisibility(View.VISIBLE);

                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);
                    tradingPrice2.setVisibility(View.GONE);
                    tradingDesc.setText(mContext.getString(R.string.art_auction_current_price_txt5, procurementInfo.getPrice()));
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setVisibility(View.GONE);
                } else {
                    negotiationLayout.setVisibility(View.VISIBLE);
                    tradingTip.setVisibility(View.GONE);
                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);
                    tradingPrice2.setVisibility(View.GONE);
                    tradingDesc.setText(mContext.getString(R.string.art_auction_current_price_txt5_sell, procurementInfo.getPrice()));
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setText(mContext.getString(R.string.art_auction_current_buyer_txt, procurementInfo.getBuyer().getNickName()));
                    tradingBuyer.setVisibility(View.VISIBLE);
                }
                break;
            case 3://已接稿
                // Type 3 is also what acceptOrRejectBid sets after a successful accept. It hides
                // the negotiation layout for both roles; other roles show the offer price on the
                // second price line and the success string as the description.
                if (tradingRole == 1) {
                    negotiationLayout.setVisibility(View.GONE);
                    tradingTip.setText(R.string.art_auction_state_success_);
                    tradingTip.setVisibility(View.VISIBLE);

                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);
                    tradingPrice2.setVisibility(View.GONE);
                    tradingDesc.setText(mContext.getString(R.string.art_auction_current_price_txt8, procurementInfo.getPrice()));
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setVisibility(View.GONE);
                } else {
                    negotiationLayout.setVisibility(View.GONE);
                    tradingTip.setText(R.string.art_auction_state_success_);
                    tradingTip.setVisibility(View.GONE);
                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);

                    tradingPrice2.setText(mContext.getString(R.string.art_auction_current_price_txt8, procurementInfo.getPrice()));
                    tradingPrice2.setVisibility(View.VISIBLE);
                    tradingDesc.setText(R.string.art_auction_state_success_);
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setText(mContext.getString(R.string.art_auction_current_buyer_txt, procurementInfo.getBuyer().getNickName()));
                    tradingBuyer.setVisibility(View.VISIBLE);
                }
                break;
            case 4://拒绝接稿终止采购
                // Type 4 shows the reference price and the offer price on two lines with a
                // final-refusal text. Roles other than 1 get the _sell variant of that text plus
                // the buyer's nickname.
                if (tradingRole == 1) {
                    negotiationLayout.setVisibility(View.GONE);
                    tradingTip.setText(R.string.art_auction_state_shelved);
                    tradingTip.setVisibility(View.VISIBLE);

                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);
                    tradingPrice2.setText(mContext.getString(R.string.art_auction_current_price_txt2_, procurementInfo.getPrice()));
                    tradingPrice2.setVisibility(View.VISIBLE);

                    tradingDesc.setText(R.string.art_auction_state_refused_final);
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setVisibility(View.GONE);
                } else {
                    negotiationLayout.setVisibility(View.GONE);
                    tradingTip.setVisibility(View.GONE);
                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt4, art.getReferencePrice()));
                    tradingPrice1.setVisibility(View.VISIBLE);
                    tradingPrice2.setText(mContext.getString(R.string.art_auction_current_price_txt2_, procurementInfo.getPrice()));
                    tradingPrice2.setVisibility(View.VISIBLE);
                    tradingDesc.setText(R.string.art_auction_state_refused_final_sell);
                    tradingDesc.setVisibility(View.VISIBLE);
                    tradingBuyer.setText(mContext.getString(R.string.art_auction_current_buyer_txt, procurementInfo.getBuyer().getNickName()));
                    tradingBuyer.setVisibility(View.VISIBLE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Shows a full-screen popup centred over the row. Its accept button sends the typed price as a
     * counter bid, and its reject button rejects the offer outright.
     */
    private void showPopupWindow(final View convertView, final ProcurementInfo procurementInfo) {
        View contentView = mInflater.inflate(R.layout.popup_view_trading_input, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the EditText take keyboard input, and a background drawable is set so
        // that touches outside the window can dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(convertView, Gravity.CENTER, 0, 0);

        View acceptProcurement = contentView.findViewById(R.id.acceptProcurement);
        View rejectProcurement = contentView.findViewById(R.id.rejectProcurement);
        final EditText priceView = (EditText) contentView.findViewById(R.id.response_price);
        acceptProcurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On empty or non-numeric input (a lone ".") the popup stays open so a price can be
                // entered.
                if (priceView.length() == 0) {
                    showMsg("请输入还价金额!");
                } else {
                    double price;
                    try {
                        price = Double.parseDouble(priceView.getText().toString());
                    } catch (NumberFormatException e) {
                        showMsg("请输入还价金额!");
                        return;
                    }
                    // The popup closes and the list rebinds right after the request is started;
                    // the result arrives later through the callback in responseBid.
                    responseBid(convertView, price, procurementInfo);
                    popupWindow.dismiss();
                    notifyDataSetChanged();
                }
            }
        });
        rejectProcurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed without waiting for the task result.
                acceptOrRejectBid(convertView, false, procurementInfo);
                popupWindow.dismiss();
                notifyDataSetChanged();
            }
        });
    }

    //接受/拒绝接稿
    private void acceptOrRejectBid(final View convertView, final boolean isAccept, final ProcurementInfo procurementInfo) {
        // The views are looked up before the task starts so the callback can edit them. By the
        // time it runs, they belong to whichever item the recycled view then shows.
        final View negotiationLayout = ViewHolder.get(convertView, R.id.trading_negotiation_layout);
        final TextView tradingPrice1 = ViewHolder.get(convertView, R.id.trading_price1);
        final TextView tradingTip = ViewHolder.get(convertView, R.id.trading_tip);

        long buyerId = procurementInfo.getBuyer().getId();
        long procurementId = procurementInfo.getProcurementId();
        // One method serves both actions: isAccept only picks the task name, and the same buyerId
        // and procurementId follow the listener as extra arguments.
        TaskName.BuyTaskName action = isAccept ? TaskName.BuyTaskName.ACCEPT_BID : TaskName.BuyTaskName.REJECT_BID;
        BuyTaskImpl.getInstance().execute(mContext, action, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle result) {
                int resultCode = result.getInt("result");
                // A result of 0 is success. Only an accepted bid changes the row: the offer
                // becomes type 3 and the list rebinds, which also redraws whatever item
                // convertView has been reused for by now. A successful reject changes nothing here.
                if (resultCode == Task.RESULT_OK) {
                    if (isAccept) {
                        negotiationLayout.setVisibility(View.GONE);
                        tradingTip.setText(R.string.art_auction_state_success_);
                        tradingTip.setBackgroundResource(R.drawable.shape_auction_red_tip_bg);
                        tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt8, procurementInfo.getPrice()));
                        procurementInfo.setType(3);
                        notifyDataSetChanged();

                        ToastUtil.showToastShort(mContext, R.string.art_auction_success);
                    }
                } else {
                    // Any other result code hands the whole bundle to showErrorMsg, and the row
                    // stays as it was.
                    showErrorMsg(result);
                }
            }
        }, mContext, buyerId, procurementId);
    }

    //还价
    private void responseBid(final View convertView, double price, final ProcurementInfo procurementInfo) {
        // Sends RESPONSE_BID with the buyer id, the procurement id and the counter price. Unlike
        // an accept, success here does not change the offer's type, so a later rebind redraws the
        // row from its unchanged type.
        final View negotiationLayout = ViewHolder.get(convertView, R.id.trading_negotiation_layout);
        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.RESPONSE_BID, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle result) {
                int resultCode = result.getInt("result");
                // On success, the negotiation buttons are hidden on the captured row view and the
                // description switches to the _sell counter-offer text built from
                // procurementInfo.getPrice().
                if (resultCode == Task.RESULT_OK) {
                    negotiationLayout.setVisibility(View.GONE);
                    TextView tradingDesc = (TextView) convertView.findViewById(R.id.trading_desc);
                    tradingDesc.setText(mContext.getString(R.string.art_auction_current_price_txt5_sell, procurementInfo.getPrice()));
                    tradingDesc.setVisibility(View.VISIBLE);

                    ToastUtil.showToastShort(mContext, R.string.art_auction_response_success);
                } else {
                    showErrorMsg(result);
                }
            }
        }, mContext, procurementInfo.getBuyer().getId(), procurementInfo.getProcurementId(), price);
    }
}
