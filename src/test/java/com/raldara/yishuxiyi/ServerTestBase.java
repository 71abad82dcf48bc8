/*
 * Shared base of the app tests. Before each test it resets the Backend to seed.json and clears the
 * app's static login state and toast bookkeeping. It provides user-like input (logIn, type) and
 * reads the screen the way a user would (screenText, lastToast). All waiting goes through await,
 * which idles the paused main looper so replies posted by worker threads get delivered.
 */
package com.raldara.yishuxiyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.controller.activity.mine.LoginActivity;

import com.raldara.yishuxiyi.util.SharedPreferencesUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Resets the replacement backend (started by ServerTestRunner) to the sample data before each
 * test. Screens run under Robolectric; tasks run on worker threads and post back to the main
 * looper, which {@link #await} drives. The app's HTTPS runs on the host JVM's own TLS: Conscrypt
 * as the first security provider breaks the JVM's TLS set-up (it refuses the JVM's EC curve list).
 */
@RunWith(ServerTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ServerTestBase {

    /**
     * One Backend per JVM, built by the runner's static start and shared by every test class.
     */
    protected static final Backend server = ServerTestRunner.SERVER;

    @Before
    public void resetServer() throws Exception {
        // Cleared first, so seed.json loads into an empty server and each test begins from the
        // same data.
        server.clear();
        server.seed(Backend.class.getResourceAsStream("/seed.json"));
        // The app keeps its user and its preferences in statics, which outlive each test's
        // Application: start every test logged out, with nothing stored.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).clearUserCertificate();
        UserUtil.setInstance(null);
        // A new test starts with no toasts counted, matching the fresh toast record of its run.
        toastsSeen = 0;
    }

    /** Logs in through LoginActivity, as a user does, and waits until the app holds the user. */
    protected void logIn(String phone, String password) {
        // A user logged in before must not count: wait for this one.
        UserUtil.setInstance(null);
        // Runs LoginActivity through create, start and resume, so its views exist before typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.index_phone_input, phone);
        type(login, R.id.index_password_input, password);
        login.findViewById(R.id.index_login_btn).performClick();
        // Succeeds only once the app's current user is set again after the reset above.
        await("logging in as " + phone, () -> UserUtil.getCurrentUser() != null);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Number of toasts already seen at the last lastToast call.
     */
    private static int toastsSeen;

    /**
     * The text of the last toast shown since the last call (null if none), whether a plain one or
     * one with the app's own toast view: a step that waits for a toast sees its own, not an equal
     * one of an earlier step.
     */
    protected static String lastToast() {
        int shown = ShadowToast.shownToastCount();
        // A count below what was seen means the toast record started over, so counting restarts
        // from zero.
        if (shown < toastsSeen) toastsSeen = 0;
        // Example: with 2 seen and 3 shown, the latest toast is returned and 3 stored; a second
        // call with still 3 shown gives null.
        Toast toast = shown > toastsSeen ? ShadowToast.getLatestToast() : null;
        toastsSeen = shown;
        if (toast == null) return null;
        // A toast with a custom TextView view gives that view's text; other toasts fall back to
        // Robolectric's record of the latest toast text.
        if (toast.getView() instanceof TextView) return ((TextView) toast.getView()).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text of the screen, as a user reads it. */
    protected static String screenText(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    /** Every shown text of a view and its children. */
    protected static String text(View view) {
        // Invisible and gone views hide their whole subtree; Buttons and EditTexts are TextViews,
        // so their text counts too.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(text(group.getChildAt(i)));
        }
        return all.toString();
    }

    /** Runs the main looper until every request of the app has finished and been answered. */
    protected void awaitRequests() {
        // A request counts as running while any thread has a stack frame whose class name starts
        // with AbstractTask's name, nested classes included.
        await("the app's requests", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays
                .stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(AbstractTask.class.getName()))));
        // One more idle delivers what the last task posted back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void await(String what, BooleanSupplier condition) {
        // The limit is wall-clock time, checked between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets posted callbacks change the state being checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }
}
