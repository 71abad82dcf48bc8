/*
 * Tests the store tab's gallery lists, the gallery search and a gallery's detail screen against a
 * seeded test server. seedGalleries adds 25 certified users and a follow. storeList digs a tab's
 * list out of the store fragment's child fragments by its common_key argument. Paging, failure
 * recovery and tab rebuilding are checked by counts and by the store at position 0. The detail
 * tests switch between works and topics while the server is held with synchronized (server), to
 * show that an answer for the tab left behind is not shown.
 */
package com.raldara.yishuxiyi.controller.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.task.AbstractTask;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.discover.TopicDetailActivity;
import com.raldara.yishuxiyi.controller.activity.mine.LoginActivity;
import com.raldara.yishuxiyi.controller.fragment.MainStoreFragment;
import com.raldara.yishuxiyi.controller.fragment.StoreListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.domain.topic.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The store tab: browse (J24) and search (J25) galleries, and a gallery's detail (J26). */
public class StoreTest extends DiscoverTestBase {

    /**
     * %1$02d pads the index, so the users get phones 13900000001 to 13900000025, nicknames 画廊1 to
     * 画廊25, and a matching password and description.
     */
    private static void seedGalleries() throws Exception {
        // A follow of 行者 makes 北岸画廊 the most followed gallery.
        seed("users", many(25, "{'phone':'139000000%1$02d','password':'pass%1$d','nickName':'画廊%1$d','city':'广州',"
                + "'description':'藏品%1$d','certified':true,'color':'#228844'}"), "follows", "{'user':'13800000003','arts':['行者']}");
    }

    private MainActivity storeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_shop_btn).performClick();
        await("the store tab", () -> main.findViewById(R.id.viewpager) != null);
        return main;
    }

    /**
     * The lists sit two fragment levels down: MainStoreFragment holds one StoreListFragment per
     * tab, told apart by common_key.
     */
    private static AbsListView storeList(MainActivity main, int type) {
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof MainStoreFragment)
                for (Fragment tab : page.getChildFragmentManager().getFragments())
                    if (tab instanceof StoreListFragment && tab.getArguments().getInt("common_key") == type) return list(tab.getView());
        // Fails the test when the tab's fragment has not been built.
        throw new AssertionError("no store list " + type);
    }

    private static String name(AbsListView list, int position) {
        return ((Store) list.getItemAtPosition(position)).getStoreName();
    }

    @Test
    public void galleriesListByTabAndPage() throws Exception {
        seedGalleries();
        seed("arts", arts("藏品", 5, "林远山", 2));
        MainActivity main = storeTab();
        AbsListView hot = storeList(main, 0);
        await("the first page of galleries", () -> count(hot) == 20);
        assertEquals("北岸画廊", name(hot, 0));
        assertTrue(screenText(main).contains("北岸画廊\n北京\n青年艺术家作品"));
        awaitServerImage("a gallery's work", hot.getChildAt(0).findViewById(R.id.first_img));
        scrollToEnd(hot);
        // 27 is the 25 seeded galleries plus two already on the server, 北岸画廊 and 青山艺廊.
        await("the last page of galleries", () -> count(hot) == 27);

        main.findViewById(R.id.guest_recommend_radio).performClick();
        AbsListView recommended = storeList(main, 2);
        await("the recommended galleries", () -> count(recommended) == 20);
        assertEquals("青山艺廊", name(recommended, 0));
        // fourth_img appears only for a gallery with at least four works, which 青山艺廊 has with
        // seven.
        awaitServerImage("the fourth of its seven works", recommended.getChildAt(0).findViewById(R.id.fourth_img));

        // The hot list puts the seeded galleries last, so position 26 is 画廊25.
        tap(hot, 26);
        StoreDetailActivity detail = next(main, StoreDetailActivity.class);
        await("the gallery", () -> screenText(detail).contains("画廊25\n藏品25"));
        awaitServerImage("the gallery's portrait", detail.findViewById(R.id.iv_user_head));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainAndARebuiltTabStartsAtItsFirstPage() throws Exception {
        seedGalleries();
        MainActivity main = storeTab();
        AbsListView hot = storeList(main, 0);
        await("the first page of galleries", () -> count(hot) == 20);
        failThenScrollAgain(hot, 27);

        // Two tabs on, the pager drops the first tab's view; back there it builds it again.
        main.findViewById(R.id.guest_new_radio).performClick();
        main.findViewById(R.id.guest_recommend_radio).performClick();
        main.findViewById(R.id.guest_hot_radio).performClick();
        AbsListView rebuilt = storeList(main, 0);
        // At least 20 rather than exactly, since the rebuilt tab may already have gone on to
        // further pages.
        await("the first page again", () -> count(rebuilt) >= 20 && "北岸画廊".equals(name(rebuilt, 0)));
    }

    @Test
    public void aSearchShowsTheMatchingGalleriesAndAnEmptyKeywordIsRefused() throws Exception {
        seedGalleries();
        MainActivity main = storeTab();
        main.getHeaderSearchViewBtn().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.actionView).performClick();
        assertEquals("请输入蜥客关键词", lastToast());
        // An empty keyword gives only the toast and starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        ((android.widget.EditText) popup.getContentView().findViewById(R.id.inputView)).setText("画廊");
        popup.getContentView().findViewById(R.id.actionView).performClick();
        SearchStoreResultActivity result = next(main, SearchStoreResultActivity.class);
        AbsListView found = list(result.getWindow().getDecorView());
        // 21 is the 20 matching seeded galleries plus 北岸画廊, which contains 画廊; only the first 20
        // names are checked.
        await("the matching galleries", () -> count(found) == 21);
        for (int i = 0; i < 20; i++) assertTrue(name(found, i), name(found, i).contains("画廊"));
        tap(found, 0);
        StoreDetailActivity detail = next(result, StoreDetailActivity.class);
        await("the gallery", () -> screenText(detail).contains("北岸画廊"));
    }

    @Test
    public void aRefreshOrATabSwitchShowsOnlyThatTabFromItsFirstPage() throws Exception {
        seed("arts", arts("藏品", 25, "林远山", 2));
        logIn("13800000001", "gallery1");
        MainActivity main = storeTab();
        main.findViewById(R.id.shop).performClick();
        StoreDetailActivity detail = next(main, StoreDetailActivity.class);
        ListView works = detail.findViewById(R.id.pullToZoomListViewEx);
        // The works start at position 1, so the count holds non-work rows besides the works.
        await("the first page of works", () -> works.getAdapter().getCount() == 22);
        scrollToEnd(works);
        await("the last page of works", () -> works.getAdapter().getCount() == 29);

        // Called directly, as the pull-down gesture would.
        detail.onRefresh(); // pulled down
        awaitRequests();
        // The refresh takes the list back to its first page of 22 rows.
        assertEquals(22, works.getAdapter().getCount());
        assertEquals("春山图", ((Art) works.getItemAtPosition(1)).getName());

        // The second page is answered, not yet shown, when the topics tab is chosen.
        synchronized (server) { // the server holds the second page back until it is asked for
            scrollToEnd(works);
        }
        // Spins until no thread runs AbstractTask code, so the second page's answer has come back
        // but has not yet been applied on the main looper.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(AbstractTask.class.getName())))) Thread.sleep(20);
        synchronized (server) { // the server holds the topics back
            detail.findViewById(R.id.store_topic).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // 2 is the count with neither works nor topics, so the stale second page was dropped
            // rather than added to the topics tab.
            assertEquals(2, works.getAdapter().getCount());
        }
        // The held topics arrive only once the lock is let go, adding the gallery's single topic.
        await("the gallery's topics", () -> works.getAdapter().getCount() == 3);
        assertTrue(works.getItemAtPosition(1) instanceof Topic);
    }

    @Test
    public void myGalleryPagesItsWorksShowsItsTopicsAndShares() throws Exception {
        seed("arts", arts("藏品", 25, "林远山", 2));
        MainActivity guest = storeTab();
        guest.findViewById(R.id.shop).performClick();
        // A guest tapping the shop button is sent to log in.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000001", "gallery1");
        MainActivity main = storeTab();
        main.findViewById(R.id.shop).performClick();
        StoreDetailActivity detail = next(main, StoreDetailActivity.class);
        ListView works = detail.findViewById(R.id.pullToZoomListViewEx);
        await("the first page of works", () -> screenText(detail).contains("青山艺廊\n当代水墨与油画") && works.getAdapter().getCount() == 22);
        assertEquals("春山图", ((Art) works.getItemAtPosition(1)).getName());
        scrollToEnd(works);
        await("the last page of works", () -> works.getAdapter().getCount() == 29);

        detail.findViewById(R.id.store_topic).performClick();
        await("the gallery's topics", () -> works.getAdapter().getCount() == 3 && screenText(detail).contains("山水新境"));
        tap(works, 1);
        next(detail, TopicDetailActivity.class);
        detail.findViewById(R.id.store_article).performClick();
        // The articles tab only shows a toast.
        assertEquals("暂未开放", lastToast());

        detail.findViewById(R.id.share_btn).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT carries the send intent.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("青山艺廊", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the gallery's description, then the share page address with its numeric
        // storeId.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("当代水墨与油画\nhttp://www.share.example/ysxy/share/xidianzuoping.html\\?storeId=\\d+"));
    }
}
