/*
 * Covers the artist library reached from the mine tab: listing the gallery's artists, searching
 * them, and adding an artist through the search screen. It also edits and deletes an artist from a
 * long-press menu and picks an artist for a new work. Results travel back through answer(parent,
 * child), so each child screen must finish before its parent sees the change. The third test
 * checks that a deletion, or a changed query, drops the pages already loaded and starts again from
 * page one instead of appending to them.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;

import org.junit.Test;

import java.time.Duration;

/** J45 the artist library, J46 finding an artist before adding one, J47 adding and editing one. */
public class ArtistListActivityTest extends StorehouseTestSupport {

    @Test
    public void libraryFindsAddsEditsAndDeletesAnArtist() throws Exception {
        MainActivity main = mineTab("13800000001", "gallery1");
        main.findViewById(R.id.art_btn).performClick();
        ArtistListActivity library = opened(main, ArtistListActivity.class);
        GridView artists = grid(library);
        // The seeded gallery has two artists.
        await("my artists", () -> artists.getCount() == 2 && position(artists, "林远山") >= 0);
        type(library, R.id.search_artist, "陈");
        // The typed search runs on a delay; advancing the looper by 500 ms lets it fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("the search", () -> artists.getCount() == 1 && position(artists, "陈北辰") == 0);
        library.onRefresh(); // pulled down: back to my artists
        await("my artists again", () -> artists.getCount() == 2);

        library.findViewById(R.id.edit_account).performClick();
        ArtSearchListActivity search = opened(library, ArtSearchListActivity.class);
        // The add button sits on the search screen, so a search comes first; a name with no match
        // leaves the grid empty.
        find(search, "周南");
        assertEquals(0, grid(search).getCount());
        search.findViewById(R.id.edit_account).performClick();
        AddArtistActivity add = opened(search, AddArtistActivity.class);
        fillArtist(add);
        add.findViewById(R.id.photo).performClick();
        // A photo has to be picked and cropped, because saving refuses an artist without one, as
        // the second test shows.
        pickAndCropPhoto(add);
        add.findViewById(R.id.edit_account).performClick();
        await("the new artist", () -> "艺术家信息编辑成功".equals(lastToast()));
        // The new artist travels back up: from the add screen to the search screen, then from the
        // search screen to the library.
        answer(search, add);
        answer(library, search);
        await("the new artist in the library", () -> position(artists, "周南") >= 0);

        longPressItem(artists, "周南");
        tapInPopup(R.id.edit);
        AddArtistActivity edit = opened(library, AddArtistActivity.class);
        // The edit screen is filled with the stored artist, including the school chosen in
        // fillArtist.
        await("the artist to edit", () -> screenText(edit).contains("中央美术学院"));
        type(edit, R.id.city, "苏州");
        edit.findViewById(R.id.edit_account).performClick();
        await("the edit", edit::isFinishing);
        answer(library, edit);
        // Only the city changed, and the library row shows it once the edit's result has arrived.
        await("the edit in the library", () -> textOf(row(artists, "周南")).contains("苏州"));

        longPressItem(artists, "周南");
        tapInPopup(R.id.delete);
        assertEquals("是否删除艺术家？", dialogMessage());
        confirm();
        await("the deletion", () -> "删除成功".equals(lastToast()) && position(artists, "周南") < 0);
    }

    @Test
    public void checksTheFormRefusesDeletingAnArtistWithWorksAndPicksFromTheSearch() throws Exception {
        MainActivity main = mineTab("13800000001", "gallery1");
        main.findViewById(R.id.art_btn).performClick();
        ArtistListActivity library = opened(main, ArtistListActivity.class);
        GridView artists = grid(library);
        // This artist has works, so the server refuses the deletion and the row stays.
        longPressItem(artists, "林远山");
        tapInPopup(R.id.delete);
        confirm();
        await("the server's refusal", () -> "该艺术家已有作品，不能删除".equals(lastToast()));
        assertTrue(position(artists, "林远山") >= 0);

        library.findViewById(R.id.edit_account).performClick();
        ArtSearchListActivity search = opened(library, ArtSearchListActivity.class);
        search.findViewById(R.id.edit_account).performClick();
        AddArtistActivity add = opened(search, AddArtistActivity.class);
        // Saving an empty form fails the field check; once the form is filled, the save fails only
        // on the missing photo.
        add.findViewById(R.id.edit_account).performClick();
        await("the empty-field check", () -> "请输入正确的参数切不能为空".equals(lastToast()));
        fillArtist(add);
        add.findViewById(R.id.edit_account).performClick();
        await("the photo check", () -> "请选择图片上传".equals(lastToast()));

        // Picking the artist of a new work: the library, then its search, in pick mode.
        main.findViewById(R.id.upload_btn).performClick();
        UploadStoreActivity upload = opened(main, UploadStoreActivity.class);
        upload.findViewById(R.id.author_content).performClick();
        // Opened from the upload screen, the library works in pick mode: tapping a search result
        // finishes the search screen at once and hands the artist to the upload screen.
        ArtistListActivity picker = opened(upload, ArtistListActivity.class);
        picker.findViewById(R.id.edit_account).performClick();
        ArtSearchListActivity pickSearch = opened(picker, ArtSearchListActivity.class);
        find(pickSearch, "陈北辰");
        tapItem(grid(pickSearch), "陈北辰");
        assertTrue(pickSearch.isFinishing());
        await("the picked artist", () -> screenText(upload).contains("陈北辰"));
    }

    @Test
    public void aDeletionOrANewSearchAfterPagingStartsAgainFromTheFirstPage() throws Exception {
        // The 25 seeded artists plus the gallery's own 2 make 27, so the list shows a first page
        // of 20, then 7 more.
        seed("artists", many(25, "{'creator':'13800000001','name':'画家%1$d'}"));
        MainActivity main = mineTab("13800000001", "gallery1");
        main.findViewById(R.id.art_btn).performClick();
        ArtistListActivity library = opened(main, ArtistListActivity.class);
        GridView artists = grid(library);
        await("my first page", () -> artists.getCount() == 20);
        scrollToEnd(artists);
        await("all my artists", () -> artists.getCount() == 27);
        longPressItem(artists, "画家25");
        tapInPopup(R.id.delete);
        confirm();
        await("the deletion", () -> "删除成功".equals(lastToast()));
        // After the deletion the grid reloads page one, where a gallery artist shows again, and
        // scrolling then brings 27 - 1 = 26.
        await("the first page again", () -> position(artists, "林远山") >= 0);
        scrollToEnd(artists);
        await("the rest again", () -> artists.getCount() == 26);

        type(library, R.id.search_artist, "画");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The query matches only the seeded names, 24 of them after the deletion, so the first
        // page holds 20 and scrolling adds the remaining 4.
        await("the search", () -> artists.getCount() >= 20 && position(artists, "林远山") < 0);
        scrollToEnd(artists);
        await("the whole search", () -> artists.getCount() == 24);
        // Among names 1 to 24, six contain this query: 2 and 20 to 24. The grid must hold just
        // these six, not them appended to the old pages.
        type(library, R.id.search_artist, "画家2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await("the new search", () -> artists.getCount() == 6);

        library.findViewById(R.id.edit_account).performClick();
        ArtSearchListActivity search = opened(library, ArtSearchListActivity.class);
        // The search screen must behave the same way: a new query replaces its pages.
        find(search, "画");
        scrollToEnd(grid(search));
        await("the whole search", () -> grid(search).getCount() == 24);
        find(search, "画家2");
        await("the new search", () -> grid(search).getCount() == 6);
    }

    private static GridView grid(Activity screen) {
        return ((CommonListView) screen.findViewById(R.id.commonListView)).getGridView();
    }

    /** Types a name into the search field and sends it with the keyboard's action key. */
    private void find(ArtSearchListActivity search, String name) {
        EditText field = search.findViewById(R.id.search_artist);
        field.setText(name);
        // The field is made the screen's current focus before the action key is sent, as it would
        // be when a user types in it.
        shadowOf(search).setCurrentFocus(field);
        field.onEditorAction(0);
        // The loading view going hidden marks that the search's answer has arrived.
        await("the search", () -> search.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }

    private void fillArtist(AddArtistActivity add) {
        type(add, R.id.author_name, "周南");
        add.findViewById(R.id.sex).performClick();
        // The second entry of the sex list and the first school are picked, and the year popup is
        // confirmed as it opens.
        tapInPopupList(1);
        add.findViewById(R.id.year).performClick();
        tapInPopup(R.id.submit);
        type(add, R.id.country, "中国");
        type(add, R.id.city, "杭州");
        add.findViewById(R.id.university).performClick();
        tapInPopupList(0);
        type(add, R.id.des, "水彩画家。");
    }
}
