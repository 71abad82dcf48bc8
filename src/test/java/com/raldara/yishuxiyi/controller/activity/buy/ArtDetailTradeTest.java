/*
 * Tests trading from the art detail screen: bids in an auction, the server's bid rules, the
 * countdown to an auction's start, and procurement offers. open starts ArtDetailActivity directly,
 * with the art id from TradeTestDesk in the common_key extra, and waits for the art name. offer
 * types a price, presses the submit button and waits for the expected toast, so each check reads
 * as a price paired with the server's or the screen's answer. TradeTestDesk also places other
 * users' bids, moves an auction's start and reads orders from the test server.
 */
package com.raldara.yishuxiyi.controller.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.TradeTestDesk;

/** J18 and J19: a buyer bids in an auction and makes a procurement offer from the art's detail screen. */
public class ArtDetailTradeTest extends ServerTestBase {

    private ArtDetailActivity open(String name) {
        // The id is looked up by art name from the test server, so tests depend on the seeded
        // names.
        Intent intent = new Intent().putExtra("common_key", TradeTestDesk.artId(server, name));
        ArtDetailActivity detail = Robolectric.buildActivity(ArtDetailActivity.class, intent).setup().get();
        await("the detail of " + name, () -> screenText(detail).contains(name));
        return detail;
    }

    private void offer(ArtDetailActivity detail, String price, String answer) {
        type(detail, R.id.current_price, price);
        detail.findViewById(R.id.auction_detail_auction).performClick();
        // The toast text is the only outcome checked; a different message means the screen or
        // server applied a different rule.
        await(answer, () -> answer.equals(lastToast()));
    }

    @Test
    public void bidInAnAuction() {
        logIn("13800000003", "collector3");
        ArtDetailActivity detail = open("雨后街巷");

        // An empty price is refused before any request, with the same prompt the procurement test
        // uses.
        offer(detail, "", "请输入洽购价格");
        // 12000 is refused with the minimum-increment message. The price-up button then fills the
        // empty field with 12500.0, which is 12000 plus one step of 500.
        offer(detail, "12000", "出价须比当前价至少高¥500.00");
        type(detail, R.id.current_price, "");
        detail.findViewById(R.id.auction_detail_price_up).performClick();
        assertEquals("12500.0", ((EditText) detail.findViewById(R.id.current_price)).getText().toString());
        detail.findViewById(R.id.auction_detail_auction).performClick();
        await("the bid", () -> "提交成功".equals(lastToast()));

        ArtDetailActivity again = open("雨后街巷");
        again.findViewById(R.id.price_list).performClick();
        // The reopened detail's bid tab must list the new bid at 12500.0 under the bidder's
        // nickname.
        await("the bid row", () -> screenText(again).contains("￥12500.0"));
        assertTrue(screenText(again).contains("藏家小林"));
    }

    @Test
    public void serverRulesForBids() {
        logIn("13800000003", "collector3");
        ArtDetailActivity detail = open("雨后街巷");
        // Another user bids 12500 first. The minimum then becomes 12500 + 500 = 13000, so 12500 is
        // refused and 13000 accepted.
        TradeTestDesk.bid(server, "13800000002", 12500);
        offer(detail, "12500", "出价不能低于13000.0");
        offer(detail, "13000", "提交成功");

        // Moves the server clock on by 49 × 3600 × 1000 = 176,400,000 ms (49 hours). After that
        // the auction is no longer running, and a further bid is refused.
        server.advance(49 * 3600 * 1000L);
        offer(open("雨后街巷"), "13500", "拍卖未在进行中");
        // The order's text form is only checked for its leading field.
        assertTrue(TradeTestDesk.order(server, TradeTestDesk.orderId(server, "雨后街巷")).startsWith("0 "));
    }

    @Test
    public void countdownShowsTheBidControlsWhenTheAuctionStarts() throws InterruptedException {
        // The start is set one hour ahead, so the bid bar stays hidden while the screen first
        // loads.
        TradeTestDesk.startAuctionIn(server, 3600 * 1000L);
        Intent intent = new Intent().putExtra("common_key", TradeTestDesk.artId(server, "雨后街巷"));
        ActivityController<ArtDetailActivity> screen = Robolectric.buildActivity(ArtDetailActivity.class, intent).setup();
        View bar = screen.get().findViewById(R.id.auction_layout);
        TextView countdown = screen.get().findViewById(R.id.art_detail_auction_end_time);
        await("the detail", () -> screenText(screen.get()).contains("雨后街巷"));
        assertEquals(View.GONE, bar.getVisibility());

        // The user comes back shortly before the start: the screen fetches the art again.
        screen.pause().stop();
        TradeTestDesk.startAuctionIn(server, 3000);
        screen.restart().start().resume();
        // The countdown ticks each second on its own thread; the screen shows each tick a second later.
        long end = System.currentTimeMillis() + 20000;
        // Loops for up to 20 s of real time. The sleep lets the countdown thread tick in real
        // time, and the idle runs the updates it posts to the main looper.
        while (!countdown.getText().toString().equals("拍卖中") && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("拍卖中", countdown.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aResumeWithoutAStopKeepsOnlyTheNewCountdown() throws InterruptedException {
        TradeTestDesk.startAuctionIn(server, 3600 * 1000L);
        Intent intent = new Intent().putExtra("common_key", TradeTestDesk.artId(server, "雨后街巷"));
        ActivityController<ArtDetailActivity> screen = Robolectric.buildActivity(ArtDetailActivity.class, intent).setup();
        TextView countdown = screen.get().findViewById(R.id.art_detail_auction_end_time);
        await("the detail", () -> screenText(screen.get()).contains("雨后街巷"));

        // A dialog pauses the screen without stopping it; meanwhile the start moves a day and a half on.
        screen.pause();
        // Moves the start to 36 hours ahead while the screen is paused but not stopped. A day and
        // a half must then show as 1 whole day.
        TradeTestDesk.startAuctionIn(server, 36 * 3600 * 1000L);
        screen.resume();
        // The resume must fetch the art again and start a new countdown, or the label would keep
        // counting down from the old start one hour away.
        await("the new countdown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return countdown.getText().toString().equals("距开拍1天");
        });
        // Each tick of either countdown shows a second after it; no tick shows the old start again.
        long end = System.currentTimeMillis() + 3000;
        // For 3 s of real time the label is checked after every poll. Any tick from a countdown
        // left over from the first resume would show the one-hour start and fail the assertion.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("距开拍1天", countdown.getText().toString());
        }
    }

    @Test
    public void procurementOffer() {
        logIn("13800000003", "collector3");
        ArtDetailActivity detail = open("春山图");
        // This art is in procurement, not auction, so the same submit button makes an offer.
        assertTrue(screenText(detail).contains("藏品洽购中"));

        offer(detail, "", "请输入洽购价格");
        // Both 0 and a lone decimal point are refused as invalid prices before reaching the
        // server.
        offer(detail, "0", "请输入有效的洽购价格");
        offer(detail, ".", "请输入有效的洽购价格");
        offer(detail, "26000", "提交成功");

        ArtDetailActivity again = open("春山图");
        // After a 26000 offer, a reopened detail shows the highest offer as the price field's
        // hint, with two decimals.
        assertEquals("当前最高价 ¥26000.00", ((EditText) again.findViewById(R.id.current_price)).getHint().toString());
    }
}
