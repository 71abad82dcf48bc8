/*
 * Holds the UI steps that the storehouse, artist and topic tests share, on top of
 * DiscoverTestBase's login, waits and seeding. Screens are driven through Robolectric. A tap
 * records an intent, opened builds the next screen from it, and answer or pickPhoto feed results
 * back to the screen that asked for one. List helpers find rows by the getName of their items,
 * scroll them into view, and then tap or long-press them. Photo helpers write a small PNG and act
 * as the gallery and crop screens in the order the app asks them.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.util.PhotoCropUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/** Steps that the storehouse, artist and topic tests share: screens, lists, dialogs, picked photos. */
abstract class StorehouseTestSupport extends DiscoverTestBase {

    /** Logs in and opens the mine tab of the main screen. */
    protected MainActivity mineTab(String phone, String password) {
        logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_mine_btn).performClick();
        // Runs the work the tab click posted to the main looper before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the screen that the last tap on from started, as the system would. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if the last start was for another screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    protected static void answer(Activity caller, Activity finished) {
        // Takes the caller's next result request, whatever its action, and hands it the finished
        // screen's result code and intent. If the caller has no pending request, request is null
        // and this throws.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        ShadowActivity done = shadowOf(finished);
        shadowOf(caller).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
    }

    /** The works list of a storehouse tab (0 all, 1 uploaded by me, 2 bought), once it has loaded. */
    protected ListView worksTab(StoreActivity store, int tab) {
        // Tab 0, 1 and 2 map to these buttons; any other index throws.
        int[] tabs = {R.id.all_Art, R.id.mine_Put, R.id.mine_Buy};
        store.findViewById(tabs[tab]).performClick();
        ViewPager pager = store.findViewById(R.id.viewPager);
        // The page's view is read next, so the adapter's getItem must return the fragment already
        // shown.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        ListView list = ((CommonListView) page.getView().findViewById(R.id.commonListView)).getListView();
        // A tab with no works never passes this wait.
        await("the works of tab " + tab, () -> list.getCount() > 0);
        return list;
    }

    /** Puts a work on sale behind the screen's back, through the app's own task. */
    protected void putOnSale(Activity activity, long artId) {
        boolean[] done = {false};
        // Runs the app's SHOW_ART task directly, with a price of 5000, so the server changes the
        // work without the screen knowing.
        MineTaskImpl.getInstance().execute(activity, TaskName.MineTaskName.SHOW_ART, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                // A result of 0 counts as success; any other result leaves done false and the wait
                // below keeps waiting.
                done[0] = bundle.getInt("result") == 0;
            }
        }, activity, artId, 5000d, 20);
        await("the work on sale", () -> done[0]);
    }

    /** The row of that name, once the list shows it. */
    protected View row(AdapterView<?> list, String name) {
        // Waits until the list holds an item of that name, then scrolls its row into view.
        await(name + " in the list", () -> position(list, name) >= 0);
        return rowAt(list, position(list, name));
    }

    protected void tapItem(AdapterView<?> list, String name) {
        row(list, name);
        tapAt(list, position(list, name));
    }

    protected void tapAt(AdapterView<?> list, int position) {
        // The item id passed is the position itself.
        list.performItemClick(rowAt(list, position), position, position);
    }

    protected void longPressItem(AdapterView<?> list, String text) {
        row(list, text).performLongClick();
    }

    /** The row at that position, scrolled to and laid out. */
    protected View rowAt(AdapterView<?> list, int position) {
        await("row " + position + " laid out", () -> {
            // Selecting the position scrolls there, and requestLayout asks for a pass that creates
            // the row. Both are repeated until the child exists. For example, with the first
            // visible position at 12, position 25 is child 13.
            list.setSelection(position);
            list.requestLayout();
            return list.getChildAt(position - list.getFirstVisiblePosition()) != null;
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts that a row shows. */
    protected static String textOf(View view) {
        // Unlike shown, hidden views are read too.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The position of the art, artist or topic of that name. */
    protected static int position(AdapterView<?> list, String name) {
        // Each item's getName is called by reflection. Null items are skipped, the first match
        // wins, and an item without getName fails the test with an AssertionError.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            try {
                if (item != null && name.equals(item.getClass().getMethod("getName").invoke(item))) return i;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return -1;
    }

    /** Taps "确定" in the dialog now shown (the negative button in these screens). */
    protected static void confirm() {
        // Acts on the dialog shown most recently.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    protected static String dialogMessage() {
        // String.valueOf turns a missing message into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Taps a view of the popup window now shown. */
    protected static void tapInPopup(int id) {
        // Throws if the popup has no view of that id.
        popup().findViewById(id).performClick();
    }

    /** Taps a row of the list in the popup window now shown. */
    protected static void tapInPopupList(int position) {
        ((ListView) popup().findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    private static View popup() {
        // The popup window shown most recently in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A small PNG in a file, as the gallery app hands it out. */
    protected static Uri photo() throws IOException {
        File file = File.createTempFile("photo", ".png");
        // A blank 8 by 6 RGB image written as PNG to a new temporary file.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Adds a photo to a photo grid: its last cell, "from the gallery", a picked photo, the crop. */
    protected void addPhoto(Activity screen, AdapterView<?> grid) throws IOException {
        // The grid's last cell is the one that adds a photo; the count must rise by exactly one.
        await("the photo grid", () -> grid.getCount() > 0);
        int before = grid.getCount();
        tapAt(grid, grid.getCount() - 1);
        pickAndCropPhoto(screen);
        await("the photo in the grid", () -> grid.getCount() == before + 1);
    }

    /** In the photo popup now shown: "from the gallery", a picked photo, then the crop. */
    protected static void pickAndCropPhoto(Activity screen) throws IOException {
        tapInPopup(R.id.local_image);
        pickPhoto(screen);
        // The crop request is the one the app starts after the gallery answer.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop screen never runs: the photo is copied to the crop path before the crop request
        // is answered with RESULT_OK and no data.
        Files.copy(Paths.get(photo().getPath()), Paths.get(PhotoCropUtils.cropImageUri.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Answers the gallery request that the screen started with a picked photo. */
    protected static void pickPhoto(Activity screen) throws IOException {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The next request must be a GET_CONTENT request; any other action fails here.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo()));
    }
}
