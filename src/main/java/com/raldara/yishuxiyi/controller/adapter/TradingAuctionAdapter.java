/*
 * Renders each Art as an auction row and lets a bidder adjust and submit a bid inline. getView
 * binds the name, cover image and timing. It then picks which price lines, status tip and bid
 * controls to show, based on tradingRole and the bidding state. The minus and plus buttons step
 * the price field by the bidding increment. The bid button hands the field and several row views
 * to auctionBid, which validates the amount, runs the BID task and, on success, switches those
 * same views to the leading state. Views are fetched through ViewHolder.get on every bind.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Bid;
import com.raldara.yishuxiyi.domain.BiddingInfo;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;
import com.raldara.yishuxiyi.util.Utils;

public class TradingAuctionAdapter extends BaseListAdapter<Art> {

    /**
     * Pixel sizes read from dimension resources and kept as strings, so getView can join them as
     * width x height for the scaled cover address.
     */
    private String imageWidth;
    private String imageHeight;
    /**
     * Role 1 gets the bidder layout: it shows no reserve line and no second price line, and the
     * bid controls appear only when another user leads. Any other value shows the reserve and
     * current prices and keeps the bid controls hidden.
     */
    private int tradingRole;

    public TradingAuctionAdapter(Context context, int tradingRole) {
        super(context);
        imageWidth = "" + context.getResources().getDimensionPixelSize(R.dimen.auction_image_width);
        imageHeight = "" + context.getResources().getDimensionPixelSize(R.dimen.auction_image_height);
        this.tradingRole = tradingRole;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_trading_list_item_view, parent, false);
        }
        // Final so that the click listeners created below on every bind act on this row's current
        // item.
        final Art art = mList.get(position);

        ImageView tradingPhoto = ViewHolder.get(convertView, R.id.trading_photo);
        TextView tradingName = ViewHolder.get(convertView, R.id.trading_name);
        final TextView tradingPrice1 = ViewHolder.get(convertView, R.id.trading_price1);
        final TextView tradingPrice2 = ViewHolder.get(convertView, R.id.trading_price2);
        final EditText tradingCurrentPrice = ViewHolder.get(convertView, R.id.current_price);

        final TextView tradingTime = ViewHolder.get(convertView, R.id.trading_time);
        final TextView tradingTip = ViewHolder.get(convertView, R.id.trading_tip);

        final TextView bidBtn = ViewHolder.get(convertView, R.id.auction_detail_auction);
        final View bidLayout = ViewHolder.get(convertView, R.id.trading_bid_layout);
        final View negotiationLayout = ViewHolder.get(convertView, R.id.trading_negotiation_layout);
        tradingName.setText(art.getName());

        // With no cover path the placeholder is set directly; otherwise the same drawable is
        // passed to the loader as its default image.
        if (!TextUtils.isEmpty(art.getDefaultCoverPath())) {
            ImageLoaderUtil.loadImage(tradingPhoto, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), imageWidth + "x" + imageHeight), R.drawable.default_icon);
        } else {
            tradingPhoto.setImageResource(R.drawable.default_icon);
        }

        ViewHolder.get(convertView, R.id.auction_detail_price_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric text, such as a lone ".", asks for a price and changes nothing.
                Double currentPrice;
                try {
                    currentPrice = Double.valueOf(tradingCurrentPrice.getText().toString());
                } catch (NumberFormatException e) {
                    showMsg(R.string.art_auction_empty_tip_txt2);
                    return;
                }
                // The lower bound is the current bid's price. With a bid of 100 and an increment
                // of 10, a field of 105 drops to 100 rather than 95, while 130 becomes 120.
                if (currentPrice - art.getCurrentBiddingInfo().getIncrement() <= art.getCurrentBiddingInfo().getCurrentBid().getPrice()) {
                    tradingCurrentPrice.setText("" + art.getCurrentBiddingInfo().getCurrentBid().getPrice());
                } else {
                    tradingCurrentPrice.setText("" + (currentPrice - art.getCurrentBiddingInfo().getIncrement()));
                }
            }
        });

        // Raises the field by one increment with no upper limit, so 100 with an increment of 10
        // becomes 110. Text that does not parse gets the same message as the minus button.
        ViewHolder.get(convertView, R.id.auction_detail_price_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double currentPrice;
                try {
                    currentPrice = Double.valueOf(tradingCurrentPrice.getText().toString());
                } catch (NumberFormatException e) {
                    showMsg(R.string.art_auction_empty_tip_txt2);
                    return;
                }
                tradingCurrentPrice.setText("" + (currentPrice + art.getCurrentBiddingInfo().getIncrement()));
            }
        });

        bidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's own views so that auctionBid can update the row after the task
                // answers.
                auctionBid(tradingCurrentPrice, tradingPrice1, tradingTip, bidLayout, art);
            }
        });

        // When there is no bidding info, only the name, image and button listeners are set for
        // this row.
        BiddingInfo biddingInfo = art.getCurrentBiddingInfo();
        if (biddingInfo != null) {
            Bid bid = biddingInfo.getCurrentBid();
            // The time text is built by a shared helper from the end date and the start-of-bidding
            // date.
            String auctionEndTime = Utils.timeCalculateUtil(mContext, biddingInfo.getEndDate(), biddingInfo.getStartBidDate());
            tradingTime.setText(auctionEndTime);
            if (tradingRole == 1) {
                tradingPrice2.setVisibility(View.GONE);
                negotiationLayout.setVisibility(View.GONE);
                bidLayout.setVisibility(View.GONE);
            } else {
                // Roles other than 1 see the current price (or 0.00 when there is no bid yet) and
                // the reserve price in the pager title color, while the bid row stays hidden.
                if (bid != null) {
                    tradingPrice2.setText(mContext.getString(R.string.art_auction_current_price_txt6, bid.getPrice()));
                } else {
                    tradingPrice2.setText(mContext.getString(R.string.art_auction_current_price_txt2, "0.00"));
                }
                tradingPrice2.setVisibility(View.VISIBLE);
                tradingPrice1.setVisibility(View.VISIBLE);
                tradingPrice1.setTextColor(mContext.getResources().getColor(R.color.pager_title_line_color));
                tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt3, biddingInfo.getReservePrice()));//设置底价
                bidLayout.setVisibility(View.GONE);
            }
            // The state switch overrides the tip and price text set above. States outside 0 to 2
            // leave the tip as it was.
            switch (biddingInfo.getState()) {
                case 0:        /// 正在拍卖中
                    /// 查看 当前用户是否领先
                    if (tradingRole == 1) {
                        // When someone else leads, the input is prefilled with the current bid
                        // price. The cursor is placed at the end so the user can raise it
                        // directly. Without a bid yet nobody else leads.
                        if (bid != null && bid.getUser().getId() != UserUtil.getCurrentUser().getId()) {
                            //// 当前用户不领先
                            bidBtn.setText(R.string.art_auction_bid_again);
                            tradingTip.setText(R.string.art_auction_state_low);
                            tradingTip.setBackgroundResource(R.drawable.shape_auction_gray_tip_bg);
                            tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt6, (null == bid ? "0.00" : bid.getPrice())));
                            tradingPrice1.setTextColor(mContext.getResources().getColor(R.color.holo_green_light));
                            tradingCurrentPrice.setText("" + bid.getPrice());
                            tradingCurrentPrice.setSelection(tradingCurrentPrice.length());
                            bidLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Reached when the current user holds the top bid or no bid exists. In
                            // the second case the lead tip shows with a price of 0.00.
                            tradingTip.setText(R.string.art_auction_state_lead);
                            tradingTip.setBackgroundResource(R.drawable.shape_auction_orange_tip_bg);
                            tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt2, (null == bid ? "0.00" : bid.getPrice())));
                            tradingPrice1.setTextColor(mContext.getResources().getColor(R.color.holo_orange_light2));
                        }
                    } else {
                        tradingTip.setText(R.string.art_auction_state_trading);
                        tradingTip.setBackgroundResource(R.drawable.shape_auction_orange_tip_bg);
                    }
                    break;

                case 1:        /// 拍卖成功
                    // Clears the first price line, so a role 1 row shows no price, while other
                    // roles still show the current price in the second line.
                    tradingTip.setText(R.string.art_auction_state_success);
                    tradingTip.setBackgroundResource(R.drawable.shape_auction_red_tip_bg);
                    tradingPrice1.setText("");
                    tradingPrice1.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
                    break;

                case 2:        /// 拍品流拍
                    tradingTip.setText(R.string.art_auction_state_sold_out);
                    tradingTip.setText("拍卖已结束");
                    tradingTip.setBackgroundResource(R.drawable.shape_auction_gray_tip_bg);
                    break;
            }
        }
        return convertView;
    }

    @Override
    public void displayImage(ImageView imageView, Object obj) {

    }

    /**
     * A bid is sent only if it is at least the current price plus one increment. With price 100
     * and increment 10, anything below 110 gets a toast and refocuses the field. An empty or
     * non-numeric field (a lone ".") shows its own message and sends nothing.
     */
    private void auctionBid(final EditText auctionPriceView, final TextView tradingPrice1, final TextView tradingTip, final View bidLayout, final Art art) {

        // Validation uses the bidding info's current price. This is a different getter from the
        // current bid's price that the minus button clamps to.
        double currentPrice = art.getCurrentBiddingInfo().getCurrentPrice();
        double incrementPrice = art.getCurrentBiddingInfo().getIncrement();

        // An empty field is caught before parsing, so it shows the message and gets focus without
        // reaching the try block.
        if (auctionPriceView.length() == 0) {
            showMsg(R.string.art_auction_empty_tip_txt2);
            auctionPriceView.requestFocus();
        } else {
            double currentAuctionPrice;
            try {
                currentAuctionPrice = Double.valueOf(auctionPriceView.getText().toString());
            } catch (NumberFormatException e) {
                showMsg(R.string.art_auction_empty_tip_txt2);
                auctionPriceView.requestFocus();
                return;
            }
            //// 是否为有效出价
            if (currentAuctionPrice < currentPrice + incrementPrice) {
                ToastUtil.showToastShort(mContext, mContext.getString(R.string.art_auction_empty_tip_txt, incrementPrice));
                auctionPriceView.requestFocus();
                auctionPriceView.setSelection(auctionPriceView.length());
            } else {
                // Copied to a final local so the callback can display the exact amount that was
                // sent.
                final double finalPrice = currentAuctionPrice;
                // After the task name and listener, the trailing arguments pass the context, the
                // bidding info id and the parsed amount to the BID task.
                BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.BID, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        // The task reports its outcome as an int under the key result. Any value
                        // other than Task.RESULT_OK goes to showErrorMsg together with the whole
                        // bundle.
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            TradingAuctionAdapter.this.showMsg(R.string.art_auction_success);
                            // View changes are posted through runOnUiThread because Android views
                            // may only be changed on the UI thread; the success message is shown
                            // outside that runnable.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the bid controls are hidden and the row switches
                                    // to the lead tip and orange price, which matches what getView
                                    // shows when the user leads.
                                    bidLayout.setVisibility(View.GONE);
                                    tradingTip.setText(R.string.art_auction_state_lead);
                                    tradingTip.setBackgroundResource(R.drawable.shape_auction_orange_tip_bg);
                                    tradingPrice1.setText(mContext.getString(R.string.art_auction_current_price_txt2, finalPrice));
                                    tradingPrice1.setTextColor(mContext.getResources().getColor(R.color.holo_orange_light2));
                                }
                            });
                        } else {
                            TradingAuctionAdapter.this.showErrorMsg(bundle);
                        }
                    }
                }, mContext, art.getCurrentBiddingInfo().getId(), currentAuctionPrice);
            }
        }
    }
}
