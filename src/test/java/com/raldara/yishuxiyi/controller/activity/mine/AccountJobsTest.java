/*
 * Tests the account flows reached from the mine tab: its links, logging in, registering and
 * resetting a password with a texted code, changing the password from the profile or from
 * settings, and logging out. The AccountTestBase helpers open screens, click views and check which
 * activity was started. Every password change ends by trying the old and new passwords at a fresh
 * log in, so a change that only shows success on screen fails. Logging out must clear the current
 * user and the stored expiry.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtOrderChangeActivity;
import com.raldara.yishuxiyi.util.SharedPreferencesUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** J02–J07: the mine tab, log in, register, reset and change the password, log out. */
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void mineTabNamesTheUserAndLeadsToItsScreens() {
        logIn("13800000001", "gallery1");
        MainActivity main = mineTab();
        // The account name is filled in after the user data arrives, so it is awaited instead of
        // read at once.
        await("the name", () -> "青山艺廊".equals(((TextView) main.findViewById(R.id.account_name)).getText().toString()));

        main.getHeaderEditViewBtn().performClick();
        started(PersonalDetailActivity.class);
        click(main, R.id.setting_btn);
        started(SettingActivity.class);
        // The sell orders section is opened before its waiting-for-delivery row is clicked.
        click(main, R.id.my_order_sell);
        click(main, R.id.wait_delivery_layout);
        android.content.Intent orders = started(ArtOrderChangeActivity.class);
        // The orders screen gets common_key 1 and order_type 0; both extras must be present, since
        // -1 is the fallback when one is missing.
        assertEquals(1, orders.getIntExtra("common_key", -1));
        assertEquals(0, orders.getIntExtra("order_type", -1));
        click(main, R.id.mine_btn);
        started(MineShopListActivity.class);
        click(main, R.id.manager_btn);
        started(AccountSecondManagerActivity.class);
        click(main, R.id.upload_btn);
        started(UploadStoreActivity.class);
        click(main, R.id.store_house_btn);
        started(StoreActivity.class);
        click(main, R.id.art_btn);
        started(ArtistListActivity.class);
    }

    @Test
    public void logInFromTheMineTabConnectsPushAndOpensMain() {
        mineTab();
        // With no user logged in, the mine tab itself starts LoginActivity.
        LoginActivity login = opened(LoginActivity.class);
        type(login, R.id.index_phone_input, "13800000003");
        type(login, R.id.index_password_input, "collector3");
        click(login, R.id.index_login_btn);

        started(MainActivity.class);
        // The current user is set from the log in response before MainActivity is checked, and the
        // login screen must finish.
        assertEquals("藏家小林", UserUtil.getCurrentUser().getNickName());
        assertTrue(login.isFinishing());
        // Push connects only after a log in; the wait reads the same BaseActivity log line as the
        // push notification test.
        await("push connected", () -> ShadowLog.getLogsForTag("BaseActivity").stream()
                .anyMatch(log -> log.msg.startsWith("success:push-")));
        // A new mine tab must show the logged-in user's nickname.
        TextView name = mineTab().findViewById(R.id.account_name);
        assertEquals("藏家小林", name.getText().toString());
    }

    @Test
    public void registerWithTheTextedCodeOpensMainForTheNewUser() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.regist).performClick();
        RegisterActivity register = opened(RegisterActivity.class);
        click(register, R.id.agreement);
        AgreementWebViewActivity agreement = opened(AgreementWebViewActivity.class);
        ShadowWebView web = org.robolectric.Shadows.shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_web_view));
        // The agreement page is a bundled asset loaded into a WebView.
        assertEquals("file:///android_asset/agreement.html", web.getLastLoadedUrl());

        type(register, R.id.phone_num, "13900000009");
        click(register, R.id.test_num_icon);
        awaitToast("验证码已发送");
        // The code is read back from the test server for the register purpose and this phone, so
        // the test needs no real text message.
        type(register, R.id.test_num, server.code("register", "13900000009"));
        type(register, R.id.password_num, "abc123");
        click(register, R.id.regist);

        started(MainActivity.class);
        assertEquals("13900000009", UserUtil.getCurrentUser().getPhone());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.forget_password).performClick();
        ForgetPasswordActivity forget = opened(ForgetPasswordActivity.class);
        type(forget, R.id.phone_num, "13800000003");
        click(forget, R.id.test_num_icon);
        awaitToast("验证码已发送");
        // The reset uses a code requested under a different purpose from registration; a code for
        // one purpose is not taken as valid for the other.
        type(forget, R.id.test_num, server.code("forget", "13800000003"));
        type(forget, R.id.password_num, "reset9");
        click(forget, R.id.submit);
        // Success is shown by the screen finishing, after which the last toast must be the success
        // message.
        await("reset", forget::isFinishing);
        assertEquals("修改成功", lastToast());

        assertOnlyNewPasswordWorks("13800000003", "collector3", "reset9");
    }

    @Test
    public void changePasswordFromTheProfileClosesScreensAndAsksToLogInAgain() {
        logIn("13800000003", "collector3");
        PersonalDetailActivity profile = profile();
        click(profile, R.id.change_password);
        MineChangePasswordActivity change = opened(MineChangePasswordActivity.class);
        type(change, R.id.last_password, "collector3");
        type(change, R.id.new_password, "fresh77");
        type(change, R.id.second_password, "fresh77");
        click(change, R.id.edit_account);

        // A profile password change sends the user straight to log in and closes both the change
        // screen and the profile.
        started(LoginActivity.class);
        awaitToast("密码修改成功");
        await("screens closed", () -> change.isFinishing() && profile.isFinishing());
        assertOnlyNewPasswordWorks("13800000003", "collector3", "fresh77");
    }

    @Test
    public void changePasswordFromSettingsThenBackToLogIn() {
        logIn("13800000002", "gallery2");
        click(mineTab(), R.id.setting_btn);
        SettingActivity settings = opened(SettingActivity.class);
        click(settings, R.id.change_password);
        ChangePasswordActivity change = opened(ChangePasswordActivity.class);
        type(change, R.id.last_password, "gallery2");
        type(change, R.id.new_password, "north22");
        type(change, R.id.second_password, "north22");
        click(change, R.id.submit);

        // A settings password change instead shows a done panel, and the user chooses to return to
        // log in from there.
        await("the done panel", () -> change.findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        assertEquals("修改成功", lastToast());
        click(change, R.id.goback_login);
        started(LoginActivity.class);
        await("screens closed", () -> change.isFinishing() && settings.isFinishing());
        assertOnlyNewPasswordWorks("13800000002", "gallery2", "north22");
    }

    @Test
    public void logOutEndsTheSessionAndClosesScreens() {
        logIn("13800000001", "gallery1");
        PersonalDetailActivity profile = profile();
        click(profile, R.id.cancel_login);

        // The log out start carries isQuit set to true. The current user must then be null, and
        // the stored expiry must be reset to -1.
        assertTrue(started(LoginActivity.class).getBooleanExtra("isQuit", false));
        assertNull(UserUtil.getCurrentUser());
        await("profile closed", profile::isFinishing);
        assertEquals(-1, SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getExpires());
    }

    /** The old password is refused at the next log in, the new one accepted. */
    private void assertOnlyNewPasswordWorks(String phone, String oldPassword, String newPassword) {
        // A new LoginActivity is built for the old-password try, so no screen state from the
        // earlier flow affects the result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.index_phone_input, phone);
        type(login, R.id.index_password_input, oldPassword);
        click(login, R.id.index_login_btn);
        awaitToast("用户名或密码错误");
        // The new password goes through the regular logIn helper, so the test fails if the server
        // does not accept it.
        logIn(phone, newPassword);
    }
}
