/*
 * Shows a bundled HTML page under a header with a back button. Subclasses choose the title and
 * asset page through the protected constructor.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.view.View;
import android.webkit.WebView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;

/**
 * 用户协议,从注册页打开。The text is the page agreement.html in the app's assets.
 */
public class AgreementWebViewActivity extends BaseActivity {

    /**
     * Fixed at construction, so initView and initData always see the same title and page.
     */
    private final String title;

    private final String page;

    private WebView mWebView;

    public AgreementWebViewActivity() {
        // The system creates activities through this no-argument constructor, which selects the
        // user agreement.
        this("用户协议", "agreement.html");
    }

    /**
     * For the other agreement pages: the header title and the page in the app's assets.
     */
    protected AgreementWebViewActivity(String title, String page) {
        this.title = title;
        this.page = page;
    }

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_agreement_web);
    }

    @Override
    protected void initView() {
        HeaderView header = new HeaderView(mContext);
        setHeadView(header);
        header.setHeaderTitle(title);
        header.getBackBtn().setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.agreement_web_view);
    }

    @Override
    protected void initData() {
        mWebView.loadUrl("file:///android_asset/" + page);
    }
}
