/*
 * Tests the storehouse screen reached from the mine tab. It covers the uploaded-works list,
 * opening and deleting works, paging, and long-press handling, using the steps in
 * StorehouseTestSupport. Deleting a work finishes the screen, which starts itself again, so each
 * check after a delete looks at the screen that the old one opened. The paging tests seed 25 extra
 * works and expect two pages: 20 rows, then all 27.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.domain.Art;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** J40: the storehouse, from the mine tab, and deleting a work from it. */
public class StoreActivityTest extends StorehouseTestSupport {

    @Test
    public void storehouseShowsMyWorksAndDeletesOneOffSale() {
        MainActivity main = mineTab("13800000002", "gallery2");
        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView uploaded = worksTab(store, 1);
        // Both the in-negotiation and the off-sale status labels must appear in the list.
        assertTrue(screenText(store).contains("洽购中") && screenText(store).contains("未上架"));

        tapItem(uploaded, "行者");
        // Tapping the work in negotiation must open the negotiation screen.
        opened(store, NegotiationArtActivity.class);
        longPressItem(uploaded, "晨光");
        assertEquals("是否删除艺术品？", dialogMessage());
        confirm();
        await("the deletion", () -> "成功删除".equals(lastToast()));
        // A successful delete finishes the storehouse, and it starts a new storehouse, which
        // opened reads below.
        assertTrue(store.isFinishing());
        StoreActivity reopened = opened(store, StoreActivity.class);
        ListView after = worksTab(reopened, 1);
        // -1 from position means the deleted work is no longer listed.
        assertEquals(-1, position(after, "晨光"));
        assertTrue(position(after, "行者") >= 0);
    }

    @Test
    public void onlyWorksOffSaleMayBeEditedOrDeleted() {
        MainActivity main = mineTab("13800000002", "gallery2");
        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView uploaded = worksTab(store, 1);
        // The edit marker is hidden for the work in negotiation and shown for the off-sale one.
        assertEquals(View.GONE, row(uploaded, "行者").findViewById(R.id.edite).getVisibility());
        assertEquals(View.VISIBLE, row(uploaded, "晨光").findViewById(R.id.edite).getVisibility());

        longPressItem(uploaded, "行者");
        confirm();
        // Deleting a work in negotiation is refused on the app side with a toast.
        await("the refusal", () -> "此件艺术品状态不允许下架".equals(lastToast()));

        // Put on sale meanwhile (elsewhere): the server refuses to delete what the list still shows off sale.
        putOnSale(store, ((Art) uploaded.getItemAtPosition(position(uploaded, "晨光"))).getId());
        // The row still shows the work as off sale, so the app sends the delete and the refusal
        // has to come from the server.
        longPressItem(uploaded, "晨光");
        confirm();
        await("the server's refusal", () -> "此件艺术品状态不允许删除".equals(lastToast()));
        // After the refusal, a reopened storehouse still lists the work.
        assertTrue(position(worksTab(opened(store, StoreActivity.class), 1), "晨光") >= 0);
    }

    /** 北岸画廊's storehouse with 25 more works of its own, both pages of its uploaded works shown. */
    private ActivityController<StoreActivity> bothPages(boolean failFirst) throws Exception {
        // Adds 25 works to those the account already has, which makes the 27 rows expected once
        // both pages load.
        seed("arts", many(25, "{'owner':'13800000002','name':'作品%1$d','author':'林远山','referencePrice':1000,'color':'#336699'}"));
        logIn("13800000002", "gallery2");
        ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class).setup();
        ListView uploaded = worksTab(store.get(), 1);
        // The first page holds 20 rows; the rest arrive only after scrolling to the end.
        await("the first page", () -> uploaded.getCount() == 20);
        if (failFirst) {
            failThenScrollAgain(uploaded, 27);
        } else {
            scrollToEnd(uploaded);
            await("the second page", () -> uploaded.getCount() == 27);
        }
        return store;
    }

    @Test
    public void aPageOfWorksThatFailedIsAskedForAgain() throws Exception {
        bothPages(true);
    }

    @Test
    public void worksShowOnceEachAfterAnotherScreen() throws Exception {
        ActivityController<StoreActivity> store = bothPages(false);
        // A full leave-and-return cycle; the pages already shown must not be appended again.
        store.pause().stop().restart().start().resume();
        awaitRequests();
        ListView uploaded = worksTab(store.get(), 1);
        Set<Long> shown = new HashSet<>();
        for (int i = 0; i < uploaded.getCount(); i++) shown.add(((Art) uploaded.getItemAtPosition(i)).getId());
        // If the set of ids is as large as the row count, no work is listed twice.
        assertEquals(uploaded.getCount(), shown.size());
    }

    @Test
    public void holdingAWorkAsksToDeleteItAndOpensNothing() {
        MainActivity main = mineTab("13800000002", "gallery2");
        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView uploaded = worksTab(store, 1);
        // row waits for the work and scrolls it into view, so the child looked up next exists.
        row(uploaded, "晨光");
        shadowOf(Looper.getMainLooper()).idle();
        // A child's index is the adapter position minus the first visible position.
        View row = uploaded.getChildAt(position(uploaded, "晨光") - uploaded.getFirstVisiblePosition());
        // Clears earlier starts, so the assertion at the end sees only what the touch started.
        shadowOf(store).clearNextStartedActivities();
        // The touch lands on the middle of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        uploaded.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for twice the long-press timeout makes the long press fire before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        uploaded.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("是否删除艺术品？", dialogMessage());
        // The lift after a long press must not also count as a tap that opens a screen.
        assertNull(shadowOf(store).getNextStartedActivity());
    }
}
