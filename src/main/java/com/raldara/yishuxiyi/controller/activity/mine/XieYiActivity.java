package com.raldara.yishuxiyi.controller.activity.mine;

import android.view.View;
import android.webkit.WebView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;

/**
 * 开通艺廊协议,从我的艺廊页打开。The text is the page xieyi.html in the app's assets.
 */
public class XieYiActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_agreement_web);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        setHeadView(header);
        header.setHeaderTitle("艺廊协议");
        header.getBackBtn().setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.agreement_web_view);
    }

    @Override
    protected void initData() {
        mWebView.loadUrl("file:///android_asset/xieyi.html");
    }
}
