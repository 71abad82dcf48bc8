/*
 * Helpers for the discover and store list tests. The static builders (many, arts, topics, artists)
 * produce JSON item text that uses ' for ", and seed wraps those items into named lists and loads
 * them into the shared server. The list helpers move lists the way touch input would: scrollToEnd
 * and scrollBack reach the next or earlier rows, tap clicks one row, and count reads the adapter.
 * Every movement ends by idling the main looper, so posted layout and loads run.
 * failThenScrollAgain joins these helpers with offline and await to test how paging recovers after
 * a network failure.
 */
package com.raldara.yishuxiyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ImageView;

import com.raldara.coretool.net.NetworkHttpRequest;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;

import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * For the discover and store tests: seeds more than a page of items on top of the sample data,
 * scrolls and taps lists as a user does and opens the screen a tap started.
 */
public abstract class DiscoverTestBase extends ServerTestBase {

    /** n JSON items from the template (' for "), %1$d standing for 1..n. */
    protected static String many(int n, String template) {
        StringBuilder json = new StringBuilder();
        // Example: many(3, "{'n':%1$d}") gives {'n':1},{'n':2},{'n':3}; n of 0 gives an empty
        // string. The template goes through String.format, so a literal % in it must be written
        // %%.
        for (int i = 1; i <= n; i++) json.append(i > 1 ? "," : "").append(String.format(template, i));
        return json.toString();
    }

    /** n arts prefix1..prefixN by the artist, open to offers, owned by gallery 1. */
    protected static String arts(String prefix, int n, String author, int typeId) {
        // arts("画", 2, ...) names the items 画1 and 画2; the other fields are the same for every
        // item.
        return many(n, "{'owner':'13800000001','author':'" + author + "','name':'" + prefix + "%1$d','typeId':" + typeId
                + ",'type':'油画','length':50,'width':40,'referencePrice':1000,'sale':'procurement','color':'#336699'}");
    }

    /** n topics prefix1..prefixN of gallery 2, topic i holding the art 作品i (seed those first). */
    protected static String topics(String prefix, int n) {
        return many(n, "{'owner':'13800000002','name':'" + prefix + "%1$d','address':'北京','topicDescription':'说明','arts':['作品%1$d']}");
    }

    /**
     * n artists named prefix1..prefixN, all with the same creator, type, birth year and city.
     */
    protected static String artists(String prefix, int n) {
        return many(n, "{'creator':'13800000001','name':'" + prefix + "%1$d','type':0,'birthday':1970,'city':'苏州'}");
    }

    /** Seeds lists given as name, JSON items (' for "), name, items, ... */
    protected static void seed(String... namesAndItems) throws Exception {
        StringBuilder json = new StringBuilder("{");
        // Arguments come in pairs, so an odd count fails with ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < namesAndItems.length; i += 2)
            json.append(i > 0 ? "," : "").append('\'').append(namesAndItems[i]).append("':[").append(namesAndItems[i + 1]).append(']');
        // Every ' becomes ", so item text can't carry an apostrophe of its own.
        String text = json.append('}').toString().replace('\'', '"');
        server.seed(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The list of the CommonListView inside the view. */
    protected static AbsListView list(View in) {
        // The view must contain a CommonListView with id commonListView; otherwise the cast or the
        // call fails.
        return ((CommonListView) in.findViewById(R.id.commonListView)).getAbsListView();
    }

    protected static int count(AbsListView list) {
        // A missing adapter counts as 0. For a ListView with headers or footers the adapter it
        // returns counts those rows too.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Scrolls the list to its last row: a list or grid jumps there (a footer can't be selected);
     * the staggered grid, which only follows a finger, is dragged up slowly (no fling) until its
     * last row shows.
     */
    protected static void scrollToEnd(AbsListView list) {
        if (list instanceof ListView || list instanceof GridView) {
            // Aims at the last row before the footers, since setSelection doesn't move onto a
            // footer; a grid has none, so 0 is taken off.
            list.setSelection(list.getCount() - 1 - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0));
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // At most 30 drags; it stops once the last visible position reaches the adapter's count.
        for (int drag = 0; drag < 30 && list.getFirstVisiblePosition() + list.getChildCount() < list.getCount(); drag++) {
            float y = list.getHeight() - 5;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            while (y > list.getHeight() / 4f) {
                y -= 10;
                // Each step moves 10 px 1000 ms after the last one, about 10 px per second, so the
                // release never flings.
                time += 1000;
                list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // time += 1000 is evaluated before the event is built, so the up comes one second
            // after the last move.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time += 1000, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list down by most of its height, slowly, as a finger does. */
    protected static void scrollBack(AbsListView list) {
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The mirror of a scrollToEnd drag: from a quarter of the height down to 5 px above the
        // bottom, 10 px per second.
        float y = list.getHeight() / 4f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        while (y < list.getHeight() - 5) {
            y += 10;
            time += 1000;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time += 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app shows when a request can't reach the server. */
    public static final String NETWORK_DOWN = "网络连接失败,请检查网络";

    /** Runs the steps while the app can't reach its server, as with the network down. */
    public static void offline(Runnable steps) {
        // Saves the current server setting; finally puts it back even when a step throws.
        String server = System.getProperty(NetworkHttpRequest.SERVER_PROPERTY);
        // Points requests at port 1 on the loopback address, where the test backend doesn't
        // listen, so they fail to connect.
        System.setProperty(NetworkHttpRequest.SERVER_PROPERTY, "127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty(NetworkHttpRequest.SERVER_PROPERTY, server);
        }
    }

    /**
     * Scrolls to the end with the network down until the next page fails; back online, scrolls up a
     * little and to the end again until the list holds all of its rows.
     */
    protected void failThenScrollAgain(AbsListView list, int all) {
        offline(() -> {
            scrollToEnd(list);
            // Waited for inside offline, so the page request has failed before the server setting
            // is restored.
            await("the failed page", () -> NETWORK_DOWN.equals(lastToast()));
        });
        await("the last page", () -> {
            // await calls this check until it holds or 10 seconds pass, so each round that is
            // still short drags back and then to the end again.
            if (count(list) < all) {
                scrollBack(list);
                scrollToEnd(list);
            }
            return count(list) == all;
        });
    }

    protected static void tap(AbsListView list, int position) {
        // Passes no view; the position counts header rows, so in a ListView with a header the
        // first item is at 1.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** Lets a second passes, for what must not happen. */
    protected static void settle() throws InterruptedException {
        // 20 rounds of 50 ms is about one second, with the main looper idled each round so posted
        // work runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits until the view shows a picture decoded from the server's bytes. */
    protected void awaitServerImage(String what, ImageView view) {
        // A bitmap created from bytes means it was decoded from data, not loaded from a resource.
        await(what, () -> view.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromBytes() != null);
    }

    /** Opens the screen that the last tap on this screen started. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A screen that didn't start, or the wrong screen, fails with the intent in the message
        // ("got null" when none).
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        // setup drives the new activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
