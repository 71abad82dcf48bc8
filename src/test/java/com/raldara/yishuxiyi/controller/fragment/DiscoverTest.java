/*
 * Tests the discover tab's topic, art and artist lists against a seeded test server, along with
 * the app's loading of the data dictionary. Lists are found in the views and watched through their
 * counts. Each test checks paging of 20 per page, recovery after a failed page, and opening a
 * detail screen. The dictionary is static state in Constants.CONSTANTS_DATA: the art grid's
 * category popup reads it, and the last test resets it to see it reloaded.
 */
package com.raldara.yishuxiyi.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.raldara.yishuxiyi.Constants;
import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.YishuxiyiApplication;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtistsDetailActivity;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.other.Dictionary;
import com.raldara.yishuxiyi.domain.other.DictionaryType;
import com.raldara.yishuxiyi.domain.topic.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The discover tab: topics (J12), arts by category (J13), artists (J14) and the dictionary (J55). */
public class DiscoverTest extends DiscoverTestBase {

    @Test
    public void topicsPageAsTheUserScrollsUntilTheLastPage() throws Exception {
        seed("arts", arts("作品", 25, "林远山", 2), "topics", topics("专题", 25));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView list = list(activity.getWindow().getDecorView());

        await("the first page of topics", () -> count(list) == 20);
        // The newest topic, 专题25, comes first, with the gallery and city that made it.
        assertTrue(screenText(activity).contains("专题25\n说明\n北岸画廊\n北京"));
        awaitServerImage("the first topic's cover", list.getChildAt(0).findViewById(R.id.discover_special_image));
        // A page that fails, with the network down, is asked for again on the next scroll.
        failThenScrollAgain(list, 27);
        assertEquals("山水新境", ((Topic) list.getItemAtPosition(26)).getName());

        // After the last page the list asks for no more, even when the server has more by now.
        seed("topics", topics("新专题", 20));
        scrollToEnd(list);
        settle();
        assertEquals(27, count(list));
    }

    @Test
    public void artsFilterByTheDictionarysCategoriesAndPage() throws Exception {
        seed("arts", arts("油画", 25, "苏晓月", 1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.index_top_art).performClick();
        await("the art grid", () -> activity.findViewById(R.id.artType) != null);
        AbsListView grid = list(activity.getWindow().getDecorView());
        await("the first page of arts", () -> count(grid) == 20);
        awaitServerImage("the first art's picture", grid.getChildAt(0).findViewById(R.id.art_photo));
        // The category popup is built from the dictionary's D0 list, so the test waits until it
        // has loaded.
        await("the dictionary", () -> Constants.CONSTANTS_DATA.DICTIONARY.getD0() != null);

        activity.findViewById(R.id.artType).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView categories = (GridView) list(popup.getContentView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) names.add(((DictionaryType) categories.getItemAtPosition(i)).getValue());
        assertEquals("[全部, 油画, 国画, 书法, 版画, 雕塑, 摄影]", names.toString());

        tap(categories, 1);
        // Choosing category 1, 油画, reloads the grid with typeId 1 works only.
        await("the oil paintings", () -> count(grid) == 20 && ((Art) grid.getItemAtPosition(0)).getTypeId() == 1);
        scrollToEnd(grid);
        // 26 is the 25 seeded oil paintings plus one already on the server.
        await("the last page of oil paintings", () -> count(grid) == 26);
        for (int i = 0; i < 26; i++) assertEquals(1, ((Art) grid.getItemAtPosition(i)).getTypeId());
        assertEquals("油画", ((android.widget.TextView) activity.findViewById(R.id.artType)).getText().toString());

        activity.findViewById(R.id.artType).performClick();
        // Entry 5 is 雕塑, which only 行者 belongs to.
        tap(categories, 5);
        await("the sculptures", () -> count(grid) == 1 && "行者".equals(((Art) grid.getItemAtPosition(0)).getName()));
    }

    @Test
    public void artistsPageAndOpenTheirDetail() throws Exception {
        seed("artists", artists("画家", 25));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.index_top_artist).performClick();
        await("the artist grid", () -> activity.findViewById(R.id.discover_artist_container) != null
                && count(list(activity.findViewById(R.id.discover_artist_container))) == 20);
        AbsListView grid = list(activity.findViewById(R.id.discover_artist_container));
        assertTrue(screenText(activity).contains("林远山\n1962.杭州"));
        // 28 is the 25 seeded artists plus the server's three.
        failThenScrollAgain(grid, 28);

        tap(grid, 27);
        ArtistsDetailActivity detail = next(activity, ArtistsDetailActivity.class);
        // Position 27 is the last one, 画家25, born 1970 in 苏州.
        await("the artist's detail", () -> screenText(detail).contains("画家25\n1970.苏州"));
    }

    @Test
    public void theAppLoadsTheServersDataDictionary() {
        // Starting from an empty Dictionary shows that onCreate fills it; D4 is awaited as its
        // last part.
        Constants.CONSTANTS_DATA.DICTIONARY = new Dictionary();
        ((YishuxiyiApplication) RuntimeEnvironment.getApplication()).onCreate();
        await("the dictionary", () -> Constants.CONSTANTS_DATA.DICTIONARY.getD4() != null);
        Dictionary dictionary = Constants.CONSTANTS_DATA.DICTIONARY;
        assertEquals("雕塑", dictionary.getD0().get(4).getValue());
        // 雕塑 is the category flagged with isCube.
        assertTrue(dictionary.getD0().get(4).isCube());
        assertEquals("纸本水墨", dictionary.getD1().get(1).getValue());
        assertEquals("中国美术学院", dictionary.getD3().get(1).getValue());
        assertEquals("EMS", dictionary.getD4().get(3).getValue());
    }
}
