/*
 * Lets a user reset a password by phone in two steps: the code button sends the phone number with
 * a FORGET_TEST task and locks itself for a 60-second countdown, and submit checks the new
 * password and sends APPLY_MODIFY_PASSWORD with the phone, password and typed code. Both requests
 * go through the MineTaskImpl singleton and report back in onFinish with a Bundle whose "result"
 * int is compared to Task.RESULT_OK. The countdown field is shared between the click handler and
 * the Runnable that keeps reposting itself.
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
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.domain.mine.UserCertificate;
import com.raldara.yishuxiyi.util.ToastUtil;

import org.apache.http.util.TextUtils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone_num;
    private EditText password_num;
    private EditText test_num;
    private TextView test_num_icon;
    private TextView submit;
    /**
     * Seconds left before another code can be requested; each tick of the Runnable in onClick
     * lowers it, and it is set back to 60 on reaching zero so the next click starts a full
     * countdown.
     */
    private int countdown = 60;

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void initView() {

        HeaderView headerView = new HeaderView(mContext);
        setHeadView(headerView);
        headerView.getBackBtn().setVisibility(View.VISIBLE);

        headerView.setBackBtnResource(R.drawable.register_back);
        headerView.getLogoImage().setVisibility(View.GONE);

        headerView.setHeaderTitle(R.string.register_forget_title);
        headerView.getTitle().setVisibility(View.VISIBLE);

        phone_num = (EditText) findViewById(R.id.phone_num);
        test_num = (EditText) findViewById(R.id.test_num);
        test_num_icon = (TextView) findViewById(R.id.test_num_icon);
        submit = (TextView) findViewById(R.id.submit);
        // Both the code button and submit go to onClick, which switches on the view id.
        test_num_icon.setOnClickListener(this);
        submit.setOnClickListener(this);
        password_num = (EditText) findViewById(R.id.password_num);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_num_icon:
                final String phone = phone_num.getText().toString();
                // Only emptiness and a length of exactly 11 characters are checked before the code
                // request is sent.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (phone.length() != 11) {
                        Toast.makeText(this, "手机号不正确位数", Toast.LENGTH_SHORT).show();
                    } else {
                        final  Handler handler=new Handler();
                        // Disabling the button before the first tick keeps it from firing again
                        // until the countdown re-enables it.
                        test_num_icon.setEnabled(false);
                        // Count down once per second until the code can be requested again
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each run lowers and shows the count: starting at 60, the first
                                // tick after one second shows 59, and after the 60th tick
                                // countdown is 0, so the label is restored, the button is
                                // re-enabled and the count is reset instead of reposting.
                                countdown--;
                                test_num_icon.setText(countdown+"秒后可再次获取");
                                if (countdown==0){
                                    test_num_icon.setEnabled(true);
                                    test_num_icon.setText("获得验证码");
                                    countdown=60;
                                }else {
                                    // Reposting this same Runnable with a one-second delay keeps
                                    // the ticks going until the count reaches zero.
                                    handler.postDelayed(this, 1000);
                                }
                            }

                        }, 1000);
                        // The request goes out right after the countdown starts, and the countdown
                        // runs whether or not it succeeds; a failed result only shows the error
                        // taken from the Bundle.
                        MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.FORGET_TEST,new AbstractTaskListener() {
                            @Override
                            public void onFinish(Bundle bundle) {
                                int result = bundle.getInt("result");
                                if (result == Task.RESULT_OK) {
                                    ToastUtil.showToastLong(mContext, "验证码已发送");
                                } else {
                                    showErrorMsg(bundle);
                                }
                            }
                        }, mContext, phone);
                    }
                }
                break;
            case R.id.submit:
                String password = password_num.getText().toString();
                // The pattern accepts any mix of ASCII letters and digits: "abc123" and "abcdef"
                // both pass, while "abc12!" fails.
                String regex = "^[A-Za-z0-9]+$";
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    // The checks run in order (empty, then shorter than 6, then the pattern), so
                    // only the first rule that fails is reported.
                    if (password.length() < 6) {
                        Toast.makeText(this, "密码过于简单，请输入至少6位的密码", Toast.LENGTH_LONG).show();
                    } else {
                        if (password.matches(regex)) {
                            // The phone is read from its field again at submit time, and the code
                            // typed in test_num is passed as a separate argument after the user.
                            User user=new User();
                            user.setPhone(phone_num.getText().toString());
                            user.setPassword(password_num.getText().toString());
                            // The loading view and the in-progress label are set before the
                            // request; both branches of onFinish hide the loading view and put
                            // back the submit label.
                            setLoadingViewVisible();
                            submit.setText(R.string.submit_in);
                            MineTaskImpl.getInstance().execute(this, TaskName.MineTaskName.APPLY_MODIFY_PASSWORD, new
                                    AbstractTaskListener() {
                                        @Override
                                        public void onFinish(Bundle bundle) {
                                            int result = bundle.getInt("result");
                                            if (result == Task.RESULT_OK) {
                                                Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                                                setLoadingViewGone();
                                                submit.setText(R.string.submit);
                                                ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                                                Object data = baseResp.getData();
                                                if (data instanceof UserCertificate) {
                                                    UserCertificate certificate = (UserCertificate) data;
                                                }
                                                // Finishing after the success toast returns the user
                                                // to the previous screen.
                                                finish();
                                            } else {
                                                setLoadingViewGone();
                                                showErrorMsg(bundle);
                                                submit.setText(R.string.submit);
                                            }
                                        }
                                    },mContext,user,test_num.getText().toString());
                        } else {
                            Toast.makeText(this, "密码应由字母+数字组成", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

        }
    }
}
