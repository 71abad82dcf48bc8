/*
 * Tests the user's own topics list and the topic editor. It covers creating, editing and deleting
 * topics, the editor's checks, and paging with 25 seeded topics. Arts are added to a topic by
 * tapping the editor grid's last cell, picking a work in the storehouse that opens, and handing
 * the storehouse's result back to the editor. The edit screen's result is also handed back to the
 * topics list, which is then awaited to show the change.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.GridView;
import android.widget.ListView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.domain.topic.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** J48 my topics, listed and deleted; J49 a topic made and edited with its arts. */
public class ThemmaticManagerTest extends StorehouseTestSupport {

    @Test
    public void makesEditsAndDeletesATopicWithItsArts() throws Exception {
        MainActivity main = mineTab("13800000001", "gallery1");
        main.findViewById(R.id.mine_btn).performClick();
        MineShopListActivity gallery = opened(main, MineShopListActivity.class);
        gallery.findViewById(R.id.manager_btn).performClick();
        MineThemmaticActivity mine = opened(gallery, MineThemmaticActivity.class);
        ListView topics = ((CommonListView) mine.findViewById(R.id.commonListView)).getListView();
        // Waits for an existing topic, so the list has loaded before the editor opens.
        row(topics, "山水新境");

        mine.findViewById(R.id.edit_account).performClick();
        ThemmaticManager editor = opened(mine, ThemmaticManager.class);
        type(editor, R.id.name, "春日");
        type(editor, R.id.address, "杭州青山艺廊");
        type(editor, R.id.topicDescription, "春天的山水。");
        editor.findViewById(R.id.coverPath).performClick();
        pickPhoto(editor);
        // Adds the art through the grid's add cell and the storehouse.
        GridView arts = pickArt(editor, "春山图");
        editor.findViewById(R.id.edit_account).performClick();
        // A finished editor means the topic was saved.
        await("the new topic", editor::isFinishing);
        MainActivity discover = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh main screen must show the new topic's description in discover.
        await("the topic in discover", () -> screenText(discover).contains("春天的山水。"));

        gallery.findViewById(R.id.manager_btn).performClick();
        MineThemmaticActivity reopened = opened(gallery, MineThemmaticActivity.class);
        ListView list = ((CommonListView) reopened.findViewById(R.id.commonListView)).getListView();
        await("the new topic in my topics", () -> position(list, "春日") >= 0);
        Topic made = (Topic) list.getItemAtPosition(position(list, "春日"));
        // The art picked in the editor must be the topic's first art.
        assertEquals("春山图", made.getArts().get(0).getName());

        longPressItem(list, "春日");
        tapInPopup(R.id.edit);
        ThemmaticManager edit = opened(reopened, ThemmaticManager.class);
        await("the topic and its art", () -> screenText(edit).contains("春天的山水。")
                && ((GridView) edit.findViewById(R.id.gridView)).getCount() == 2);
        type(edit, R.id.name, "春日山水");
        edit.findViewById(R.id.edit_account).performClick();
        await("the edit", edit::isFinishing);
        // Hands the editor's result back so the list shows the renamed topic.
        answer(reopened, edit);
        row(list, "春日山水");

        longPressItem(list, "春日山水");
        tapInPopup(R.id.delete);
        assertEquals("是否删除专题？", dialogMessage());
        confirm();
        // Only the deleted topic disappears; the older topic stays.
        await("the deletion", () -> position(list, "春日山水") < 0 && position(list, "山水新境") >= 0);
    }

    @Test
    public void checksTheTopicAndTheArtsPickedForIt() throws Exception {
        logIn("13800000003", "collector3");
        MineThemmaticActivity uncertified = Robolectric.buildActivity(MineThemmaticActivity.class).setup().get();
        uncertified.findViewById(R.id.edit_account).performClick();
        // An uncertified account is refused before any editor opens.
        await("the certification check", () -> "未认证用户不能新建专题".equals(lastToast()));

        logIn("13800000002", "gallery2");
        MineThemmaticActivity mine = Robolectric.buildActivity(MineThemmaticActivity.class).setup().get();
        mine.findViewById(R.id.edit_account).performClick();
        ThemmaticManager editor = opened(mine, ThemmaticManager.class);
        // 21 characters are refused; the 20 typed next pass the name check.
        type(editor, R.id.name, "一二三四五六七八九十一二三四五六七八九十一");
        editor.findViewById(R.id.edit_account).performClick();
        await("the name check", () -> "名字不能为空且不能超过20个字".equals(lastToast()));
        type(editor, R.id.name, "一二三四五六七八九十一二三四五六七八九十");
        type(editor, R.id.address, "北京北岸画廊");
        type(editor, R.id.topicDescription, "青铜。");
        editor.findViewById(R.id.edit_account).performClick();
        await("the cover check", () -> "请选择图片上传".equals(lastToast()));
        // The gallery app answers without a photo: still no cover.
        editor.findViewById(R.id.coverPath).performClick();
        // An empty Intent is a gallery answer with no photo.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        editor.findViewById(R.id.edit_account).performClick();
        await("the cover check again", () -> "请选择图片上传".equals(lastToast()));

        GridView arts = editor.findViewById(R.id.gridView);
        // In an empty grid, cell 0 is the add cell.
        tapAt(arts, 0);
        StoreActivity store = opened(editor, StoreActivity.class);
        tapItem(worksTab(store, 0), "晨光");
        // A work that is not on sale cannot be added.
        await("the on-sale check", () -> "该艺术品未上架,不能添加请上架".equals(lastToast()));
        pickArt(editor, "行者");
        tapAt(arts, 1);
        tapItem(worksTab(opened(editor, StoreActivity.class), 0), "行者");
        // A work can be picked only once; a second try at the same work is refused.
        await("the twice-picked check", () -> "此作品已经创建,请选择未创建作品".equals(lastToast()));
    }

    /** 北岸画廊's topics (形与势, then 25 more) in my topics, both pages shown. */
    private ActivityController<MineThemmaticActivity> bothPages(boolean failFirst) throws Exception {
        // The 25 seeded topics plus the existing one give the 26 rows expected after both pages.
        seed("topics", many(25, "{'owner':'13800000002','name':'专题%1$d','address':'北京','topicDescription':'说明','arts':['行者']}"));
        logIn("13800000002", "gallery2");
        ActivityController<MineThemmaticActivity> screen = Robolectric.buildActivity(MineThemmaticActivity.class).setup();
        ListView list = topics(screen.get());
        await("the first page", () -> list.getCount() == 20);
        awaitRequests();  // the start's second request for the first page
        if (failFirst) {
            failThenScrollAgain(list, 26);
        } else {
            scrollToEnd(list);
            await("the second page", () -> list.getCount() == 26);
        }
        return screen;
    }

    private static ListView topics(MineThemmaticActivity screen) {
        return ((CommonListView) screen.findViewById(R.id.commonListView)).getListView();
    }

    @Test
    public void aPageOfMyTopicsThatFailedIsAskedForAgain() throws Exception {
        bothPages(true);
    }

    @Test
    public void myTopicsShowEachTopicOnceAfterAnotherScreen() throws Exception {
        ActivityController<MineThemmaticActivity> screen = bothPages(false);
        screen.pause().stop().restart().start().resume();
        awaitRequests();
        ListView list = topics(screen.get());
        Set<Long> shown = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) shown.add(((Topic) list.getItemAtPosition(i)).getId());
        // If the set of ids is as large as the row count, no topic is listed twice.
        assertEquals(list.getCount(), shown.size());
    }

    @Test
    public void aTopicDeletedAfterBothPagesLeavesTheFirstPageShown() throws Exception {
        ListView list = topics(bothPages(false).get());
        longPressItem(list, "专题25");
        tapInPopup(R.id.delete);
        confirm();
        // Deleting a topic from the second page must leave a list whose first page is shown,
        // including the older topic.
        await("the first page without the deleted topic", () -> position(list, "形与势") >= 0 && position(list, "专题25") < 0);
    }

    /** Taps the grid's last cell and picks the art in the storehouse that opens. */
    private GridView pickArt(ThemmaticManager editor, String name) {
        // The last cell is the add cell. The chosen work is tapped in the storehouse's first tab,
        // the storehouse's result goes back to the editor, and the grid must grow by one.
        GridView arts = editor.findViewById(R.id.gridView);
        int before = arts.getCount();
        tapAt(arts, before - 1);
        StoreActivity store = opened(editor, StoreActivity.class);
        tapItem(worksTab(store, 0), name);
        answer(editor, store);
        await("the art in the topic", () -> arts.getCount() == before + 1);
        return arts;
    }
}
