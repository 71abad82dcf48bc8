/*
 * Drives the profile, account-info, settings and address screens as a logged-in user would,
 * against the shared test server from AccountTestBase. Each test types into fields, taps buttons
 * and then waits for a toast or a reloaded screen. A fresh activity reading the data back shows
 * that the save reached the server and did not just change the views. Photo steps go through the
 * local answer helper, which plays the part of the picker and crop screens by answering the
 * started-for-result requests in the order the app made them.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.util.PhotoCropUtils;
import com.raldara.yishuxiyi.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** J08–J11 with J50: the profile with a new photo, account info, the settings menu, addresses. */
public class ProfileJobsTest extends AccountTestBase {

    @Test
    public void profileWithANewPhotoIsSavedAndNamedOnTheMineTab() throws Exception {
        logIn("13800000003", "collector3");
        PersonalDetailActivity profile = profile();
        assertEquals("藏家小林", text(profile, R.id.name));
        pickPhoto(profile);
        // Lets the requests set off by picking the photo finish before the fields are typed into.
        awaitRequests();
        type(profile, R.id.name, "小林收藏");
        type(profile, R.id.sign, "只收水墨");
        // The counter shows the four characters of the new sign against a limit of 60.
        assertEquals("(4/60)", text(profile, R.id.num));
        click(profile, R.id.edit_account);
        awaitToast("保存成功");

        // A newly built screen loads the profile again, so matching values here prove the save was
        // stored.
        PersonalDetailActivity again = Robolectric.buildActivity(PersonalDetailActivity.class).setup().get();
        await("the saved profile", () -> "只收水墨".equals(text(again, R.id.sign)));
        assertEquals("小林收藏", text(again, R.id.name));
        // A non-empty icon address means the uploaded photo was recorded for the current user.
        assertFalse(TextUtils.isEmpty(UserUtil.getCurrentUser().getIconAddress()));
        TextView name = mineTab().findViewById(R.id.account_name);
        assertEquals("小林收藏", name.getText().toString());
    }

    @Test
    public void aPhotoGoneBeforeSavingShowsTheUploadFailure() throws Exception {
        logIn("13800000003", "collector3");
        PersonalDetailActivity profile = profile();
        // Deleting the cropped file before saving makes the upload fail. The screen must then show
        // the failure toast and hide its loading view, rather than stay busy.
        pickPhoto(profile).delete();
        click(profile, R.id.edit_account);
        awaitToast("图片上传失败");
        assertEquals(android.view.View.GONE, profile.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void editsWithoutAPhotoOutlastAReturnAndAreSaved() {
        logIn("13800000003", "collector3");
        ActivityController<PersonalDetailActivity> screen = Robolectric.buildActivity(PersonalDetailActivity.class).setup();
        PersonalDetailActivity profile = screen.get();
        // Waits for the initial profile load, so its result cannot overwrite the name typed next.
        awaitRequests();
        type(profile, R.id.name, "小林收藏");
        // Back from another screen, e.g. the address list.
        screen.pause().resume();
        awaitRequests();
        // The name typed before the pause must survive whatever the resume reloads.
        assertEquals("小林收藏", text(profile, R.id.name));
        click(profile, R.id.edit_account);
        awaitToast("保存成功");
    }

    /** Picks a gallery picture and crops it, as the user does; returns the cropped file. */
    private static File pickPhoto(PersonalDetailActivity profile) throws Exception {
        click(profile, R.id.photo);
        popupClick(R.id.local_image);
        // Answers the open-document request with a Uri to shot.png in the app's cache directory.
        answer(profile, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(picture(new File(cache(), "shot.png"))));
        // The crop screen never runs, so a picture is placed at the path that PhotoCropUtils names
        // for the cropped image before the crop request is answered.
        File cropped = picture(new File(PhotoCropUtils.cropImageUri.getPath()));
        // The crop answer is an empty Intent; the app takes the image from the crop path.
        answer(profile, "com.android.camera.action.CROP", null);
        return cropped;
    }

    @Test
    public void accountInfoWithAPickedPhotoIsSaved() throws Exception {
        logIn("13800000001", "gallery1");
        click(mineTab(), R.id.setting_btn);
        click(opened(SettingActivity.class), R.id.edit);
        AccountEditActivity edit = opened(AccountEditActivity.class);
        // Waits for the loaded account name, so the loaded values cannot replace the edits typed
        // next.
        await("the account", () -> "青山艺廊".equals(text(edit, R.id.edit_name)));
        type(edit, R.id.edit_name, "青山新馆");
        type(edit, R.id.edit_introduction, "只做当代水墨");
        click(edit, R.id.edit_photo);
        popupClick(R.id.select_photo);
        // A bare path (uri2filePath takes it as such): ImageView can't decode file: URIs under
        // Robolectric's legacy graphics, the only mode it has on Linux Arm.
        answer(edit, Intent.ACTION_GET_CONTENT, Uri.parse(picture(new File(cache(), "avatar.png")).getPath()));
        click(edit, R.id.save_btn);
        awaitToast("保存成功");

        // A new edit screen reloads the account, so the awaited introduction confirms the stored
        // values.
        AccountEditActivity again = Robolectric.buildActivity(AccountEditActivity.class).setup().get();
        await("the saved account", () -> "只做当代水墨".equals(text(again, R.id.edit_introduction)));
        assertEquals("青山新馆", text(again, R.id.edit_name));
        // Builds a profile screen, then waits until the current user is present and has an icon
        // address.
        Robolectric.buildActivity(PersonalDetailActivity.class).setup();
        await("the new icon", () -> UserUtil.getCurrentUser() != null
                && !TextUtils.isEmpty(UserUtil.getCurrentUser().getIconAddress()));
    }

    @Test
    public void settingsOpenItsThreeScreens() {
        logIn("13800000001", "gallery1");
        click(mineTab(), R.id.setting_btn);
        SettingActivity settings = opened(SettingActivity.class);
        assertTrue(screenText(settings).contains("账号设置"));
        click(settings, R.id.change_password);
        // The change-password screen must show its old-password field.
        assertTrue(opened(ChangePasswordActivity.class).findViewById(R.id.last_password).isShown());
        click(settings, R.id.edit);
        AccountEditActivity edit = opened(AccountEditActivity.class);
        // Waits for the account to load before leaving the screen for the confirm item.
        await("the account", () -> "青山艺廊".equals(text(edit, R.id.edit_name)));
        click(settings, R.id.confirm);
        // The confirm screen only has to show some text.
        assertTrue(screenText(opened(ConfirmActivity.class)).length() > 0);
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        logIn("13800000003", "collector3");
        click(profile(), R.id.address);
        AddressListActivity list = opened(AddressListActivity.class);
        click(list, R.id.edit_account);
        AddressDetailActivity add = opened(AddressDetailActivity.class);
        // An empty postcode is refused with a format toast, and the screen stays open for the
        // corrected fill that follows.
        fill(add, "林先生", "13800000003", "上海", "上海", "徐汇路1号", "");
        awaitToast("请输入正确的格式");
        fill(add, "林先生", "13800000003", "上海", "上海", "徐汇路1号", "200000");
        awaitToast("收获地址保存成功");
        // A successful save finishes the detail screen.
        assertTrue(add.isFinishing());
        click(list, R.id.edit_account);
        fill(opened(AddressDetailActivity.class), "林太太", "13900000003", "上海", "上海", "长宁路2号", "200050");
        awaitToast("收获地址保存成功");
        // The list is refreshed by hand before both new rows are awaited.
        list.onRefresh();
        await("both addresses", () -> screenText(list).contains("长宁路2号"));
        assertTrue(screenText(list).contains("徐汇路1号"));

        ListView rows = ((CommonListView) list.findViewById(R.id.commonListView)).getListView();
        // The footer is the list's last row, at count minus one.
        int footer = rows.getCount() - 1;
        // Long-pressing the footer must return false: it is not consumed and opens no menu.
        assertFalse(rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(footer), footer, footer));
        // Row 1 holds the second address added, as the postcode checked on the edit screen shows.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        popupClick(R.id.edit);
        AddressDetailActivity edit = opened(AddressDetailActivity.class);
        // The postcode field has the id email and must show the loaded postcode.
        assertEquals("200050", text(edit, R.id.email));
        fill(edit, "林太太", "13900000003", "上海", "上海", "长宁路8号", "200050");
        awaitToast("收获地址保存成功");
        list.onRefresh();
        await("the edited address", () -> screenText(list).contains("长宁路8号"));

        // Tapping a row makes that address the default and opens the profile screen, which must
        // then show it.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        awaitToast("成功设置默认地址");
        PersonalDetailActivity profile = opened(PersonalDetailActivity.class);
        await("the default address", () -> text(profile, R.id.address_content).contains("长宁路8号"));

        click(profile, R.id.address);
        AddressListActivity again = opened(AddressListActivity.class);
        await("the list", () -> screenText(again).contains("徐汇路1号"));
        ListView againRows = ((CommonListView) again.findViewById(R.id.commonListView)).getListView();
        // Row 0 of the reopened list is the first address added; it is the one being deleted.
        againRows.getOnItemLongClickListener().onItemLongClick(againRows, againRows.getChildAt(0), 0, 0);
        popupClick(R.id.delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("the row removed", () -> !screenText(again).contains("徐汇路1号"));
        againRows.getOnItemLongClickListener().onItemLongClick(againRows, againRows.getChildAt(0), 0, 0);
        popupClick(R.id.edit);
        // The only row left is the edited address.
        assertEquals("长宁路8号", text(opened(AddressDetailActivity.class), R.id.address));
        again.onRefresh();
        await("the list reloaded", () -> screenText(again).contains("长宁路8号"));
        // After a reload from the server, the deleted address is still absent, so the delete was
        // stored.
        assertFalse(screenText(again).contains("徐汇路1号"));
    }

    /**
     * Values fill name, phone, province, city, address and postcode in that order, then the form
     * is saved. Fewer than six values throw ArrayIndexOutOfBoundsException.
     */
    private static void fill(AddressDetailActivity detail, String... values) {
        int[] ids = {R.id.name, R.id.phone, R.id.province, R.id.city, R.id.address, R.id.email};
        for (int i = 0; i < ids.length; i++) type(detail, ids[i], values[i]);
        click(detail, R.id.edit_account);
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing or does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File cache() {
        return RuntimeEnvironment.getApplication().getCacheDir();
    }

    private static void popupClick(int id) {
        // Acts on the popup window that the app showed most recently.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Answers the screen's latest request of this action, as the picker or crop screen does. */
    private static void answer(Activity activity, String action, Uri picked) {
        // Drains the started-for-result requests in order and consumes each one, including those
        // of other actions, which are dropped. The first request whose action matches gets
        // RESULT_OK, with picked as its data, or an empty Intent when picked is null. For example,
        // after the photo tap the queue holds the picker request, and then the crop request once
        // the picker is answered. The test fails if no request matches.
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult next;
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) {
                shadow.receiveResult(next.intent, Activity.RESULT_OK, picked == null ? new Intent() : new Intent().setData(picked));
                return;
            }
        }
        fail("no " + action + " request");
    }
}
