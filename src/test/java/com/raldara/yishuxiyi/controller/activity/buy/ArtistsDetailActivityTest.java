/*
 * Tests the artist detail screen, reached from the fourth row of the discover artists list after
 * an artist and 25 of their arts are seeded. The works list loads in pages: a first count, then a
 * higher count after scrolling to the end. Tapping a work opens its art detail. The introduction
 * and articles tabs show their content, and the portrait opens full screen and closes on a tap.
 * Following an artist toggles the icon without any toast, and sharing hands on the introduction
 * and the artist's share link.
 */
package com.raldara.yishuxiyi.controller.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.mine.HeadImageDetail;
import com.raldara.yishuxiyi.domain.Art;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J22 artist detail from the discover artists; its portrait full screen (J23), follow (J20), share (J21). */
public class ArtistsDetailActivityTest extends DiscoverTestBase {

    private ArtistsDetailActivity openArtist() throws Exception {
        // The seeded artist becomes the fourth entry, so openArtist waits for exactly 4 artists
        // and taps index 3.
        seed("artists", "{'creator':'13800000002','name':'周若水','type':1,'birthday':1985,'city':'南京',"
                + "'introduce':'水彩与油画。','color':'#AA3344'}", "arts", arts("若水", 25, "周若水", 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_top_artist).performClick();
        await("the artists", () -> main.findViewById(R.id.discover_artist_container) != null
                && count(list(main.findViewById(R.id.discover_artist_container))) == 4);
        tap(list(main.findViewById(R.id.discover_artist_container)), 3);
        ArtistsDetailActivity detail = next(main, ArtistsDetailActivity.class);
        await("the artist", () -> screenText(detail).contains("周若水\n1985.南京"));
        return detail;
    }

    @Test
    public void anArtistShowsPortraitWorksPagedAndIntroduction() throws Exception {
        ArtistsDetailActivity detail = openArtist();
        ListView works = detail.findViewById(R.id.pullToZoomListViewEx);
        // The adapter count includes every row the list adapter holds. After the first page it is
        // 22, and after scrolling it grows by 5 to 27.
        await("the first page of works", () -> works.getAdapter().getCount() == 22);
        ImageView head = detail.findViewById(R.id.iv_user_head);
        awaitServerImage("the portrait", head);
        scrollToEnd(works);
        await("the last page of works", () -> works.getAdapter().getCount() == 27);
        // Row 25 must hold the 25th seeded work, which confirms the second page was appended in
        // order.
        assertEquals("若水25", ((Art) works.getItemAtPosition(25)).getName());

        // Row 1 must be the first seeded work; the tap hands that Art to the started activity in
        // the art_detail extra.
        tap(works, 1);
        Intent art = shadowOf(detail).getNextStartedActivity();
        assertEquals("若水1", ((Art) art.getSerializableExtra("art_detail")).getName());

        detail.findViewById(R.id.artist_desc).performClick();
        await("the introduction", () -> screenText(detail).contains("水彩与油画。"));
        detail.findViewById(R.id.artist_article).performClick();
        // The articles tab is only checked for its not-yet-open notice.
        await("the articles", () -> screenText(detail).contains("暂未开放"));

        head.performClick();
        HeadImageDetail photo = next(detail, HeadImageDetail.class);
        awaitServerImage("the portrait full screen", photo.findViewById(R.id.image));
        photo.findViewById(R.id.image).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void followingAnArtistTogglesSilentlyAndSharingLinksToIt() throws Exception {
        logIn("13800000003", "collector3");
        ArtistsDetailActivity detail = openArtist();
        ImageView follow = detail.findViewById(R.id.collection_btn);
        follow.performClick();
        await("the follow", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.colection);
        // Following an artist shows no toast, unlike following an art or topic; a null last toast
        // proves this.
        assertEquals(null, lastToast());
        follow.performClick();
        await("the unfollow", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.special_collection_icon);

        detail.findViewById(R.id.share_btn).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("周若水", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the introduction followed by a link with a numeric artist id, so the
        // pattern allows any id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("水彩与油画。\nhttp://www.share.example/ysxy/share/artist.html\\?id=\\d+"));
    }
}
