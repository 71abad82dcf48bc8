/*
 * Reads an order from the intent, places an OrderEditFragment in the order host layout, and passes
 * the order to it on the first onStart.
 */
package com.raldara.yishuxiyi.controller.activity.order;

import android.view.View;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.fragment.OrderEditFragment;
import com.raldara.yishuxiyi.domain.Order;

/**
 * 填写发货信息。Hosts OrderEditFragment and fills it with the order from the "common_key" extra.
 */
public class OrderEditActivity extends BaseActivity {

    private Order mOrder;

    private OrderEditFragment mOrderEditFragment;

    /**
     * displayData runs once, on the first onStart, so courier and tracking code typed on the page
     * survive a later restart.
     */
    private boolean isDisplayed = false;

    @Override
    protected void createActivityImpl() {
        mOrder = (Order) getIntent().getSerializableExtra("common_key");
        // Same host layout as the detail screen; only the fragment placed in the container
        // differs.
        setContentView(R.layout.activity_order_host);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        setHeadView(header);
        header.setHeaderTitle("填写发货信息");
        header.getBackBtn().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // A new fragment replaces whatever the container held each time initData runs.
        mOrderEditFragment = new OrderEditFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_fragment_container, mOrderEditFragment).commit();
    }

    @Override
    protected void onStart() {
        // The fragment's views exist once super.onStart has run the pending transaction.
        super.onStart();
        if (!isDisplayed) {
            // mOrderEditFragment is set in initData, which must have run before this first
            // onStart.
            mOrderEditFragment.displayData(mOrder);
            isDisplayed = true;
        }
    }
}
