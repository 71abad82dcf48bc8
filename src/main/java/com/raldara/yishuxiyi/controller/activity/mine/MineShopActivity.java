/*
 * Shows the gallery screen with a back button, a submit button that opens the personal shop
 * application screen and closes this one, and an agreement link that opens the agreement screen on
 * top.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;

/*
 * 我的艺廊页面
 */
public class MineShopActivity extends BaseActivity {
  private TextView mSubmit;
  private TextView mXieYi;

  @Override
  protected void createActivityImpl() {
    setContentView(R.layout.activity_main_shop);
  }

  @Override
  protected void initView() {
    HeaderView head = new HeaderView(mContext);
    head.setHeaderTitle("我的艺廊");
    head.getBackBtn().setVisibility(View.VISIBLE);
    this.setHeadView(head);
    mSubmit = (TextView) findViewById(R.id.submit_btn);
    mXieYi = (TextView) findViewById(R.id.xieyi);
    mSubmit.setOnClickListener(this);
    mXieYi.setOnClickListener(this);
  }

  @Override
  protected void initData() {
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
    case R.id.submit_btn:// 提交申请
      // This screen finishes after starting the next one, so going back from the application skips
      // it.
      UIControl.Common.startOpenPersonalShopActivity(mContext);
      finish();
      break;
    case R.id.xieyi:// 协议
      // This screen stays open, so going back returns here.
      UIControl.Common.startXieYiActivity(mContext);
      break;
    }
  }
}
