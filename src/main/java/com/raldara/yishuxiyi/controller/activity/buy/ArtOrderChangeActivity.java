/*
 * Shows a user's artwork orders as five tabs: awaiting payment, awaiting delivery, awaiting
 * receipt, in progress and done. Each tab is a CommonOrderFragment for the same buyer or seller
 * type and a status number from 0 to 4. initView reads the type from the "order_type" extra,
 * builds matching fragment and title lists, hands them to initViewPager and picks the header
 * title. Each onResume requests GET_CHANGING_ORDER and writes the counts onto the first three
 * titles.
 */
package com.raldara.yishuxiyi.controller.activity.buy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.activity.base.BaseViewPagerActivity;
import com.raldara.yishuxiyi.controller.activity.view.ViewPagerTitleView;
import com.raldara.yishuxiyi.controller.fragment.CommonOrderFragment;
import com.raldara.yishuxiyi.domain.buy.OrderChange;

import java.util.ArrayList;
import java.util.List;

public class ArtOrderChangeActivity extends BaseViewPagerActivity {
    /**
     * 1, the default, selects the buy title and any other value the sell title. The value is
     * passed unchanged to every fragment and to the count request.
     */
    private int buyOrSell;//买家或卖家
    // 待付款
    private ViewPagerTitleView viewPay;
    // 待发货
    private ViewPagerTitleView viewDelivery;
    // 待收货
    private ViewPagerTitleView viewReceiving;
    // 进行中
    private ViewPagerTitleView viewDeal;
    // 已完成
    private ViewPagerTitleView viewOver;

    @Override
    protected void initView() {
        super.initView();

        mHeaderView.getBackBtn().setVisibility(View.VISIBLE);
        mHeaderView.getLogoImage().setVisibility(View.GONE);
        mHeaderView.getTitle().setVisibility(View.VISIBLE);

        buyOrSell  = getIntent().getIntExtra("order_type",1);

        List<Fragment> fragmentList = new ArrayList<>();
        // Fragment i must line up with title i below; the second argument is that tab's status
        // number, 0 to 4.
        fragmentList.add(CommonOrderFragment.getInstance(buyOrSell, 0));
        fragmentList.add(CommonOrderFragment.getInstance(buyOrSell,1));
        fragmentList.add(CommonOrderFragment.getInstance(buyOrSell,2));
        fragmentList.add(CommonOrderFragment.getInstance(buyOrSell,3));
        fragmentList.add(CommonOrderFragment.getInstance(buyOrSell,4));

        List<ViewPagerTitleView> titleList = new ArrayList<>();
        viewPay = new ViewPagerTitleView(mContext, R.string.buy_my_bill_wait_pay_txt);
        viewDelivery = new ViewPagerTitleView(mContext, R.string.buy_my_bill_wait_delivery_txt);
        viewReceiving = new ViewPagerTitleView(mContext, R.string.buy_my_bill_wait_receiving_txt);
        viewDeal = new ViewPagerTitleView(mContext, R.string.buy_my_bill_deal_txt);
        viewOver = new ViewPagerTitleView(mContext, R.string.buy_my_bill_over_txt);

        titleList.add(viewPay);
        titleList.add(viewDelivery);
        titleList.add(viewReceiving);
        titleList.add(viewDeal);
        titleList.add(viewOver);

        initViewPager(fragmentList, titleList);

        // With five pages and a limit of 5, every page stays alive, so switching tabs does not
        // rebuild a fragment.
        mPager.setOffscreenPageLimit(5);

        if(1  == buyOrSell){
            mHeaderView.setHeaderTitle(R.string.my_sale_order_buy_title);
        }else{
            mHeaderView.setHeaderTitle(R.string.my_sale_order_sell_title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, so changes made in other screens show up on
        // return.
        getOrderChange(buyOrSell);
    }
    /**
     * 获取艺术品订单状态计数
     * @param orderType 买家或卖家类型
     */
    private void getOrderChange(int orderType) {
        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.GET_CHANGING_ORDER, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int retCode = data.getInt("result");

                if (retCode == Task.RESULT_OK) {
                    ResponseImpl resp = (ResponseImpl) data.getSerializable("data");
                    Object object = resp.getData();
                    if (object instanceof OrderChange) {
                        OrderChange orderChange = (OrderChange) object;
                        // Only the first three titles receive counts; the in-progress and done
                        // titles keep whatever count they already had.
                        viewPay.setCount(orderChange.getWaitPayOrder());
                        viewDelivery.setCount(orderChange.getWaitShippingOrder());
                        viewReceiving.setCount(orderChange.getWaitReceivingOrder());
                    }
                } else {
                    showErrorMsg(data);
                }
            }
        }, mContext, orderType);
    }
}
