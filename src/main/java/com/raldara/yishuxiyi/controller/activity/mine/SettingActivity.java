/*
 * Account settings menu with three rows, change password, account edit and confirm, each opening
 * its screen through UIControl.Common; initData loads nothing.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private TextView mChange_password,mConfirm,mAccount_edit;
	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_setting);
	}
	@Override
	protected void initView() {
		HeaderView header = new HeaderView(mContext);
		setHeadView(header);
		header.setHeaderTitle("账号设置");
		header.getBackBtn().setVisibility(View.VISIBLE);
		mChange_password = (TextView) findViewById(R.id.change_password);
		mAccount_edit = (TextView) findViewById(R.id.edit);
		mConfirm = (TextView) findViewById(R.id.confirm);
		mChange_password.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mAccount_edit.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}
	@Override
	public void onClick(View view) {
		// Each id maps to one navigation call; any other id falls through to default and does
		// nothing.
		switch (view.getId()) {
		case R.id.change_password:
			UIControl.Common.startChangePasswordActivity(mContext);
			break;
		case R.id.edit:
			UIControl.Common.startAccountEditActivity(mContext);
			break;
		case R.id.confirm:
			UIControl.Common.startConfirmActivity(mContext);
			break;
		default:
			break;
		}
	}
}
