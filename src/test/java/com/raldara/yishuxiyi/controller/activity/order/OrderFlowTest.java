/*
 * Exercises the order screens against a test server, as buyer and as seller. An order is made by
 * TradeTestDesk: a bid followed by the end of the auction, or direct sales. The server then moves
 * it through its stages with pay or with the on-screen acts. orders builds the order screen
 * straight from an intent for a stage tab and a side. next checks which activity a screen started
 * and builds it, and act taps a labelled view and waits for its toast. The server's order record
 * is read back through TradeTestDesk.order, whose leading number is the stage. The last test calls
 * BuyServiceImpl directly to check the server's stage rules without the screens.
 */
package com.raldara.yishuxiyi.controller.activity.order;

import static com.raldara.yishuxiyi.controller.fragment.TradingOverviewTest.find;
import static com.raldara.yishuxiyi.controller.fragment.TradingOverviewTest.row;
import static com.raldara.yishuxiyi.controller.fragment.TradingOverviewTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.api.service.impl.BuyServiceImpl;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.activity.buy.ArtOrderChangeActivity;
import com.raldara.yishuxiyi.controller.activity.mine.AddressListActivity;
import com.raldara.yishuxiyi.exception.NetException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.TradeTestDesk;

/** J30 to J33: a won auction's order through its stages, as the buyer (藏家小林) and the seller (青山艺廊) see it. */
@Config(qualifiers = "h1200dp")
public class OrderFlowTest extends ServerTestBase {

    /**
     * The buyer logs in with collector3 and the seller with gallery1, as chosen in as.
     */
    private static final String BUYER = "13800000003", SELLER = "13800000001";

    /**
     * A 12500 bid followed by the auction's end yields the order's id.
     */
    private long wonOrder() {
        TradeTestDesk.bid(server, BUYER, 12500);
        return TradeTestDesk.endAuction(server);
    }

    private void as(String phone) {
        logIn(phone, phone.equals(BUYER) ? "collector3" : "gallery1");
    }

    /** The order screen at a stage's tab, for the buyer (1) or the seller (0). */
    private ArtOrderChangeActivity orders(int stage, int side, String shown) {
        // common_key picks the stage tab (0 to pay, 1 to ship, 2 to receive), and order_type picks
        // the side.
        Intent intent = new Intent().putExtra("common_key", stage).putExtra("order_type", side);
        ArtOrderChangeActivity screen = Robolectric.buildActivity(ArtOrderChangeActivity.class, intent).setup().get();
        await(shown, () -> screenText(screen).contains(shown));
        return screen;
    }

    private void act(Activity screen, String text, String toast) {
        // find looks up a view by its text under the decor view, so the label must be on screen.
        find(screen.getWindow().getDecorView(), text).performClick();
        await(toast, () -> toast.equals(lastToast()));
    }

    /**
     * The started intent is checked first, so a wrong target fails here rather than as a bad cast
     * later.
     */
    private <T extends Activity> T next(Activity screen, Class<T> type) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void ordersByStageFromTheMineTab() throws InterruptedException {
        wonOrder();
        for (String phone : new String[]{BUYER, SELLER}) {
            as(phone);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.index_mine_btn).performClick();
            if (phone.equals(SELLER)) {
                // The tab asks for the buyer's counts as it opens; the answers come first.
                await("the mine tab", () -> main.findViewById(R.id.my_order_sell) != null);
                // The pause lets the buyer-side answers arrive, and idle runs their callbacks
                // before the seller tab is tapped, so they cannot overwrite its counts.
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
                main.findViewById(R.id.my_order_sell).performClick();
            }
            await("the count to pay", () -> main.findViewById(R.id.wait_pay_count) != null
                    && "1".equals(((android.widget.TextView) main.findViewById(R.id.wait_pay_count)).getText().toString()));
            main.findViewById(R.id.wait_pay_layout).performClick();
            ArtOrderChangeActivity orders = next(main, ArtOrderChangeActivity.class);
            String action = phone.equals(BUYER) ? "去付款" : "提醒付款";
            await("the order", () -> screenText(orders).contains(action));
            String shown = screenText(orders);
            // 12580.0 is the 12500 bid plus 80.0 postage.
            assertTrue(shown, shown.contains("待付款\n(1)") && shown.contains("雨后街巷") && shown.contains("¥12580.0邮费(80.0)"));
        }
    }

    @Test
    public void remindersMoveWithTheStages() throws Exception {
        as(SELLER);
        ArtOrderChangeActivity seller = orders(0, 0, "待付款");
        View empty = null;  // the empty list of the page shown, 待付款
        // Among the pager's fragments only the one whose order_type argument is 0 is the 待付款 page
        // on screen.
        for (Fragment page : seller.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("order_type") == 0) empty = page.getView().findViewById(R.id.emptyTip);
        // Copied into an effectively final local so the lambda below can use it.
        View tip = empty;
        await("the empty list", () -> tip.getVisibility() == View.VISIBLE);
        // The order is made after the list has shown empty, so only tapping the empty tip can
        // bring it in.
        long order = wonOrder();
        tip.performClick();
        await("the reloaded list", () -> screenText(seller).contains("提醒付款"));
        act(seller, "提醒付款", "操作成功");

        // Payment moves the order to the ship stage, which the buyer sees at stage tab 1.
        server.pay(order);
        as(BUYER);
        ArtOrderChangeActivity buyer = orders(1, 1, "提醒发货");
        assertTrue(screenText(buyer).contains("待发货\n(1)"));
        act(buyer, "提醒发货", "操作成功");
    }

    @Test
    public void moreThanAPageOfOrdersPagesAsTheUserScrolls() {
        // 25 sales make 25 orders to pay, more than the 20 of a first page.
        for (int i = 1; i <= 25; i++) TradeTestDesk.sale(server, BUYER, "春山图", 1000 * i);
        as(BUYER);
        ArtOrderChangeActivity buyer = orders(0, 1, "去付款");
        ListView list = null;  // the list of the page shown, 待付款
        for (Fragment page : buyer.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("order_type") == 0) list = page.getView().findViewById(R.id.listView);
        ListView toPay = list;
        await("the first page", () -> toPay.getCount() == 20);
        // Selecting row 19, the last of the first page, makes the list ask for the remaining 5.
        toPay.setSelection(19);
        await("the second page", () -> toPay.getCount() == 25);
    }

    @Test
    public void detailChangesTheAddress() {
        TradeTestDesk.address(server, BUYER, "张三", true);
        long other = TradeTestDesk.address(server, BUYER, "李四", false);
        long order = wonOrder();
        as(BUYER);
        ArtOrderChangeActivity orders = orders(0, 1, "去付款");
        find(orders.getWindow().getDecorView(), "去付款").performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        await("the detail", () -> screenText(detail).contains("张三"));
        assertTrue(screenText(detail).contains("¥12580.0"));

        detail.findViewById(R.id.order_change_address).performClick();
        // peek leaves the request queued, so next below can still take the started activity while
        // its request stays known for the result.
        Intent pick = shadowOf(detail).peekNextStartedActivityForResult().intent;
        AddressListActivity addresses = next(detail, AddressListActivity.class);
        await("the addresses", () -> screenText(addresses).contains("李四"));
        tap(row(addresses, "李四"));
        // Robolectric does not pass results between screens, so the address list's result is
        // handed to the detail screen here.
        shadowOf(detail).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        await("the new address", () -> "设置收获地址成功".equals(lastToast()));
        assertTrue(screenText(detail).contains("李四的地址"));
        // The record starts with stage 0 and then the chosen address's id.
        assertTrue(TradeTestDesk.order(server, order).startsWith("0 " + other + " "));
    }

    @Test
    public void sellerShipsAndBuyerConfirmsReceipt() throws Exception {
        TradeTestDesk.address(server, BUYER, "张三", true);
        long order = wonOrder();
        server.pay(order);
        as(SELLER);
        ArtOrderChangeActivity orders = orders(1, 0, "填写物流");
        row(orders, "雨后街巷").performClick();
        OrderEditActivity edit = next(orders, OrderEditActivity.class);
        // The form is ready once a courier name from the server's list is shown.
        await("the form", () -> screenText(edit).contains("中通快递") || screenText(edit).contains("顺丰速运"));

        edit.findViewById(R.id.action).performClick();
        // Without a waybill number the form is refused before anything is sent.
        await("missing waybill", () -> "请填写快递信息!".equals(lastToast()));
        ((Spinner) edit.findViewById(R.id.order_company)).setSelection(1);
        type(edit, R.id.order_code, "ZT2026");
        edit.findViewById(R.id.action).performClick();
        await("shipped", () -> "操作成功".equals(lastToast()));
        // Going by the record, spinner entry 1 is 中通快递; the order is now at stage 2 with that
        // courier and code.
        assertTrue(TradeTestDesk.order(server, order).matches("2 \\d+ 中通快递 ZT2026"));

        as(BUYER);
        ArtOrderChangeActivity buyer = orders(2, 1, "确认收货");
        act(buyer, "确认收货", "操作成功");
        assertTrue(TradeTestDesk.order(server, order).startsWith("3 "));
        await("the reloaded list", () -> !screenText(buyer).contains("确认收货"));
    }

    @Test
    public void serverRefusesActsOutOfTheirStage() throws Exception {
        long order = wonOrder();
        as(SELLER);
        ArtOrderChangeActivity seller = orders(0, 0, "提醒付款");
        // Paying after the seller's screen has loaded leaves its 提醒付款 button stale, so the server
        // refuses the reminder.
        server.pay(order);
        act(seller, "提醒付款", "订单状态不允许此操作");
        try {
            // A second payment of the same order must throw; reaching fail means it went through.
            server.pay(order);
            fail("paid twice");
        } catch (Exception e) {
            assertEquals("订单不是待付款状态", e.getMessage());
        }

        // The buyer may not do the seller's acts, nor confirm receipt before shipping.
        as(BUYER);
        // Calling the service directly checks the server's rules without screens that would hide
        // these acts from the buyer.
        BuyServiceImpl service = new BuyServiceImpl();
        Context app = RuntimeEnvironment.getApplication();
        // Each act must end in a NetException with the server's message; one that returns fails
        // the test.
        for (Callable<?> act : Arrays.<Callable<?>>asList(() -> service.remindPay(app, order),
                () -> service.shipping(app, 1, order, "ZT1"), () -> service.confirmReceipt(app, order))) {
            try {
                act.call();
                fail("the buyer acted out of turn");
            } catch (NetException e) {
                assertEquals("订单状态不允许此操作", e.getMessage());
            }
        }
    }
}
