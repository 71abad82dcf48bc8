/*
 * Binds Order items to list rows and, using the trading role and stage fixed at construction, sets
 * each row's time text, action button and click target. getView fills the art name, cover, store
 * line and price, then a switch on tradingType decides what the action button does. Some buttons
 * open the order detail screen and others send a request through doAction. doAction runs a
 * BuyTaskImpl task for the order id and shows a message for the outcome. On success it calls the
 * callback registered with setActionCallBack so the owner can refresh. displayImage requests
 * covers scaled to the dimension sizes read in the constructor.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.Order;
import com.raldara.yishuxiyi.interfaces.OrderActionCallBack;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.Utils;

public class OrderAdapter extends BaseListAdapter<Order> {

    /**
     * Pixel sizes read from resources and kept as strings so displayImage can join them into a
     * size such as "200x150" for widths 200 and heights 150.
     */
    private String                imageWidth, imageHeight;
    /**
     * Set once in the constructor. It is read by getView's switch and, later, by the click
     * listeners that capture it.
     */
    private int                   tradingRole;
    private int                   tradingType;
    private OrderActionCallBack orderActionCallBack;



    /**
     *
     * @param context
     * @param tradingRole  0为卖家  1为买家
     * @param tradingType 0 待付款 1待发货 2待收货 3退货 4售后
     */
    public OrderAdapter(Context context, int tradingRole, int tradingType) {
        super(context);
        // Appending "" turns the int pixel size into its decimal string.
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.auction_image_width) + "";
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.auction_image_height) + "";
        this.tradingRole = tradingRole;
        this.tradingType = tradingType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving the list to add the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_item_layout, parent, false);
        }
        // Final so the anonymous click listeners below can capture this row's order.
        final Order order = mList.get(position);

        ImageView tradingPhoto = ViewHolder.get(convertView, R.id.trading_photo);
        TextView tradingName = ViewHolder.get(convertView, R.id.trading_name);
        TextView tradingTime = ViewHolder.get(convertView, R.id.trading_time);
        TextView tradingTip1 = ViewHolder.get(convertView, R.id.trading_tip1);
        TextView tradingTip2 = ViewHolder.get(convertView, R.id.trading_tip2);
        TextView actionBtn = ViewHolder.get(convertView, R.id.action_btn);
        View actionLayout = ViewHolder.get(convertView, R.id.action_layout);


        Art art = order.getArt();
        if (art != null) {
            tradingName.setText(art.getName());
            displayImage(tradingPhoto, art.getDefaultCoverPath());
        }
        if (order.getStore() != null)
            tradingTip1.setText(mContext.getString(R.string.sell_my_bill_seller, order.getStore().getStoreName()));
        // An exact zero shipping cost shows only the total. Otherwise the shipping amount is
        // appended in parentheses inside the same price string, e.g. total 100 and shipping 12 put
        // "100", the appended text and "(12)" into it.
        if (order.getShippingCost().doubleValue() == 0)
            tradingTip2.setText(mContext.getString(R.string.price, order.getSumCost()));
        else
            tradingTip2.setText(mContext.getString(R.string.price, order.getSumCost() + "邮费(" + order.getShippingCost() + ")"));

        // Reset on every bind because recycled rows may have been hidden by stage 2 for sellers,
        // or by stages 3 and 4.
        actionLayout.setVisibility(View.VISIBLE);
        // Stages 0 to 2 give role 1 and other roles different time text and buttons. Stages 3 and
        // 4 only hide the action area. Any other value leaves the row as the reset above set it.
        switch (tradingType) {
            case 0:
                if (tradingRole == 1) {
                    // Both roles at stage 0 use timeCalculateUtilEndThree on the order date; stage
                    // 1 uses timeCalculateUtilEnd and stage 2 timeCalculateUtilEndFifteen.
                    tradingTime.setText(Utils.timeCalculateUtilEndThree(mContext, order.getOrderDate()));
                    actionBtn.setText(mContext.getString(R.string.order_detail_pay));
                    actionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The buyer's pay button opens the detail screen with the same role
                            // and stage this adapter holds.
                            UIControl.Order.startOrderDetailActivity(mContext, order, tradingRole, tradingType);
                        }
                    });
                } else {
                    tradingTime.setText(Utils.timeCalculateUtilEndThree(mContext, order.getOrderDate()));
                    actionBtn.setText(mContext.getString(R.string.order_detail_notify_pay));
                    actionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The other role's button sends REMIND_PAY for this order id.
                            doAction(order.getId(), TaskName.BuyTaskName.REMIND_PAY);
                        }
                    });
                }
                break;
            case 1:
                if (tradingRole == 1) {

                    tradingTime.setText(Utils.timeCalculateUtilEnd(mContext, order.getOrderDate()));
                    actionBtn.setText(mContext.getString(R.string.order_detail_notify_fh));
                    actionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Role 1 at stage 1 sends REMIND_SHIPPING.
                            doAction(order.getId(), TaskName.BuyTaskName.REMIND_SHIPPING);
                        }
                    });
                } else {

                    tradingTime.setText(Utils.timeCalculateUtilEnd(mContext, order.getOrderDate()));
                    // Only the text is set here. A click on the row itself goes to the edit screen
                    // for this role and stage, per the row listener below.
                    actionBtn.setText(mContext.getString(R.string.order_detail_notify_fill));
                }
                break;
            case 2:
                if (tradingRole == 1) {
                    tradingTime.setText(Utils.timeCalculateUtilEndFifteen(mContext, order.getOrderDate()));
                    actionBtn.setText(mContext.getString(R.string.order_detail_notify_confirm));
                    actionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Role 1 at stage 2 sends CONFIRM_RECEIPT.
                            doAction(order.getId(), TaskName.BuyTaskName.CONFIRM_RECEIPT);
                        }
                    });
                } else {
                    tradingTime.setText(Utils.timeCalculateUtilEndFifteen(mContext, order.getOrderDate()));
                    // Replaces the store and price text set above with the tracking number and
                    // carrier, and hides the action area.
                    tradingTip1.setText("运单编号:"+order.getTrackNumber());
                    tradingTip2.setText(order.getExpress());
                    tradingTip2.setTextColor(mContext.getResources().getColor(R.color.adapter_text_color));
                    actionLayout.setVisibility(View.GONE);
                }
                break;
            case 3://退货

                actionLayout.setVisibility(View.GONE);
                break;

            case 4://售后
                actionLayout.setVisibility(View.GONE);

                break;
            default:
                break;
        }


        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only role 0 at stage 1 opens the edit screen. Every other role and stage pair
                // opens the detail screen.
                if(tradingType==1&&tradingRole==0)
                UIControl.Order.startOrderEditActivity(mContext,order);
                else
                UIControl.Order.startOrderDetailActivity(mContext, order, tradingRole, tradingType);
            }
        });


        return convertView;
    }

    @Override
    public void displayImage(ImageView view, Object object) {
        if (object != null) {
            String url = object.toString();
            ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(url, imageWidth + "x" + imageHeight), R.drawable.default_icon);
        } else {
            view.setImageResource(R.drawable.default_icon);
        }
    }

    private void doAction(long id, TaskName taskName) {
        // mContext and the order id go in after the listener as extra arguments to the task.
        BuyTaskImpl.getInstance().execute(mContext, taskName, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle response) {
                // Success needs two checks: the task result must equal RESULT_OK, and the
                // ResponseImpl stored under "data" must report isOK. Either failure passes the
                // whole bundle to showErrorMsg.
                int result = response.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) response.getSerializable("data");
                    if (baseResp.isOK()) {
                        // The callback below may be unset; in that case only the message is shown.
                        showMsg("操作成功");
                        //通知订单页面刷新
                        if(orderActionCallBack!=null)
                        orderActionCallBack.callBack(true);
                    } else {
                        showErrorMsg(response);
                    }
                } else {
                    showErrorMsg(response);
                }
            }
        }, mContext, id);
    }

    /**
     * Can be left unset; doAction checks for null before calling it.
     */
    public void setActionCallBack(OrderActionCallBack orderActionCallBack) {
        this.orderActionCallBack = orderActionCallBack;
    }

}
