/*
 * Checks that a push message reaches the user as a notification. Logging in opens the push
 * connection. MainActivity is then built from the intent that the log in started. A text message
 * handed to RongIMClient must post one notification whose tap reopens MainActivity. A second
 * message replaces the first under the same id, so only one entry stays shown. A message without
 * text is declined, posts nothing, and needs no user to be logged in.
 */
package com.raldara.yishuxiyi.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.raldara.yishuxiyi.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** J51: after log in, a text message pushed to the app becomes a notification that opens MainActivity. */
public class PushNotificationTest extends ServerTestBase {

    @Test
    public void pushedTextBecomesNotificationThatOpensMain() {
        logIn("13800000003", "collector3");
        // The push connection counts as open only once a BaseActivity log line starting with
        // success:push- appears, so changing that log text breaks this wait.
        await("the push connection", () -> ShadowLog.getLogsForTag("BaseActivity").stream()
                .anyMatch(log -> log.msg.startsWith("success:push-")));
        // Building MainActivity from the intent that the log in started gives the screen the same
        // extras the real flow would hand it, so it can install the message handling used below.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // The boolean result must be true for a text message and false for content without text;
        // the notification checks below rely on the message having been taken.
        assertTrue(RongIMClient.getInstance().receiveMessage(new Message(TextMessage.obtain("您关注的拍品即将结束")), 0));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1; the second message further down must reuse
        // that id for the count to stay at one.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("艺术蜥蜴:通知", notification.tickerText.toString());
        assertEquals("您关注的拍品即将结束", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The auto-cancel flag must be set so that a tap also removes the notification.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The content intent is a PendingIntent; its shadow gives back the Intent it wraps, and
        // that Intent's component is compared with MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // A later message takes the place of the shown one.
        RongIMClient.getInstance().receiveMessage(new Message(TextMessage.obtain("您的订单已发货")), 0);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("您的订单已发货", shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aMessageWithoutTextShowsNoNotification() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(RongIMClient.getInstance().receiveMessage(new Message(new MessageContent() { }), 0));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
