/*
 * Gives the money-screen tests shared steps on top of ServerTestBase. seedMoney feeds JSON records
 * to the shared server. openAccountManager logs in and walks the main screen's mine tab to the
 * account manager. recordList and shown then read back what those screens display.
 * openAccountManager depends on started, which turns the intent that the last tap recorded into a
 * live activity, so the tap must come first. The class-wide h800dp qualifier keeps every list row
 * laid out, so shown sees all of them.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.fragment.AccountFragment;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** Helpers for the money screens: seeding records and cards, and walking from the mine tab. A tall screen shows all rows. */
@Config(qualifiers = "h800dp")
abstract class MoneyTestBase extends ServerTestBase {

    /** Seeds account records and bank cards, e.g. {"records":[{"user":PHONE,"type":1,"amount":9,"name":N}]}. */
    static void seedMoney(String json) throws Exception {
        // Encoding as UTF-8 keeps Chinese names in the JSON intact on their way to the server.
        server.seed(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Logs in, opens the mine tab and taps its account manager, as a user does. */
    AccountSecondManagerActivity openAccountManager(String phone, String password) {
        logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_mine_btn).performClick();
        // The manager button exists only once the mine tab's content is in place, so clicking
        // before this wait would hit a null view.
        await("the mine tab", () -> main.findViewById(R.id.manager_btn) != null);
        main.findViewById(R.id.manager_btn).performClick();
        return started(main, AccountSecondManagerActivity.class);
    }

    /** The activity that {@code from} started last, created and shown. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if the tap opened some other screen. If nothing was started,
        // next is null and this line throws.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The list of the account tab for one record type (0 all, 1 income, 2 pay, 3 withdraw). */
    static ListView recordList(FragmentActivity activity, int type) {
        // Only a created AccountFragment whose "all" argument equals type and whose view exists
        // counts. For example, type 2 picks the pay tab once the pager has built it; until then
        // the method returns null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof AccountFragment && f.getArguments().getInt("all") == type && f.getView() != null)
                return (ListView) f.getView().findViewById(R.id.listView);
        return null;
    }

    /** The shown text of a view and its children. */
    static String shown(View view) {
        // A hidden or gone view adds nothing, not even its children's text, so collapsed rows
        // never reach the result.
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        // Every TextView ends with a newline, so a layout holding "A" and "B" yields "A\nB\n".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(shown(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
