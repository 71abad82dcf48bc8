/*
 * Shows one order, with the artwork cover, name, seller, price, time, shipping address and total,
 * and lets the user pick another address and send it to the server. The host must call displayData
 * after onCreateView. displayData writes into the views that initView binds, and it stores the
 * order whose id onActivityResult later needs. The address change runs as a round trip: onClick
 * opens AddressListActivity, onActivityResult receives the chosen ShippingAddress, and
 * modifyOrderAddress sends it with BuyTaskImpl. The visible fields are updated only when the
 * server succeeds. setOnClickListener lets the host show and wire the action button.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.activity.mine.AddressListActivity;
import com.raldara.yishuxiyi.controller.fragment.base.BaseFragment;
import com.raldara.yishuxiyi.domain.Order;
import com.raldara.yishuxiyi.domain.ShippingAddress;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.Utils;

import java.io.Serializable;

public class OrderDetailFragment extends BaseFragment {


    /**
     * This is set only by displayData. onActivityResult reads its id, so an address picked before
     * displayData has run has no order to apply to.
     */
    private Order order;

    private ImageView tradingPhoto;
    private TextView tradingName;
    private TextView tradingTime;
    private TextView tradingTip1;
    private TextView tradingTip2;
    private TextView order_receiver;
    private TextView order_phone;
    private TextView order_address;
    private TextView order_sum_price;
    private TextView order_code;
    private View order_pay_method;
    private TextView action;
    private View order_change_address;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_layout, container, false);
        initView(view);
        initData();
        return view;
    }


    @Override
    protected void initView(final View rootView) {
        tradingPhoto = (ImageView) rootView.findViewById(R.id.trading_photo);
        tradingName = (TextView) rootView.findViewById(R.id.trading_name);
        tradingTime = (TextView) rootView.findViewById(R.id.trading_time);
        tradingTip1 = (TextView) rootView.findViewById(R.id.trading_tip1);
        tradingTip2 = (TextView) rootView.findViewById(R.id.trading_tip2);

        order_receiver = (TextView) rootView.findViewById(R.id.order_receiver);
        order_phone = (TextView) rootView.findViewById(R.id.order_phone);
        order_address = (TextView) rootView.findViewById(R.id.order_address);
        order_code = (TextView) rootView.findViewById(R.id.order_code);
        order_sum_price = (TextView) rootView.findViewById(R.id.order_sum_price);
        order_pay_method = rootView.findViewById(R.id.order_pay_method);
        action = (TextView) rootView.findViewById(R.id.action);

        order_change_address = rootView.findViewById(R.id.order_change_address);
        order_change_address.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_change_address:
                Intent intent = new Intent(mContext, AddressListActivity.class);
                // "common_return" set to true asks the address list to return a chosen address.
                // Request code 10002 is the value that onActivityResult matches.
                intent.putExtra("common_return", true);
                startActivityForResult(intent, 10002);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10002 with result code 1 is handled. The "common_object" extra must be a
        // ShippingAddress, and anything else is ignored.
        if (requestCode == 10002 && resultCode == 1) {
            Serializable object = data.getSerializableExtra("common_object");
            if (object instanceof ShippingAddress) {
                final ShippingAddress address = (ShippingAddress) object;
                modifyOrderAddress(order.getId(), address);
            }
        }
    }

    /**
     * This makes the action button visible, sets its text from a string resource and replaces its
     * listener. It needs initView to have run first, so that action is bound.
     */
    public void setOnClickListener(int titleRes, View.OnClickListener onClickListener) {
        action.setVisibility(View.VISIBLE);
        action.setText(getString(titleRes));
        action.setOnClickListener(onClickListener);
    }

    public void displayData(Order order, int tradingRole, int tradingType) {
        this.order = order;
        displayImage(tradingPhoto, order.getArt().getDefaultCoverPath());
        tradingName.setText(order.getArt().getName());
        if (order.getStore() != null) {
            tradingTip1.setText(getString(R.string.sell_my_bill_seller, order.getStore().getStoreName()));
        }

        tradingTip2.setText(getString(R.string.price, order.getArtCost()));
        ShippingAddress address = order.getAddress();
        if (address != null) {
            order_receiver.setText(address.getName());
            order_phone.setText(address.getPhone());
            order_address.setText(address.getAddress());
            order_code.setText(address.getZipCode());

            // The total is the art cost plus the shipping cost, so 100.0 plus 12.5 shows 112.5. It
            // is written only when the order has an address.
            Double sum = order.getArtCost() + order.getShippingCost();
            order_sum_price.setText(getString(R.string.price, sum));
        }
        // The payment-method row and the change-address button become visible only for tradingType
        // 0 with tradingRole 1. This method never hides them.
        if (tradingType == 0 && tradingRole == 1) {
            order_pay_method.setVisibility(View.VISIBLE);
            order_change_address.setVisibility(View.VISIBLE);
        }

        String time = Utils.timeCalculateUtilEnd(mContext, order.getOrderDate());
        tradingTime.setText(time);
    }

    public void displayImage(ImageView imageView, Object entity) {
        // Pixel sizes from the dimension resources are joined as "WxH", so 300 and 200 give
        // "300x200" for the scaled image address. A null entity shows default_icon without any
        // request.
        String width = mContext.getResources().getDimensionPixelSize(R.dimen.auction_image_width) + "";
        String height = mContext.getResources().getDimensionPixelSize(R.dimen.auction_image_height) + "";

        if (entity != null) {
            String url = entity.toString();
            ImageLoaderUtil.loadImage(imageView, ImageUtil.getScaleImageAddress(url, width + "x" + height), R.drawable.default_icon);
        } else {
            imageView.setImageResource(R.drawable.default_icon);
        }
    }

    /***
     * 修改订单收货地址
     */
    private void modifyOrderAddress(long orderId, final ShippingAddress address) {
        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.MODIFY_ORDER_ADDRESS, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                if (result == Task.RESULT_OK) {
                    ToastUtil.showToastShort(mContext, "设置收获地址成功");
                    // The views are updated only after RESULT_OK, using the address captured when
                    // the request was sent. The displayed total is not recalculated.
                    order_receiver.setText(address.getName());
                    order_phone.setText(address.getPhone());
                    order_address.setText(address.getAddress());
                    order_code.setText(address.getZipCode());
                } else {
                    ToastUtil.showToastShort(mContext, "设置收获地址失败");
                }
            }
        }, mContext, orderId, address.getId());
    }
}
