/*
 * Tests the art detail screen, reached by tapping a row in the discover arts list of MainActivity.
 * openArt runs that path and waits until the owner label appears, which marks the detail as
 * loaded. Each test then checks one part of the screen: the text fields and picture, the links to
 * author and owner, an auction that starts while the screen is open, the full-screen photo,
 * following and unfollowing, taps made before the data arrives, and the share intent. Follow state
 * is kept by the server, so a reopened detail and the follows list must both show a follow made
 * earlier.
 */
package com.raldara.yishuxiyi.controller.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.mine.CollectionsActivity;
import com.raldara.yishuxiyi.controller.activity.store.StoreDetailActivity;
import com.raldara.yishuxiyi.controller.fragment.CollectionArtsFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.mine.Artist;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J17 art detail from the discover arts; following (J20), sharing (J21) and its photos (J23). */
public class ArtDetailActivityTest extends DiscoverTestBase {

    /**
     * Builds a fresh MainActivity for each call, so two calls in one test never share a screen.
     */
    private ArtDetailActivity openArt(int position) {
        return openArt(Robolectric.buildActivity(MainActivity.class).setup().get(), position);
    }

    /**
     * position indexes the discover arts list. The wait needs more than position rows, so for
     * position 3 there must be at least 4 arts before the tap. The wait on the owner label guards
     * every later screenText check against an empty screen.
     */
    private ArtDetailActivity openArt(MainActivity main, int position) {
        main.findViewById(R.id.index_top_art).performClick();
        // Both conditions are needed: the art type header shows the arts tab has been inflated,
        // and the count shows its first page has loaded.
        await("the arts", () -> main.findViewById(R.id.artType) != null && count(list(main.getWindow().getDecorView())) > position);
        tap(list(main.getWindow().getDecorView()), position);
        ArtDetailActivity detail = next(main, ArtDetailActivity.class);
        await("the art", () -> screenText(detail).contains("货主"));
        return detail;
    }

    @Test
    public void anArtShowsItsPicturesTermsAndWorkAndLeadsToAuthorAndOwner() {
        ArtDetailActivity detail = openArt(0);
        String shown = screenText(detail);
        // Each expected string keeps its newlines, because screenText seems to put one label per
        // line. A label and its value must appear as adjacent lines, not just somewhere on the
        // screen.
        for (String text : new String[]{"春山图\n", "藏品洽购中\n参考价28000.0\n0人关注", "作品名称\n春山图", "作者\n林远山",
                "类型\n国画", "材质\n纸本水墨", "尺寸：68×136 cm", "创作年份\n2015", "货主\n青山艺廊", "运费\n50.0"})
            assertTrue(text + " in " + shown, shown.contains(text));
        Gallery gallery = detail.findViewById(R.id.gallery);
        // The gallery's selected view is the first picture; its image_view must receive an image
        // served by the test server.
        awaitServerImage("the picture", gallery.getSelectedView().findViewById(R.id.image_view));

        detail.findViewById(R.id.author).performClick();
        // The author link starts an activity whose art_detail extra is an Artist object, not an
        // Art; the cast fails if the extra type changes.
        assertEquals("林远山", ((Artist) shadowOf(detail).getNextStartedActivity().getSerializableExtra("art_detail")).getName());
        // The owner row only gets a click listener once the owner data is loaded; clicking earlier
        // would do nothing, so the test waits for the listener first.
        await("the owner's gallery", () -> detail.findViewById(R.id.person).hasOnClickListeners());
        detail.findViewById(R.id.person).performClick();
        StoreDetailActivity store = next(detail, StoreDetailActivity.class);
        await("the owner's gallery", () -> screenText(store).contains("青山艺廊"));
    }

    @Test
    public void anAuctionWaitingToStartShowsItsBidBarOnceStarted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Seeds a fourth art as an auction that has not started yet. Its length 30, width 20 and
        // height 50 should appear as 30×20×50 on screen, and its reference price and increment
        // should appear together in one line.
        seed("arts", "{'owner':'13800000002','author':'陈北辰','name':'将拍','typeId':5,'length':30,'width':20,'high':50,"
                + "'referencePrice':9000,'reservePrice':8000,'increment':100,'sale':'auction','hours':48,'startsIn':4,'color':'#112233'}");
        ArtDetailActivity detail = openArt(main, 3);
        assertTrue(screenText(detail).contains("参考价：¥9000.0(加价幅度:100.0)"));
        assertTrue(screenText(detail).contains("尺寸：30×20×50 cm"));
        View bidBar = detail.findViewById(R.id.auction_layout);
        // Before the start the bid bar must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, bidBar.getVisibility());
        await("the start of the auction", () -> {
            // Each poll runs one second of main-looper time, so posted countdown updates keep
            // running until the start is reached and the bar turns visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return bidBar.getVisibility() == View.VISIBLE && screenText(detail).contains("拍卖中\n");
        });
        // Opening the bid list tab must inflate its first bid row view, which proves the tab
        // switch worked on a running auction.
        detail.findViewById(R.id.price_list).performClick();
        await("the bids tab", () -> detail.findViewById(R.id.price_first) != null);
    }

    @Test
    public void aPhotoOpensFullScreenAndATapClosesIt() {
        ArtDetailActivity detail = openArt(2);
        Gallery gallery = detail.findViewById(R.id.gallery);
        // performItemClick with position 0 opens the first picture full screen.
        gallery.performItemClick(gallery.getSelectedView(), 0, 0);
        ArtPhotoDetailActivity photo = next(detail, ArtPhotoDetailActivity.class);
        assertTrue(screenText(photo).contains("行者"));
        Gallery full = photo.findViewById(R.id.gallery);
        awaitServerImage("the photo", full.getSelectedView().findViewById(R.id.image_view));
        // Tapping the full-screen picture must finish the photo activity.
        full.performItemClick(full.getSelectedView(), 0, 0);
        assertTrue(photo.isFinishing());
    }

    @Test
    public void aFollowShowsAtOnceAndInMyFollowsAndTogglesBack() {
        logIn("13800000003", "collector3");
        ArtDetailActivity detail = openArt(0);
        ImageView follow = detail.findViewById(R.id.collection_btn);
        follow.performClick();
        // The wait also requires the button to be enabled again, which shows the follow request
        // has finished before the icon is checked.
        await("the follow", () -> "关注成功".equals(lastToast()) && follow.isEnabled());
        // The followed state is read from the resource id the drawable was created from; the icon
        // resources are the only visible follow state.
        assertEquals(R.drawable.colection, shadowOf(follow.getDrawable()).getCreatedFromResId());

        // A second MainActivity is opened to reach the trading tab, whose buyer entry opens the
        // follows screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_trading_btn).performClick();
        await("the trading tab", () -> main.findViewById(R.id.buyer_top) != null);
        main.findViewById(R.id.buyer_top).performClick();
        CollectionsActivity follows = next(main, CollectionsActivity.class);
        // Of the fragments in the follows screen, only the one showing followed arts is searched;
        // findFirst().get() throws if it is missing.
        AbsListView arts = list(follows.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollectionArtsFragment).findFirst().get().getView());
        // Exactly one followed art must be listed, and it must be the art that was followed above.
        await("my followed art", () -> count(arts) == 1 && "春山图".equals(((Art) arts.getItemAtPosition(0)).getName()));

        ArtDetailActivity again = openArt(0);
        // The follow count on the reopened detail must now be 1, which proves the follow was saved
        // on the server and not only on screen.
        assertTrue(screenText(again).contains("1人关注"));
        again.findViewById(R.id.collection_btn).performClick();
        await("the unfollow", () -> "取消关注成功".equals(lastToast()));
        // Unfollowing must bring back the not-followed icon.
        assertEquals(R.drawable.special_collection_icon,
                shadowOf(((ImageView) again.findViewById(R.id.collection_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bidAndFollowTapsBeforeTheArtArrivesAreIgnored() {
        logIn("13800000003", "collector3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_top_art).performClick();
        await("the arts", () -> main.findViewById(R.id.artType) != null && count(list(main.getWindow().getDecorView())) > 0);
        tap(list(main.getWindow().getDecorView()), 0);
        ArtDetailActivity detail;
        // The bid and follow taps below are made while the server's monitor is held, so they run
        // before the art's detail exists. Both handlers must then do nothing instead of failing on
        // missing data.
        synchronized (server) { // the server holds the art's detail back
            detail = next(main, ArtDetailActivity.class);
            type(detail, R.id.current_price, "26000");
            detail.findViewById(R.id.auction_detail_auction).performClick();
            detail.findViewById(R.id.collection_btn).performClick();
        }
        // Once the lock is released the detail must still load normally after the ignored taps.
        await("the art", () -> screenText(detail).contains("货主"));
    }

    @Test
    public void sharingAnArtHandsItsTextAndLinkToTheChooser() {
        ArtDetailActivity detail = openArt(0);
        // The art id is read from the detail intent's extra, so the expected share link matches
        // the art actually opened.
        long id = ((Art) detail.getIntent().getSerializableExtra("art_detail")).getId();
        detail.findViewById(R.id.share_btn).performClick();
        // Sharing goes through a chooser; the real send intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春山图", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text lists the dimensions in the reverse order from the detail screen: 136*68
        // here against 68×136 there.
        assertTrue(text, text.startsWith("作者:林远山 尺寸:136*68cm 品类:国画"));
        assertTrue(text, text.endsWith("\nhttp://www.share.example/ysxy/share/art.html?artId=" + id));
    }
}
