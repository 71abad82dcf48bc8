/*
 * Drives the login, register, reset-password and change-password screens, typing one field at a
 * time, tapping a button and waiting for the toast that each client check or server answer shows.
 * The order of the expect calls matters: each screen keeps what was typed before, so a later check
 * only reaches its message once the earlier fields hold valid input. The last two tests end a
 * session in two ways, by having the server expire its tokens during a refresh and by storing a
 * certificate whose expiry has already passed. Both ways must lead to the login screen being
 * started.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.mine.UserCertificate;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The checks and server rules the account jobs rest on; J53 and J54: the session's end. */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void logInAndRegisterChecksShowTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.index_phone_input, "");
        click(login, R.id.index_login_btn);
        awaitToast("请输入手机号");
        // With a number typed and the password still empty, the same button now fails on the
        // password instead of the phone.
        type(login, R.id.index_phone_input, "13800000003");
        click(login, R.id.index_login_btn);
        awaitToast("请输入密码");

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        expect(register, R.id.test_num_icon, R.id.phone_num, "", "手机号不能为空");
        expect(register, R.id.test_num_icon, R.id.phone_num, "1380000", "手机号不正确位数");
        // The number is one the seeded server already holds, since other tests log in with it, so
        // only the registered check is left to fail.
        expect(register, R.id.test_num_icon, R.id.phone_num, "13800000001", "该手机号已注册");
        expect(register, R.id.regist, R.id.password_num, "", "密码不能为空");
        expect(register, R.id.regist, R.id.password_num, "abc12", "密码过于简单，请输入不少于6位的密码");
        expect(register, R.id.regist, R.id.password_num, "abc-123", "密码应由字母+数字组成");
        // The phone and code are filled so that the password rules pass and the server check is
        // the last one left; no code was ever requested for this number, so the refusal comes from
        // the server.
        type(register, R.id.phone_num, "13900000008");
        type(register, R.id.test_num, "000000");
        expect(register, R.id.regist, R.id.password_num, "abc123", "验证码错误");
    }

    @Test
    public void resetAndChangePasswordChecksShowTheirMessages() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        expect(forget, R.id.test_num_icon, R.id.phone_num, "13900000007", "该手机号未注册");
        expect(forget, R.id.submit, R.id.password_num, "abc", "密码过于简单，请输入至少6位的密码");

        logIn("13800000003", "collector3");
        MineChangePasswordActivity change = Robolectric.buildActivity(MineChangePasswordActivity.class).setup().get();
        type(change, R.id.new_password, "fresh77");
        type(change, R.id.second_password, "fresh78");
        // The new and repeat passwords differ on purpose; the old password is checked first, so
        // the mismatch stays hidden until that field is filled.
        expect(change, R.id.edit_account, R.id.last_password, "", "密码不能为空");
        type(change, R.id.last_password, "wrong1");
        expect(change, R.id.edit_account, R.id.new_password, "fresh", "密码过于简单");
        expect(change, R.id.edit_account, R.id.new_password, "fresh77", "两次输入密码不一致");
        // Only once both new fields match does the request go out, and the server refuses the old
        // password typed above.
        expect(change, R.id.edit_account, R.id.second_password, "fresh77", "原密码错误");
    }

    @Test
    public void anExpiredSessionClosesEveryScreenAndOpensLogIn() {
        logIn("13800000001", "gallery1");
        PersonalDetailActivity profile = profile();
        click(profile, R.id.address);
        AddressListActivity list = opened(AddressListActivity.class);
        // The tokens are expired while two screens are open, so the failing request of this
        // refresh must close both screens and clear the stored user.
        server.expireTokens();
        list.onRefresh();

        started(LoginActivity.class);
        await("screens closed", () -> list.isFinishing() && profile.isFinishing());
        assertNull(com.raldara.yishuxiyi.util.UserUtil.getCurrentUser());
    }

    @Test
    public void aTokenPastItsStoredExpiryIsNotSent() {
        logIn("13800000003", "collector3");
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        UserCertificate stored = new UserCertificate();
        stored.setAccessToken(prefs.getAccessToken());
        // A negative expiresIn puts the stored expiry before now, so the client treats the token
        // as expired and the profile load fails; the final assertion shows that the expiry is
        // derived from expiresIn.
        stored.setExpiresIn(-1);
        prefs.saveUserCertificate(stored);
        PersonalDetailActivity refused = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        awaitToast("用户信息获取失败");
        started(LoginActivity.class);
        // Without a user there is nothing to save.
        click(refused, R.id.edit_account);

        // The same access token, saved again with an hour to run, is accepted, so the first
        // refusal came from the stored expiry and not from the token.
        stored.setExpiresIn(3600);
        prefs.saveUserCertificate(stored);
        PersonalDetailActivity profile = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        await("the same token accepted", () -> screenText(profile).contains("13800000003"));
        assertTrue(prefs.getExpires() > System.currentTimeMillis());
    }

    /** Types the value into the field, taps the button and waits for the message. */
    private void expect(android.app.Activity screen, int button, int field, String value, String message) {
        type(screen, field, value);
        click(screen, button);
        awaitToast(message);
    }
}
