/*
 * Tests the search screen opened from the discover header. An empty keyword is refused. A typed
 * keyword restarts the screen, which is singleTop, so the test delivers the keyword through
 * newIntent to the open instance. Each page is a discover fragment reused for results: topics,
 * arts and artists. Their lists must hold only matching items, and the arts list pages from 20 to
 * 26. A screen started with a keyword already shows results without that second intent.
 */
package com.raldara.yishuxiyi.controller.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverArtFragment;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverArtistChildFragment;
import com.raldara.yishuxiyi.controller.fragment.MainDiscoverTopicFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.topic.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** J15: search topics, arts and artists from the discover header. */
public class SearchResultActivityTest extends DiscoverTestBase {

    @Test
    public void aKeywordSearchShowsWhatMatchesInEachTab() throws Exception {
        // Seeds 25 arts whose names contain the keyword and 3 that do not. Only the first group,
        // plus one existing art whose name contains it, should match.
        seed("arts", arts("山景", 25, "陈北辰", 1) + "," + arts("海景", 3, "陈北辰", 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> search = new ArrayList<>();
        // The search entry is found by its content description, so the test doesn't depend on its
        // view id.
        main.getWindow().getDecorView().findViewsWithText(search, "搜索", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        search.get(0).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class, start).setup();
        SearchResultActivity activity = controller.get();

        activity.findViewById(R.id.actionView).performClick();
        assertEquals("请输入关键词", lastToast());
        // An empty keyword must show the prompt and start nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.inputView, "山");
        activity.findViewById(R.id.actionView).performClick();
        Intent keyword = shadowOf(activity).getNextStartedActivity();
        assertEquals("山", keyword.getStringExtra("common_key"));
        // The screen is singleTop, so Android hands the keyword to the open screen's onNewIntent.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(activity, SearchResultActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        // Robolectric only records the started intent; newIntent is what runs the screen's
        // onNewIntent with the keyword.
        controller.newIntent(keyword);

        AbsListView topics = list(page(activity, MainDiscoverTopicFragment.class));
        AbsListView arts = list(page(activity, MainDiscoverArtFragment.class));
        AbsListView artists = list(page(activity, MainDiscoverArtistChildFragment.class));
        // The arts tab shows its first page of 20, while topics and artists each have a single
        // match.
        await("the results", () -> count(topics) == 1 && count(arts) == 20 && count(artists) == 1);
        assertEquals("山水新境", ((Topic) topics.getItemAtPosition(0)).getName());
        assertEquals("林远山", ((Artist) artists.getItemAtPosition(0)).getName());
        // The arts tab is selected before scrolling so that scrollToEnd acts on the visible list
        // and loads the next page.
        activity.findViewById(R.id.search_art).performClick();
        scrollToEnd(arts);
        // 25 seeded matches plus the existing match give 26; the 3 non-matching seeded arts must
        // be left out.
        await("the last page of arts", () -> count(arts) == 26);
        for (int i = 0; i < 26; i++) {
            String name = ((Art) arts.getItemAtPosition(i)).getName();
            assertTrue(name, name.startsWith("山景") || name.equals("春山图"));
        }
    }

    @Test
    public void aScreenOpenedWithAKeywordShowsItsResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the screen through UIControl passes the keyword in the starting intent, so
        // results must load in onCreate without newIntent.
        UIControl.Common.startSearchResultActivity(main, "山");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AbsListView topics = list(page(activity, MainDiscoverTopicFragment.class));
        await("the results", () -> count(topics) == 1);
        assertEquals("山水新境", ((Topic) topics.getItemAtPosition(0)).getName());
    }

    /**
     * Returns the view of the first fragment of the given type in the screen's fragment manager;
     * the AssertionError names the missing page if none is found.
     */
    private static View page(SearchResultActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return fragment.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
