/*
 * Tests the topic detail screen, opened by tapping one of the two discover topics that
 * MainActivity shows on start. openTopic builds a new MainActivity each time, so each reopen reads
 * the follow state fresh from the server. One test checks the topic's texts, cover, art list,
 * share intent and the link to its gallery. The other checks that a guest is refused and sent to
 * log in. After logging in, a follow must toggle the icon, stay set on reopening and be undone by
 * a second tap.
 */
package com.raldara.yishuxiyi.controller.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.raldara.yishuxiyi.DiscoverTestBase;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtDetailActivity;
import com.raldara.yishuxiyi.controller.activity.mine.LoginActivity;
import com.raldara.yishuxiyi.controller.activity.store.StoreDetailActivity;
import com.raldara.yishuxiyi.domain.Art;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J16: a topic's detail, opened from the discover topics; sharing (J21) and following it (J20). */
public class TopicDetailActivityTest extends DiscoverTestBase {

    private TopicDetailActivity openTopic(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first list in MainActivity's window is taken as the topics list, and exactly 2
        // topics must load before the tap.
        AbsListView topics = list(main.getWindow().getDecorView());
        await("the topics", () -> count(topics) == 2);
        tap(topics, position);
        return next(main, TopicDetailActivity.class);
    }

    @Test
    public void aTopicShowsItsTextsCoverAndArts() {
        TopicDetailActivity detail = openTopic(1);
        // The title, gallery name, gallery full name and description must appear as consecutive
        // lines.
        await("the topic", () -> screenText(detail).contains("山水新境\n青山艺廊\n杭州青山艺廊\n传统山水与当代城市风景的对话。"));
        awaitServerImage("the cover", detail.findViewById(R.id.topic_cover));
        AbsListView arts = list(detail.getWindow().getDecorView());
        // Row 1 is the first art; row 0 is not checked as an art, so the list seems to carry a
        // leading row.
        assertEquals("春山图", ((Art) arts.getItemAtPosition(1)).getName());
        assertTrue(screenText(detail).contains("雨后街巷"));

        // Row 2 must start ArtDetailActivity with the second art passed as the art_detail extra.
        tap(arts, 2);
        Intent art = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArtDetailActivity.class.getName(), art.getComponent().getClassName());
        assertEquals("雨后街巷", ((Art) art.getSerializableExtra("art_detail")).getName());

        detail.findViewById(R.id.share_btn).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("山水新境", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("传统山水与当代城市风景的对话。\nhttp://www.share.example/ysxy/share/topic.html\\?id=\\d+"));

        detail.findViewById(R.id.topic_author).performClick();
        StoreDetailActivity store = next(detail, StoreDetailActivity.class);
        // The topic's author link opens the gallery's store detail, which must show the gallery
        // name followed by its description.
        await("the topic's gallery", () -> screenText(store).contains("青山艺廊\n当代水墨与油画"));
    }

    @Test
    public void followingATopicTogglesAndAGuestIsSentToLogIn() {
        TopicDetailActivity guest = openTopic(0);
        await("the topic", () -> screenText(guest).contains("形与势"));
        guest.findViewById(R.id.collection_btn).performClick();
        // Without a session the follow is refused with the session-expired toast, and
        // LoginActivity is started next.
        await("the refusal", () -> "会话已失效,请重新登录".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn("13800000003", "collector3");
        TopicDetailActivity detail = openTopic(0);
        await("the topic", () -> screenText(detail).contains("形与势"));
        ImageView follow = detail.findViewById(R.id.collection_btn);
        follow.performClick();
        // The wait also needs the button enabled again, so the icon is read only after the follow
        // request has finished.
        await("the follow", () -> "操作成功".equals(lastToast()) && follow.isEnabled());
        assertEquals(R.drawable.colection, shadowOf(follow.getDrawable()).getCreatedFromResId());
        TopicDetailActivity again = openTopic(0);
        ImageView followed = again.findViewById(R.id.collection_btn);
        // A newly opened detail must load the followed icon from the server, which proves the
        // follow was saved.
        await("the followed topic", () -> shadowOf(followed.getDrawable()).getCreatedFromResId() == R.drawable.colection);

        followed.performClick();
        // The unfollow is confirmed by the icon and the re-enabled button; no toast is checked
        // here.
        await("the unfollow", () -> followed.isEnabled() && shadowOf(followed.getDrawable()).getCreatedFromResId() == R.drawable.special_collection_icon);
        TopicDetailActivity last = openTopic(0);
        await("the topic", () -> screenText(last).contains("形与势"));
        // A last reopen must show the not-followed icon, so the unfollow was saved on the server
        // too.
        assertEquals(R.drawable.special_collection_icon, shadowOf(((ImageView) last.findViewById(R.id.collection_btn)).getDrawable()).getCreatedFromResId());
    }
}
