/*
 * Drives the upload screen end to end through Robolectric. The first test adds photos, picks an
 * artist on a second screen, fills the form and saves; one spoiled photo makes the first try fail.
 * It then reopens the saved work from the storehouse list, edits it and checks the list again. The
 * other tests cover refusals: empty fields, a missing gallery result, the photo limit, an edit of
 * a work put on sale, and an edit of a work deleted after the edit screen was asked for. Each test
 * logs in through mineTab and moves between screens with opened, which takes the next started
 * activity of the given screen.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.util.PhotoCropUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;

/** J41 with J50: upload a work with its photos, then edit it. */
public class UploadStoreActivityTest extends StorehouseTestSupport {

    /**
     * Uses the account 13800000001; the second and third tests use 13800000002, whose storehouse
     * already holds 晨光.
     */
    @Test
    public void uploadsAWorkWithTwoPhotosAndEditsIt() throws Exception {
        MainActivity main = mineTab("13800000001", "gallery1");
        main.findViewById(R.id.upload_btn).performClick();
        UploadStoreActivity upload = opened(main, UploadStoreActivity.class);
        GridView photos = upload.findViewById(R.id.gridView);
        addPhoto(upload, photos);
        addPhoto(upload, photos);
        // A third photo whose file is gone bad by the time it is sent.
        addPhoto(upload, photos);
        // Truncating the file at cropImageUri to zero bytes right after the third addPhoto is what
        // spoils that photo.
        Files.write(Paths.get(PhotoCropUtils.cropImageUri.getPath()), new byte[0]);
        // The grid always holds one cell more than its photos: three photos give 4, and the empty
        // grid in the next test gives 1.
        assertEquals(4, photos.getCount());

        upload.findViewById(R.id.author_content).performClick();
        ArtistListActivity artists = opened(upload, ArtistListActivity.class);
        GridView library = ((com.raldara.yishuxiyi.controller.activity.view.CommonListView)
                artists.findViewById(R.id.commonListView)).getGridView();
        // The artist list loads on its own, so taps wait until the grid has rows.
        await("the artists", () -> library.getCount() > 0);
        tapItem(library, "苏晓月");
        await("the picked artist", () -> screenText(upload).contains("苏晓月"));

        type(upload, R.id.name, "湖畔");
        upload.findViewById(R.id.year).performClick();
        tapInPopup(R.id.submit);
        upload.findViewById(R.id.select_type).performClick();
        tapInPopupList(4);
        upload.findViewById(R.id.size).performClick();
        type(upload, R.id.length, "40");
        type(upload, R.id.width, "30");
        type(upload, R.id.height, "80");
        upload.findViewById(R.id.right_btn).performClick();
        type(upload, R.id.price, "8800");
        // The second right_btn press follows the price; the failure toast is awaited only after
        // it.
        upload.findViewById(R.id.right_btn).performClick();
        await("the failed photo", () -> "图片上传失败".equals(lastToast()));
        // Lets every request from the failed try finish, so the retry below starts with none
        // pending.
        awaitRequests();
        // The bad photo removed, the next try starts afresh and saves the work.
        tapAt(photos, 2);
        assertEquals("是否删除图片？", dialogMessage());
        confirm();
        upload.findViewById(R.id.right_btn).performClick();
        await("the upload", () -> "上传艺术品成功".equals(lastToast()));
        assertTrue(upload.isFinishing());

        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView mine = worksTab(store, 1);
        row(mine, "湖畔").findViewById(R.id.edite).performClick();
        UploadStoreActivity edit = opened(store, UploadStoreActivity.class);
        GridView shown = edit.findViewById(R.id.gridView);
        // 3 is the two saved photos plus the extra cell; a hidden loading_view means the work's
        // data has arrived.
        await("the work's two photos", () -> shown.getCount() == 3
                && edit.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertTrue(screenText(edit).contains("苏晓月"));
        type(edit, R.id.price, "9900");
        edit.findViewById(R.id.right_btn).performClick();
        await("the edit", () -> edit.isFinishing());
        main.findViewById(R.id.store_house_btn).performClick();
        ListView after = worksTab(opened(main, StoreActivity.class), 1);
        // The new price is shown in the row with one decimal, as 9900.0.
        assertTrue(textOf(row(after, "湖畔")).contains("9900.0"));
        // The height of 80 typed at upload must survive the edit, which changed only the price.
        assertEquals(80, ((Art) after.getItemAtPosition(position(after, "湖畔"))).getHigh().intValue());
    }

    @Test
    public void refusesEmptyFieldsASixthPhotoAndEditsOfAWorkPutOnSale() throws Exception {
        MainActivity main = mineTab("13800000002", "gallery2");
        main.findViewById(R.id.upload_btn).performClick();
        UploadStoreActivity upload = opened(main, UploadStoreActivity.class);
        upload.findViewById(R.id.right_btn).performClick();
        await("the empty-field check", () -> "请输入正确的参数且不能为空".equals(lastToast()));
        GridView photos = upload.findViewById(R.id.gridView);
        // The gallery app answers without a photo: nothing is added.
        await("the photo grid", () -> photos.getCount() == 1);
        tapAt(photos, 0);
        tapInPopup(R.id.local_image);
        // RESULT_OK with an empty Intent carries no picture, so the count stays at 1.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 5; i++) addPhoto(upload, photos);
        // Five photos fill the grid to 6 cells, and position 5 is the extra cell, so the tap asks
        // for a sixth photo.
        tapAt(photos, 5);
        await("the photo limit", () -> "最多允许上传5张图片".equals(lastToast()));
        assertEquals(6, photos.getCount());
        // Tapping a photo cell, unlike the extra cell, asks whether to delete it.
        tapAt(photos, 0);
        assertEquals("是否删除图片？", dialogMessage());

        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView mine = worksTab(store, 1);
        row(mine, "晨光").findViewById(R.id.edite).performClick();
        UploadStoreActivity edit = opened(store, UploadStoreActivity.class);
        GridView editPhotos = edit.findViewById(R.id.gridView);
        // 2 is the work's single photo plus the extra cell.
        await("the work with its photo", () -> screenText(edit).contains("晨光") && editPhotos.getCount() == 2
                && edit.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // The work goes on sale only after the edit screen has loaded it, so the refusal comes
        // from the server when saving.
        putOnSale(edit, ((Art) mine.getItemAtPosition(position(mine, "晨光"))).getId());
        edit.findViewById(R.id.right_btn).performClick();
        await("the server's refusal", () -> "此件艺术品状态不允许编辑".equals(lastToast()));
        assertTrue(edit.isFinishing());
        // opened asserts that the refused edit screen started StoreActivity before it finished.
        opened(edit, StoreActivity.class);
    }

    @Test
    public void editingAWorkDeletedMeanwhileShowsTheError() {
        MainActivity main = mineTab("13800000002", "gallery2");
        main.findViewById(R.id.store_house_btn).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        ListView mine = worksTab(store, 1);
        row(mine, "晨光").findViewById(R.id.edite).performClick();
        // The edit screen's intent is taken but not run, so it can be built only after the
        // deletion.
        Intent edit = shadowOf(store).getNextStartedActivity();
        // Meanwhile the work is deleted, from the storehouse.
        longPressItem(mine, "晨光");
        confirm();
        await("the deletion", () -> "成功删除".equals(lastToast()));
        // Building the screen from the kept intent makes it load a work that is already gone.
        UploadStoreActivity upload = Robolectric.buildActivity(UploadStoreActivity.class, edit).setup().get();
        await("the error", () -> "艺术品不存在".equals(lastToast())
                && upload.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }
}
