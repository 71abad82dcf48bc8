/*
 * Reads the order, its role and its stage from the intent and attaches an OrderDetailFragment in
 * initData. It hands the fragment that data in onStart, once the fragment's views exist.
 */
package com.raldara.yishuxiyi.controller.activity.order;

import android.view.View;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.fragment.OrderDetailFragment;
import com.raldara.yishuxiyi.domain.Order;

/**
 * 订单详情。Hosts OrderDetailFragment and fills it with the order from the "common_key" extra,
 * seen as "order_role" (1 buyer, 0 seller) at stage "order_type".
 */
public class OrderDetailActivity extends BaseActivity {

    private Order mOrder;
    private int mOrderRole;
    private int mOrderType;

    private OrderDetailFragment mOrderDetailFragment;

    /**
     * displayData runs once, on the first onStart; later starts keep what the page shows, such as
     * an address changed on it.
     */
    private boolean isDisplayed = false;

    @Override
    protected void createActivityImpl() {
        // A missing extra gives null, which is passed on to the fragment unchanged.
        mOrder = (Order) getIntent().getSerializableExtra("common_key");
        // An absent role or stage falls back to the inherited defaultIntValue.
        mOrderRole = getIntent().getIntExtra("order_role", defaultIntValue);
        mOrderType = getIntent().getIntExtra("order_type", defaultIntValue);
        setContentView(R.layout.activity_order_host);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        setHeadView(header);
        header.setHeaderTitle("订单详情");
        header.getBackBtn().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // A new fragment is created each time initData runs and replaces whatever the container
        // held.
        mOrderDetailFragment = new OrderDetailFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_fragment_container, mOrderDetailFragment).commit();
    }

    @Override
    protected void onStart() {
        // The fragment's views are created while super.onStart runs the pending transaction, so
        // displayData can fill them from here on.
        super.onStart();
        if (!isDisplayed) {
            // mOrderDetailFragment is set in initData, which must have run before this first
            // onStart.
            mOrderDetailFragment.displayData(mOrder, mOrderRole, mOrderType);
            isDisplayed = true;
        }
    }
}
