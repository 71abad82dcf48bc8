/*
 * Drives MainActivity's trading tab under Robolectric against the test server, which TradeTestDesk
 * seeds with bids and offers and later reads back for offer and order states. Each test logs in,
 * builds MainActivity, opens the tab on the buyer or seller side and waits for list text. It then
 * taps row controls and checks the toasts, the server's records and the screens that start. The
 * static helpers find a TextView by its exact text anywhere in the window, climb from it to its
 * list row and tap that row the way the list would. A screen built earlier is used again only
 * after logIn is called again for its user, since each tradingTab call logs in a different
 * account.
 */
package com.raldara.yishuxiyi.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.api.service.impl.MineServiceImpl;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtDetailActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtOrderChangeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.TradeTestDesk;

/** J27 and J28, and J18 from a bid row: the trading tab's two sides, and the seller's answers to offers. */
@Config(qualifiers = "h1200dp")
public class TradingOverviewTest extends ServerTestBase {

    /**
     * Phone numbers act as login names here, each paired with its password at the calls below
     * (collector3 for BUYER, gallery1 for SELLER); the third account, 13800000002 with gallery2,
     * is written inline.
     */
    private static final String BUYER = "13800000003", SELLER = "13800000001";

    private MainActivity tradingTab(String phone, String password, boolean sell) {
        // Logging in comes before the activity is built, so the tab's first requests already go
        // out for this user.
        logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_trading_btn).performClick();
        // The sell switch is pressed before waiting, so the wait below is for the seller header
        // rather than the buyer one.
        if (sell) main.findViewById(R.id.index_top_sell).performClick();
        int side = sell ? R.id.seller_top : R.id.buyer_top;
        // findViewById is checked for null first because the header only exists once the tab's
        // fragment has inflated it.
        await("the trading tab", () -> main.findViewById(side) != null && main.findViewById(side).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Taps the row as the list passes on a tap. */
    public static void tap(View row) {
        // The row must be a direct child of an AbsListView, as row() returns; getPositionForView
        // gives INVALID_POSITION for a view that is not in the list.
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick goes through the list's OnItemClickListener with the row's position and
        // id, which performClick on the row itself would not.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The screen that the last tap started (the newest start comes first). */
    private static String started(MainActivity main) {
        // Each call removes the intent it returns, and it throws a NullPointerException when
        // nothing was started.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private void showOffers(MainActivity main, String expected) {
        // The bidding radio switches the tab from auctions to offers; waiting for the expected
        // text shows that the offers list has loaded.
        main.findViewById(R.id.trading_bidding_radio).performClick();
        await(expected, () -> screenText(main).contains(expected));
    }

    /** The list row that shows the text. */
    public static View row(android.app.Activity screen, String text) {
        // Matching is on the whole text of a TextView, and the text must sit inside a list row:
        // the loop climbs parents until the next one is an AbsListView.
        View view = find(screen.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof AbsListView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Depth-first and in child order, so the first matching TextView wins; hidden views match too,
     * unlike UpdateCheckTest's tap, which checks isShown.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        // Null when no TextView in this subtree has exactly this text.
        return null;
    }

    private static String count(MainActivity main, int id) {
        TextView badge = main.findViewById(id);
        // A hidden badge reads as "" rather than as its old text, so a count that is not shown
        // never equals "1".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The trading tab's list of auctions (type 0) or offers (type 1), as a pull to refresh reaches it. */
    private static TradingListFragment list(MainActivity main, int type) {
        // Walks each top-level fragment's child fragments, because the lists sit one level down;
        // the support library's getFragments can hold null entries, hence the null checks.
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page != null && page.getChildFragmentManager().getFragments() != null)
                for (Fragment list : page.getChildFragmentManager().getFragments())
                    if (list instanceof TradingListFragment && list.getArguments().getInt("order_type") == type) return (TradingListFragment) list;
        throw new AssertionError("no trading list " + type);
    }

    private void click(View row, int id, String toast) {
        row.findViewById(id).performClick();
        // Passes once the last toast equals the expected text; the same text shown twice in a row
        // is satisfied at once by the earlier toast.
        await(toast, () -> toast.equals(lastToast()));
    }

    @Test
    public void buyerAndSellerSides() {
        // One bid by the buyer and one offer on 春山图 give each badge a count of 1: count_1 for
        // auctions and count_2 for offers.
        TradeTestDesk.bid(server, BUYER, 12500);
        TradeTestDesk.offer(server, BUYER, "春山图", 26000);

        MainActivity buyer = tradingTab(BUYER, "collector3", false);
        await("the buyer's auction", () -> screenText(buyer).contains("当前价：¥12500.0"));
        assertTrue(screenText(buyer).contains("领先"));
        // The badges fill only after their own request, so one is awaited and the other read
        // straight away.
        await("the counts", () -> count(buyer, R.id.count_1).equals("1"));
        assertEquals("1", count(buyer, R.id.count_2));
        showOffers(buyer, "出价：¥26000.0");
        assertTrue(screenText(buyer).contains("已出价"));
        // Tapping the buyer's offer row opens the art's detail screen.
        tap(row(buyer, "春山图"));
        assertEquals(ArtDetailActivity.class.getName(), started(buyer));

        MainActivity seller = tradingTab(SELLER, "gallery1", true);
        await("the seller's auction", () -> screenText(seller).contains("最高出价：¥12500.0"));
        // The seller's row also shows the reserve price, 10000, which is not seeded in this test.
        assertTrue(screenText(seller).contains("底价：¥10000.0"));
        assertTrue(screenText(seller).contains("账户总额"));
        await("the counts", () -> count(seller, R.id.count_2).equals("1"));
        assertEquals("1", count(seller, R.id.count_1));
        showOffers(seller, "买家：藏家小林");
    }

    @Test
    public void outbidBuyerBidsAgainFromTheRow() {
        // TradeTestDesk.bid takes no art; the second bid, 13000, by another account puts BUYER out
        // on the auction that shows as 雨后街巷.
        TradeTestDesk.bid(server, BUYER, 12500);
        TradeTestDesk.bid(server, "13800000002", 13000);
        MainActivity main = tradingTab(BUYER, "collector3", false);
        await("the outbid row", () -> screenText(main).contains("出局"));
        View row = row(main, "雨后街巷");
        EditText price = row.findViewById(R.id.current_price);
        // The bid field starts at the current price, 13000.0.
        assertEquals("13000.0", price.getText().toString());

        // Bidding the current price is refused: a bid must be at least 500 above it.
        click(row, R.id.auction_detail_auction, "出价须比当前价至少高¥500.00");
        price.setText("");
        // Empty input, a price-down tap on empty input and a lone "." all give the same
        // empty-amount toast, so none of them reaches the server.
        click(row, R.id.auction_detail_auction, "请输入出价金额");
        click(row, R.id.auction_detail_price_down, "请输入出价金额");
        price.setText(".");
        click(row, R.id.auction_detail_auction, "请输入出价金额");
        price.setText("13000");
        // Price up adds one 500 step: 13000 + 500 = 13500, the new current price awaited below.
        row.findViewById(R.id.auction_detail_price_up).performClick();
        click(row, R.id.auction_detail_auction, "提交成功");
        await("the lead", () -> screenText(main).contains("当前价：¥13500.0"));
        assertTrue(screenText(main).contains("领先"));
    }

    @Test
    public void aRowDrawnAgainForTheLeadHidesTheBidControls() {
        TradeTestDesk.bid(server, BUYER, 12500);
        TradeTestDesk.bid(server, "13800000002", 13000);
        MainActivity main = tradingTab(BUYER, "collector3", false);
        await("the outbid row", () -> screenText(main).contains("出局"));
        // This bid reaches the server directly, so the screen learns of the lead only through the
        // refresh below.
        TradeTestDesk.bid(server, BUYER, 13500);
        // onRefresh is called as a pull to refresh would call it, on the auctions list (type 0).
        list(main, 0).onRefresh();
        await("the lead", () -> screenText(main).contains("领先"));
        // The row that showed bid controls while outbid must hide them once it is drawn again for
        // the lead.
        assertEquals(View.GONE, row(main, "雨后街巷").findViewById(R.id.trading_bid_layout).getVisibility());
    }

    @Test
    public void aRefreshLeavesOutTheAuctionTakenOffSale() throws Exception {
        MainActivity seller = tradingTab(SELLER, "gallery1", true);
        await("the seller's auction", () -> screenText(seller).contains("底价：¥10000.0"));
        // Takes the art off sale through the app's own service call, with the seller's screen as
        // its context.
        new MineServiceImpl().unShelfArt(seller, TradeTestDesk.artId(server, "雨后街巷"));
        list(seller, 0).onRefresh();
        // The missing text cannot be awaited, as it would be missing already before the refresh
        // ends, so every request is let finish first.
        awaitRequests();
        assertFalse(screenText(seller).contains("雨后街巷"));
    }

    @Test
    public void sellerCountersAndRefusesOffers() {
        // Two offers on the same art, 26000 from BUYER (shown as 藏家小林) and 25000 from 13800000002
        // (shown as 北岸画廊); waiting for the second name shows both rows.
        TradeTestDesk.offer(server, BUYER, "春山图", 26000);
        TradeTestDesk.offer(server, "13800000002", "春山图", 25000);
        MainActivity seller = tradingTab(SELLER, "gallery1", true);
        showOffers(seller, "买家：北岸画廊");

        // reject_bid on a seller's row opens a popup, which the application shadow keeps as its
        // latest one.
        row(seller, "买家：藏家小林").findViewById(R.id.reject_bid).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Empty and "." counter prices are refused alike before anything is sent.
        click(popup.getContentView(), R.id.acceptProcurement, "请输入还价金额!");
        ((EditText) popup.getContentView().findViewById(R.id.response_price)).setText(".");
        click(popup.getContentView(), R.id.acceptProcurement, "请输入还价金额!");
        ((EditText) popup.getContentView().findViewById(R.id.response_price)).setText("27000");
        click(popup.getContentView(), R.id.acceptProcurement, "还价成功");
        // offerState is read as one string of state and price; the counter leaves state 2 with the
        // price 27000.0.
        assertEquals("2 27000.0", TradeTestDesk.offerState(server, BUYER, "春山图"));

        row(seller, "买家：北岸画廊").findViewById(R.id.reject_bid).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rejectProcurement).performClick();
        await("the refusal", () -> "2".equals(TradeTestDesk.offerState(server, "13800000002", "春山图")));

        MainActivity buyer = tradingTab(BUYER, "collector3", false);
        showOffers(buyer, "出价¥26000.0被拒绝");
        View again = row(buyer, "春山图").findViewById(R.id.reject_bid);
        // On the buyer's side the same reject_bid view reads 再次出价, and it opens the art's detail
        // screen instead of a popup.
        assertEquals("再次出价", ((TextView) again).getText().toString());
        again.performClick();
        assertEquals(ArtDetailActivity.class.getName(), started(buyer));
    }

    @Test
    public void acceptedOfferBecomesAnOrderForBothSides() {
        TradeTestDesk.offer(server, BUYER, "春山图", 26000);
        TradeTestDesk.offer(server, "13800000002", "春山图", 25000);
        MainActivity seller = tradingTab(SELLER, "gallery1", true);
        showOffers(seller, "买家：藏家小林");

        // Accepting one offer moves it to state 3 and the other offer on the art to state 4, and
        // creates an order whose state string starts with "0 ".
        click(row(seller, "买家：藏家小林"), R.id.accept_bid, "提交成功");
        assertEquals("3", TradeTestDesk.offerState(server, BUYER, "春山图"));
        assertEquals("4", TradeTestDesk.offerState(server, "13800000002", "春山图"));
        assertTrue(TradeTestDesk.order(server, TradeTestDesk.orderId(server, "春山图")).startsWith("0 "));

        // Back on the trading tab, the deal's row opens the orders, where it waits for payment on both sides.
        dealOpensTheOrder(tradingTab(SELLER, "gallery1", true), "提醒付款");
        // Building the buyer's tab logs the buyer in, so the seller's screen is not used after
        // this.
        dealOpensTheOrder(tradingTab(BUYER, "collector3", false), "去付款");
    }

    /** Rows drawn again keep the answers: the seller's deal stays without buttons, as does the refused offer the deal ended. */
    @Test
    public void answeredOffersKeepTheirStateWhenDrawnAgain() {
        TradeTestDesk.offer(server, BUYER, "春山图", 26000);
        TradeTestDesk.offer(server, "13800000002", "春山图", 25000);
        MainActivity seller = tradingTab(SELLER, "gallery1", true);
        showOffers(seller, "买家：北岸画廊");
        // First the other offer is refused and its buyer's screen is opened, so that account
        // already shows the refusal before the deal.
        row(seller, "买家：北岸画廊").findViewById(R.id.reject_bid).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rejectProcurement).performClick();
        await("the refusal", () -> "2".equals(TradeTestDesk.offerState(server, "13800000002", "春山图")));
        MainActivity refused = tradingTab("13800000002", "gallery2", false);
        showOffers(refused, "出价¥25000.0被拒绝");

        // The last tradingTab logged in 13800000002, so the seller is logged in again before the
        // seller's screen is used.
        logIn(SELLER, "gallery1");
        click(row(seller, "买家：藏家小林"), R.id.accept_bid, "提交成功");
        // Answering the offer that the deal ended fails, and draws the list again.
        click(row(seller, "买家：北岸画廊"), R.id.accept_bid, "没有待处理的洽购");
        // After that redraw the dealt row must not show its answer buttons again.
        assertEquals(View.GONE, row(seller, "买家：藏家小林").findViewById(R.id.trading_negotiation_layout).getVisibility());

        // The refused buyer is logged in again so the refresh of that screen's offers list (type
        // 1) fetches that buyer's offers.
        logIn("13800000002", "gallery2");
        list(refused, 1).onRefresh();
        await("the ended offer", () -> screenText(refused).contains("卖家拒绝，洽购已终止"));
        assertEquals(View.GONE, row(refused, "春山图").findViewById(R.id.trading_negotiation_layout).getVisibility());
    }

    private void dealOpensTheOrder(MainActivity side, String action) {
        // The deal's row shows the agreed price, 26000.
        showOffers(side, "成交价：¥26000.0");
        tap(row(side, "春山图"));
        Intent next = shadowOf(side).getNextStartedActivity();
        // Robolectric records a started activity but does not run it, so the orders screen is
        // built from the recorded intent.
        ArtOrderChangeActivity orders = Robolectric.buildActivity(ArtOrderChangeActivity.class, next).setup().get();
        await("the order as " + action, () -> screenText(orders).contains("春山图") && screenText(orders).contains(action));
    }
}
