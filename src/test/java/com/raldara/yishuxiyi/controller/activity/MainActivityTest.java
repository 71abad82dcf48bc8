/*
 * Checks MainActivity's first screen: the three header labels and four visible bottom tabs, the
 * seeded topics loaded from the server, and that a logged-out user (the state every test starts
 * in) who taps the trading or mine tab is sent to LoginActivity.
 */
package com.raldara.yishuxiyi.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.controller.activity.mine.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void startsWithHeaderAndFourBottomTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String shown = screenText(activity);
        // The header label doubles as the failure message.
        for (String header : new String[]{"话题", "艺术品", "艺术家"}) assertTrue(header, shown.contains(header));
        int[] tabs = {R.id.index_search_btn, R.id.index_shop_btn, R.id.index_trading_btn, R.id.index_mine_btn};
        for (int tab : tabs) assertEquals(View.VISIBLE, activity.findViewById(tab).getVisibility());
        for (String label : new String[]{"发现", "店铺", "交易", "我的"}) assertTrue(label, shown.contains(label));
    }

    @Test
    public void discoverShowsServerTopicsAndGuestsAreSentToLogIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // 山水新境 and 形与势 both come from seed.json, so this shows that data really came from the
        // server.
        await("the server's topics", () -> screenText(activity).contains("山水新境"));
        assertTrue(screenText(activity).contains("形与势"));

        for (int tab : new int[]{R.id.index_trading_btn, R.id.index_mine_btn}) {
            activity.findViewById(tab).performClick();
            // getNextStartedActivity takes the intent off the record, so the second tab's check
            // sees its own intent and not the first one's.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
