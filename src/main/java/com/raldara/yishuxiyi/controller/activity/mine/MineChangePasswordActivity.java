/*
 * Lets a signed-in user change the password. The header button triggers changePassword, which
 * checks the three fields locally and then runs the MODIFY_PASSWORD task with the old and new
 * passwords. On success the app broadcasts an exit action and opens the login screen; on failure
 * it shows the error carried in the result bundle.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.util.ToastUtil;

import org.apache.http.util.TextUtils;

/**
 * 修改密码的页面
 */
public class MineChangePasswordActivity extends BaseActivity {
  private EditText mLast_password;
  private EditText mNew_password;
  private EditText mSecond_password;
  private TextView mRight;

  @Override
  protected void createActivityImpl() {
    setContentView(R.layout.activity_mine_change_password);

  }

  @Override
  protected void initView() {
    HeaderView head = new HeaderView(mContext);
    head.getBackBtn().setVisibility(View.VISIBLE);
    head.setHeaderTitle("修改密码");
    head.getLogoImage().setVisibility(View.GONE);
    head.getTitle().setVisibility(View.VISIBLE);

    // Reuses the shared header layout, whose edit_account view becomes the confirm button handled
    // in onClick.
    View header_layout = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
    mRight = (TextView) header_layout.findViewById(R.id.edit_account);
    mRight.setOnClickListener(this);
    mRight.setText("确认修改");
    head.addHeaderRightView(header_layout);

    this.setHeadView(head);
    mLast_password = (EditText) findViewById(R.id.last_password);
    mNew_password = (EditText) findViewById(R.id.new_password);
    mSecond_password = (EditText) findViewById(R.id.second_password);
  }

  @Override
  protected void initData() {
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
    case R.id.edit_account:// 提交
      changePassword();
      break;
    }
  }

  /**
   * 修改密码
   */
  private void changePassword() {
    // Checks run in order and stop at the first failure, each with its own toast; the loading view
    // appears only after all of them pass.
    if (TextUtils.isEmpty(mLast_password.getText().toString())) {
      Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
      return;
    }
    // The new password needs at least six characters, e.g. "abc12" (5) is rejected and "abc123"
    // passes; the old password only has to be non-empty.
    if (mNew_password.getText().toString().length() < 6) {
      Toast.makeText(this, "密码过于简单", Toast.LENGTH_SHORT).show();
      return;
    }
    // The confirmation must match the new password exactly.
    if (!mNew_password.getText().toString().equals(mSecond_password.getText().toString())) {
      Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
      return;
    }
    setLoadingViewVisible();
    MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.MODIFY_PASSWORD, new AbstractTaskListener() {

      @Override
      public void onFinish(Bundle bundle) {
        int result = bundle.getInt("result");
        if (result == Task.RESULT_OK) {
          ToastUtil.showToastShort(mContext, "密码修改成功");
          setLoadingViewGone();
          // The exit action is sent through the local broadcastManager before the login screen is
          // started.
          Intent intent = new Intent("com.raldara.ysxy.action.exit");
          broadcastManager.sendBroadcast(intent);
          UIControl.Common.startLoginActivity(mContext);
        } else {
          // On failure the loading view is hidden and the bundle's error message is shown.
          setLoadingViewGone();
          showErrorMsg(bundle);
        }
      }

    }, mContext, mLast_password.getText().toString(), mNew_password.getText().toString());
  }
}
