/*
 * Signs a user in with phone and password in two requests. The LOGIN result may carry a
 * UserCertificate whose push token opens a RongIMClient connection. Then getUserInfo fetches the
 * User, stores it through UserUtil and opens the main screen. Both calls go through the
 * MineTaskImpl singleton and report back with a Bundle checked against Task.RESULT_OK. A failed
 * result goes to revertLoginState, which hides the loading view and restores the login label, and
 * the isQuit intent flag decides where the back button leads.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import io.rong.imlib.RongIMClient;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mAccountName;
    private EditText mAccountPassword;
    private Button mLoginBtn;
    private TextView mRegister;
    private TextView mForget_password;
    /**
     * Read from the "isQuit" extra in initData and false when absent; when true, the back button
     * opens the main activity before finishing.
     */
    private boolean isQuit;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {

        HeaderView headerView = new HeaderView(mContext);
        setHeadView(headerView);
        headerView.getBackBtn().setVisibility(View.VISIBLE);
        // Routing the back button through onClick lets the isQuit flag choose between returning to
        // the main screen and just closing.
        headerView.getBackBtn().setOnClickListener(this);
        headerView.setBackBtnResource(R.drawable.register_back);
        headerView.getLogoImage().setVisibility(View.GONE);

        headerView.setHeaderTitle(R.string.login_title);
        headerView.getTitle().setVisibility(View.VISIBLE);


        mAccountName = (EditText) findViewById(R.id.index_phone_input);
        // Tapping either input clears its text, through the first two cases of onClick.
        mAccountName.setOnClickListener(this);
        mAccountPassword = (EditText) findViewById(R.id.index_password_input);
        mAccountPassword.setOnClickListener(this);

        mRegister = (TextView) findViewById(R.id.regist);
        mForget_password = (TextView) findViewById(R.id.forget_password);
        mLoginBtn = (Button) findViewById(R.id.index_login_btn);
        mLoginBtn.setOnClickListener(this);
        mForget_password.setOnClickListener(this);
        mRegister.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        isQuit = getIntent().getBooleanExtra("isQuit", false);
        // The last saved login name pre-fills the account field.
        String name = SharedPreferencesUtil.getInstance(mContext).getLoginName();
        mAccountName.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_phone_input:
                mAccountName.setText("");
                break;
            case R.id.index_password_input:
                mAccountPassword.setText("");
                break;
            case R.id.index_login_btn:

                final Editable loginName = mAccountName.getText();
                Editable loginPwd = mAccountPassword.getText();
                // The name is checked before the password, so with both fields empty only the name
                // hint is shown.
                if (TextUtils.isEmpty(loginName)) {
                    Toast.makeText(mContext, R.string.hint_username_txt, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(loginPwd)) {
                    Toast.makeText(mContext, R.string.hint_password_txt, Toast.LENGTH_SHORT).show();
                } else {
                    setLoadingViewVisible();
                    mLoginBtn.setText(R.string.login_in_txt);
                    // The loading view and button label change before the request, so every failed
                    // result has to undo them, which revertLoginState does.
                    MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.LOGIN, new
                            AbstractTaskListener(false) {
                        @Override
                        public void onFinish(Bundle bundle) {
                            int result = bundle.getInt("result");
                            if (result == Task.RESULT_OK) {
                                ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                                Object data = baseResp.getData();
                                if (data instanceof UserCertificate) {
                                    final UserCertificate userCertificate = (UserCertificate) data;
                                    // A connection is attempted only for a non-empty push token,
                                    // and its outcome is just logged; getUserInfo runs right after
                                    // without waiting for it.
                                    if (!TextUtils.isEmpty(userCertificate.getPushToken())) {
                                        RongIMClient.connect(userCertificate.getPushToken(), new RongIMClient
                                                .ConnectCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                LogUtil.d("BaseActivity", "success:" + s);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {
                                                LogUtil.d("BaseActivity", "error:" + errorCode.getMessage());
                                            }
                                        });
                                    }
                                }

                                // User info is requested after any successful login result, even
                                // when the data is not a UserCertificate.
                                getUserInfo();
                            } else {
                                revertLoginState(bundle);
                                showErrorMsg(bundle);

                            }
                        }
                    }, mContext, loginName.toString(), loginPwd.toString());

                }
                break;
            case R.id.regist:
                UIControl.Common.startRegisterActivity(mContext);
                break;
            case R.id.forget_password:
                UIControl.Common.startForgetPasswordActivity(mContext);
                break;
            // With isQuit set, the main activity is started with a null user before this screen
            // closes; otherwise the screen just closes.
            case R.id.headerBack:
                if (isQuit) {
                    UIControl.Common.startMainActivity(mContext, null);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Second step after a successful login: a User result is stored as the current instance and
     * handed to the main activity, and then this screen finishes, while a failed result restores
     * the login button and shows the error.
     */
    private void getUserInfo() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object data = baseResp.getData();
                    if (data instanceof User) {
                        User user = (User) data;
                        UserUtil.setInstance(user);

                        UIControl.Common.startMainActivity(mContext, user);
                        finish();
                    }
                } else {
                    revertLoginState(bundle);
                }
            }
        }, mContext);
    }

    /**
     * Shows the Bundle's error message first, then hides the loading view and restores the login
     * label through ThreadUtil.runOnUiThread.
     */
    private void revertLoginState(Bundle bundle) {

        showErrorMsg(bundle);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoadingViewGone();
                mLoginBtn.setText(R.string.login_txt);
            }
        });
    }

}
