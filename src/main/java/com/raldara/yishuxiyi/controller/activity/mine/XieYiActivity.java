/*
 * Reuses the agreement screen with the gallery agreement's title and its own asset page.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

/**
 * 开通艺廊协议,从我的艺廊页打开。The text is the page xieyi.html in the app's assets.
 */
public class XieYiActivity extends AgreementWebViewActivity {

    public XieYiActivity() {
        super("艺廊协议", "xieyi.html");
    }
}
