/*
 * Lets the user change their password. The old password must be non-empty, the new one at least
 * six characters, and the confirmation must equal it. It then runs the MODIFY_PASSWORD task with
 * the old and new passwords. On success the form panel is hidden and a confirmation panel is
 * shown; on failure the error is displayed and the form stays. A second button broadcasts an exit
 * action and opens the login screen.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.domain.mine.UserCertificate;

import org.apache.http.util.TextUtils;

/**
 * 修改密码界面
 * 
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mSubmit, mLogin;
	private EditText mLast_password;
	private EditText mNew_password;
	private EditText mSecond_password;
	/**
	 * mContent holds the form and mOk the success panel; only one is visible at a time.
	 */
	private LinearLayout mContent, mOk;

	protected void createActivityImpl() {
		setContentView(R.layout.activity_change_password);
	}

	protected void initView() {
		HeaderView header = new HeaderView(mContext);
		setHeadView(header);

		header.setHeaderTitle("修改密码");
		header.getBackBtn().setVisibility(View.VISIBLE);
		mSubmit = (TextView) findViewById(R.id.submit);
		mLogin = (TextView) findViewById(R.id.goback_login);

		mLast_password = (EditText) findViewById(R.id.last_password);
		mNew_password = (EditText) findViewById(R.id.new_password);
		mSecond_password = (EditText) findViewById(R.id.second_password);
		mContent = (LinearLayout) findViewById(R.id.content);
		mOk = (LinearLayout) findViewById(R.id.ok);
		// The screen starts with the form shown and the success panel hidden.
		mContent.setVisibility(View.VISIBLE);
		mOk.setVisibility(View.GONE);

		mSubmit.setOnClickListener(this);
		mLogin.setOnClickListener(this);
	}

	protected void initData() {
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit:
			// TextUtils.isEmpty is true for an empty string, so a blank old password is rejected
			// before any length check.
			if (TextUtils.isEmpty(mLast_password.getText().toString())) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Only length is checked. For example, "abc12" (5 characters) is rejected and
				// "abc123" passes.
				if (mNew_password.getText().toString().length() < 6) {
					Toast.makeText(this, "密码过于简单", Toast.LENGTH_SHORT).show();
				} else {
					// The confirmation must match the new password exactly, including case.
					if (!mNew_password.getText().toString()
							.equals(mSecond_password.getText().toString())) {
						Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The button text switches to submit_in while the request runs and is
						// reset to submit on both result paths.
						mSubmit.setText(R.string.submit_in);
						MineTaskImpl.getInstance().execute(
								this,
								TaskName.MineTaskName.MODIFY_PASSWORD,
								new AbstractTaskListener() {
									public void onFinish(Bundle resultData) {
										int result = resultData.getInt("result");
										if (result == Task.RESULT_OK) {

											/* 提示用户 */
											Toast.makeText(
													ChangePasswordActivity.this,
													"修改成功", Toast.LENGTH_LONG)
													.show();

											setLoadingViewGone();
											mSubmit.setText(R.string.submit);
											mContent.setVisibility(View.GONE);
											mOk.setVisibility(View.VISIBLE);
											
											// The response data is only logged, and only when it
											// is a UserCertificate; nothing else reads it here.
											ResponseImpl response = (ResponseImpl) resultData
													.getSerializable("data");
											Object data = response.getData();
											if (data instanceof UserCertificate) {
												UserCertificate auth = (UserCertificate) data;
												Log.i("tag", "-------------------"
														+ auth.getScope()
														+ auth.getExpiresIn()
														+String.valueOf(auth.getClass()));
														
											}
											
										} else {
											setLoadingViewGone();
											showErrorMsg(resultData);
											mSubmit.setText(R.string.submit);
										}
									}
								}, mContext, mLast_password.getText()
										.toString(), mNew_password.getText()
										.toString());
					}
				}
			}
			break;
		case R.id.goback_login:
			// The exit action goes out through broadcastManager first, then the login screen is
			// started.
			Intent goback_login = new Intent("com.raldara.ysxy.action.exit");
			broadcastManager.sendBroadcast(goback_login);
			UIControl.Common.startLoginActivity(mContext);

			break;
		}
	}
}
