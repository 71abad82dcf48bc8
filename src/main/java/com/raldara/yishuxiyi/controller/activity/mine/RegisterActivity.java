/*
 * Lets a user create an account from a phone number, a verification code and a password, then
 * signs the new account straight into the main screen. onClick handles three views. The code
 * button checks the phone field, starts a 60-second countdown and asks the server for a code. The
 * register button checks the password and sends a REGISTER task with the typed code; on success it
 * chains into getUserInfo, which stores the returned User and opens the main activity. The loading
 * view shown before registering is hidden only in the failed-register branch or in getUserInfo's
 * callback.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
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
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.domain.mine.UserCertificate;
import com.raldara.yishuxiyi.util.UserUtil;

import org.apache.http.util.TextUtils;

/**
 * 注册账号
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private EditText test_num ,phone_num ,password_num;
	private TextView test_num_icon,register;
	/**
	 * Seconds left before the code button is enabled again; the posted Runnable lowers it once per
	 * second and resets it to 60 when it reaches 0.
	 */
	private int countdown = 60;
	boolean  isOK = false;
	private TextView mAgreement;
	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_regist);
	}
	@Override
	protected void initView() {
		HeaderView headerView = new HeaderView(mContext);
		setHeadView(headerView);
		headerView.getBackBtn().setVisibility(View.VISIBLE);
		headerView.setBackBtnResource(R.drawable.register_back);
		headerView.getLogoImage().setVisibility(View.GONE);
		headerView.setHeaderTitle(R.string.register_account_title);
		headerView.getTitle().setVisibility(View.VISIBLE);
		
		phone_num = (EditText) findViewById(R.id.phone_num);
		test_num = (EditText) findViewById(R.id.test_num);
		test_num_icon = (TextView) findViewById(R.id.test_num_icon);
		mAgreement = (TextView) findViewById(R.id.agreement);
		mAgreement.setOnClickListener(this);
		register = (TextView) findViewById(R.id.regist);
		test_num_icon.setOnClickListener(this);
		register.setOnClickListener(this);
		password_num = (EditText) findViewById(R.id.password_num);
	}

	@Override
	protected void initData() {

	}
	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.test_num_icon: //获取验证码
				String phone = phone_num.getText().toString();
				// Only emptiness and a length of exactly 11 characters are checked; each failing
				// check shows a toast and leaves the switch before any timer or request starts.
				if (TextUtils.isEmpty(phone))
				{
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (phone.length()!=11)
				{
					Toast.makeText(this, "手机号不正确位数", Toast.LENGTH_SHORT).show();
					break;
				}

				// The button is disabled first so a second tap cannot start another countdown
				// while one runs. The Runnable reposts itself on this Handler every 1000 ms. After
				// the first second countdown is 59 and the label shows 59秒后可再次获取; on the 60th tick
				// it reaches 0, the button is re-enabled, the label restored and the counter reset
				// to 60.
				final Handler handler = new Handler();
				test_num_icon.setEnabled(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						countdown--;
						test_num_icon.setText(countdown + "秒后可再次获取");
						if (countdown == 0)
						{
							test_num_icon.setEnabled(true);
							test_num_icon.setText("获得验证码");
							countdown = 60;
						} else
						{
							handler.postDelayed(this, 1000);
						}
					}
				}, 1000);
				// The code request is sent as the countdown starts, so the countdown runs whatever
				// the request's result; the listener only reports success or the error from the
				// bundle.
				MineTaskImpl.getInstance().execute(this,
						TaskName.MineTaskName.GET_SECURITY_CODE, new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == Task.RESULT_OK) {
							showMsg("验证码已发送");
						} else {
							showErrorMsg(bundle);
						}
					}

				}, mContext, phone);

				break;
			case R.id.regist:  //注册
				isOK = false;
				String password = password_num.getText().toString();
				String regex = "^[A-Za-z0-9]+$";
				// Checks run in order: empty, shorter than 6, then the regex, which allows one or
				// more ASCII letters or digits; only the first failing rule is shown and no
				// request is sent.
				if (TextUtils.isEmpty(password))
				{
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
				} else if (password.length() < 6)
				{
					Toast.makeText(this, "密码过于简单，请输入不少于6位的密码", Toast.LENGTH_LONG).show();
				} else if (!password.matches(regex))
				{
					Toast.makeText(this, "密码应由字母+数字组成", Toast.LENGTH_LONG).show();
				} else
				{
					// The phone number is used as both phone and name, and the code typed in
					// test_num is passed to the task after the user object.
					User user=new User();
					user.setPhone(phone_num.getText().toString());
					user.setName(phone_num.getText().toString());
					user.setPassword(password_num.getText().toString());
					// The loading view stays visible through registration and the follow-up
					// user-info request.
					setLoadingViewVisible();
					register.setText(R.string.regist_in_text);
					MineTaskImpl.getInstance().execute(mContext,
							TaskName.MineTaskName.REGISTER, new AbstractTaskListener() {
						@Override
						public void onFinish(Bundle bundle) {
							int result = bundle.getInt("result");
							if (result == Task.RESULT_OK) {
								showMsg("注册成功");
								register.setText(R.string.regist_text);
								ResponseImpl<UserCertificate> baseResp =  (ResponseImpl<UserCertificate>) bundle.getSerializable("data");
								Object object = baseResp.getData();
								UserCertificate certificate;
								if(object instanceof UserCertificate){
									certificate = (UserCertificate) object;
								}
								// The label switches to the login text while getUserInfo signs the
								// new account in.
								register.setText(R.string.login_text);
								getUserInfo();
							} else {
								setLoadingViewGone();
								showErrorMsg(bundle);
								register.setText(R.string.regist_text);
							}
						}
					}, mContext ,user, test_num.getText().toString());
				}
				break;
			case R.id.agreement:
				UIControl.Common.startAgreementWebViewActivity(mContext);
				break;
			default:
				break;
		}
	}
	/**
	 * Fetches the current user after a successful registration, stores it through
	 * UserUtil.setInstance, opens the main activity and finishes this one so back does not return
	 * to the form. If the data is not a User, only the loading view is hidden and the screen stays
	 * open.
	 */
	private void getUserInfo(){
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						setLoadingViewGone();
						if (result == Task.RESULT_OK) {
							ResponseImpl<User> baseResp =  (ResponseImpl<User>) bundle.getSerializable("data");
							Object object = baseResp.getData();
							User user;
							if(object instanceof User){
								user = (User) object;
								UserUtil.setInstance(user);
								UIControl.Common.startMainActivity(mContext,user);
								finish();
							}
						} else {
							showErrorMsg(bundle);
							register.setText(R.string.regist_text);
						}
					}
				}, mContext);
	}
}
