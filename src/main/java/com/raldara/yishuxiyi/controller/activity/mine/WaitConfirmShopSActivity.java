/*
 * Static screen that sets its layout and a header with the gallery title and a visible back
 * button, and loads no data.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.view.View;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;

/**
 * 艺廊申请等待审核。The notice text is in the layout.
 */
public class WaitConfirmShopSActivity extends BaseActivity {

    @Override
    protected void createActivityImpl() {
        // All content of this screen comes from the layout.
        setContentView(R.layout.activity_wait_confirm_shop);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        setHeadView(header);
        header.setHeaderTitle("我的艺廊");
        header.getBackBtn().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Nothing to load: the page only shows the notice from its layout.
    }
}
