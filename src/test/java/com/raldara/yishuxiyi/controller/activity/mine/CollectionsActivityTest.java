/*
 * Checks the follows screen opened from the trading tab's buyer header, whose three fragment tabs
 * list followed topics, arts and artists. The tests seed the fake server and take each tab's list
 * view from its fragment. They then check the tab titles with counts, paging by 20, opening each
 * kind's detail screen, prices on scrolled rows, reloading by pull-to-refresh or by tapping the
 * empty tip, and asking again for a page that failed. All three fragments are attached together,
 * so their lists can be counted before their tab is shown.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtistsDetailActivity;
import com.raldara.yishuxiyi.controller.activity.discover.TopicDetailActivity;
import com.raldara.yishuxiyi.controller.fragment.CollectionArtistsFragment;
import com.raldara.yishuxiyi.controller.fragment.CollectionArtsFragment;
import com.raldara.yishuxiyi.controller.fragment.CollectionTopicsFragment;
import com.raldara.yishuxiyi.domain.Art;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J29: my follows, from the trading tab's buyer header. */
public class CollectionsActivityTest extends DiscoverTestBase {

    /**
     * Logs in as the collector before MainActivity is built, so the trading tab shows the buyer
     * header.
     */
    private CollectionsActivity myFollows() {
        logIn("13800000003", "collector3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_trading_btn).performClick();
        // The header view exists only once the trading tab's content is built, so the wait has to
        // come before the click.
        await("the trading tab", () -> main.findViewById(R.id.buyer_top) != null);
        main.findViewById(R.id.buyer_top).performClick();
        return next(main, CollectionsActivity.class);
    }

    private static AbsListView tab(CollectionsActivity activity, Class<? extends Fragment> type) {
        // Finds the attached fragment of the given class and returns the list inside its view; the
        // test fails if no such tab is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return list(fragment.getView());
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private void showTab(CollectionsActivity activity, int index, View list) {
        ((ViewGroup) activity.findViewById(R.id.title_container)).getChildAt(index).performClick();
        // isShown is true only once the tab's page is visible, so the scrolls and taps that follow
        // act on a shown list.
        await("the tab", () -> list.isShown());
    }

    @Test
    public void myFollowsShowEachKindCountedAndPagedAndOpenTheirDetails() throws Exception {
        // 25 of each kind are seeded, and all 75 are followed by the collector, so each tab has a
        // full first page of 20 and a second page of 5.
        seed("arts", arts("作品", 25, "林远山", 2), "topics", topics("专题", 25), "artists", artists("画家", 25),
                "follows", "{'user':'13800000003','arts':[" + many(25, "'作品%1$d'") + "],'topics':["
                        + many(25, "'专题%1$d'") + "],'artists':[" + many(25, "'画家%1$d'") + "]}");
        CollectionsActivity follows = myFollows();
        AbsListView topics = tab(follows, CollectionTopicsFragment.class);
        AbsListView arts = tab(follows, CollectionArtsFragment.class);
        AbsListView artists = tab(follows, CollectionArtistsFragment.class);
        await("the first pages", () -> count(topics) == 20 && count(arts) == 20 && count(artists) == 20);
        String titles = screenText(follows);
        // Each title shows its name over its bracketed count, in the order topics, arts, artists.
        assertTrue(titles, titles.contains("专题\n(25)\n作品\n(25)\n艺术家\n(25)"));

        scrollToEnd(topics);
        showTab(follows, 1, arts);
        scrollToEnd(arts);
        showTab(follows, 2, artists);
        scrollToEnd(artists);
        await("the last pages", () -> count(topics) == 25 && count(arts) == 25 && count(artists) == 25);

        // Tapping the last row of each tab checks that second-page rows open their details; the
        // art's detail is read straight from the started intent's extra.
        tap(artists, 24);
        next(follows, ArtistsDetailActivity.class);
        tap(arts, 24);
        assertEquals("作品25", ((Art) shadowOf(follows).getNextStartedActivity().getSerializableExtra("art_detail")).getName());
        tap(topics, 0);
        TopicDetailActivity topic = next(follows, TopicDetailActivity.class);
        await("the topic", () -> screenText(topic).contains("专题1"));
    }

    @Test
    public void rowsScrolledOnFromAWorkOffSaleShowTheirPrices() throws Exception {
        // The first followed work is 晨光, the one off sale, followed by 12 seeded works; after
        // scrolling reuses rows, every visible row must show its price.
        seed("arts", arts("作品", 12, "林远山", 2), "follows", "{'user':'13800000003','arts':['晨光'," + many(12, "'作品%1$d'") + "]}");
        CollectionsActivity follows = myFollows();
        AbsListView arts = tab(follows, CollectionArtsFragment.class);
        showTab(follows, 1, arts);
        await("the works", () -> count(arts) == 13 && arts.getChildCount() > 0);
        scrollToEnd(arts);
        for (int i = 0; i < arts.getChildCount(); i++)
            assertEquals(View.VISIBLE, arts.getChildAt(i).findViewById(R.id.art_price).getVisibility());
    }

    @Test
    public void artistsFollowedSinceShowTheirPhotosOnAPullToRefresh() throws Exception {
        seed("follows", "{'user':'13800000003','artists':['林远山']}");
        CollectionsActivity follows = myFollows();
        AbsListView artists = tab(follows, CollectionArtistsFragment.class);
        showTab(follows, 2, artists);
        await("the artist", () -> artists.getChildCount() == 1);
        // A new follows record is seeded while the tab is open, and the refresh must then bring
        // three artists.
        seed("follows", "{'user':'13800000003','artists':['苏晓月','陈北辰']}");
        for (Fragment fragment : follows.getSupportFragmentManager().getFragments())
            if (fragment instanceof CollectionArtistsFragment) ((CollectionArtistsFragment) fragment).onRefresh();
        await("three artists", () -> artists.getChildCount() == 3);
        // A positive height shows that each row's photo was laid out at a real size, including
        // rows that arrived with the refresh.
        for (int i = 0; i < 3; i++) assertTrue("artist " + i, artists.getChildAt(i).findViewById(R.id.artist_photo).getHeight() > 0);
    }

    @Test
    public void followedArtistsAndArtsAskAgainForAPageThatFailed() throws Exception {
        seed("arts", arts("作品", 25, "林远山", 2), "artists", artists("画家", 25),
                "follows", "{'user':'13800000003','arts':[" + many(25, "'作品%1$d'") + "],'artists':[" + many(25, "'画家%1$d'") + "]}");
        CollectionsActivity follows = myFollows();
        AbsListView arts = tab(follows, CollectionArtsFragment.class);
        AbsListView artists = tab(follows, CollectionArtistsFragment.class);
        await("the first pages", () -> count(arts) == 20 && count(artists) == 20);
        showTab(follows, 1, arts);
        // Each tab must still reach all 25 rows after a request for its second page has failed.
        failThenScrollAgain(arts, 25);
        showTab(follows, 2, artists);
        failThenScrollAgain(artists, 25);
    }

    @Test
    public void anEmptyListReloadsWhenItsTipIsTapped() throws Exception {
        CollectionsActivity follows = myFollows();
        AbsListView arts = tab(follows, CollectionArtsFragment.class);
        // The empty tip sits beside the list in the fragment's view, and with nothing followed it
        // is what the tab shows.
        View tip = ((View) arts.getParent()).findViewById(R.id.emptyTip);
        showTab(follows, 1, tip);
        seed("follows", "{'user':'13800000003','arts':['行者']}");
        // Tapping the tip reloads the tab, which brings in the work followed after the first load.
        tip.performClick();
        await("the followed art", () -> count(arts) == 1 && arts.isShown());
    }
}
