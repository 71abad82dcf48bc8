/*
 * Tests the bank card flow from the account manager: choosing to add a card, entering it with the
 * SMS code read back from the fake server, then picking the new card to open the withdrawal
 * screen. A second test covers the phone check made before a code is sent, the form check, and the
 * server's refusal of a wrong code, after which the card list is still empty.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.mine.BankCard;
import com.raldara.yishuxiyi.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AddAccountActivityTest extends MoneyTestBase {

    /**
     * The logged-in gallery's phone; the server stores bind codes under this number, not under the
     * phone typed on the card.
     */
    private static final String PHONE = "13800000001";

    private void fillBankCard(AddAccountActivity add) {
        type(add, R.id.bank_name, "工商银行");
        type(add, R.id.account_name, "西湖支行");
        type(add, R.id.person_name, "王青山");
        type(add, R.id.card_num, "6222020000005678");
        type(add, R.id.phone_num, "13900001111");
    }

    @Test
    public void addsACardWithTheSmsCodeAndTheCardCanBePicked() {
        AccountSecondManagerActivity account = openAccountManager(PHONE, "gallery1");
        account.findViewById(R.id.edit_account).performClick();
        // The select screen is built from the intent the account manager started, and its
        // controller is kept so that it can be paused and resumed later.
        ActivityController<SelectBankActivity> controller =
                Robolectric.buildActivity(SelectBankActivity.class, shadowOf(account).getNextStartedActivity()).setup();
        SelectBankActivity select = controller.get();
        select.findViewById(R.id.edit_account).performClick();
        AddAccountActivity add = started(select, AddAccountActivity.class);

        fillBankCard(add);
        add.findViewById(R.id.send_msg).performClick();
        await("the code", () -> server.code("bind", PHONE) != null);
        // One second after sending, the button reads 9 seconds, so the countdown starts at 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9秒后可再次获取", ((TextView) add.findViewById(R.id.send_msg)).getText().toString());
        type(add, R.id.security_num, server.code("bind", PHONE));
        add.findViewById(R.id.edit_account).performClick();
        await("the new account", () -> "添加账号成功".equals(lastToast()) && add.isFinishing());

        // Pausing and resuming the select screen is what the test relies on to make it show the
        // card just added.
        controller.pause().resume();
        ListView cards = select.findViewById(R.id.listView);
        await("the card in the list", () -> shown(cards).contains("工商银行") && shown(cards).contains("6222020000005678"));
        assertEquals("13900001111", ((BankCard) cards.getItemAtPosition(0)).getPhone());
        // Tapping the first card starts the withdrawal screen, which must show that card's number.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        ExtractMoneyActivity extract = started(select, ExtractMoneyActivity.class);
        assertTrue(screenText(extract).contains("6222020000005678"));
    }

    @Test
    public void checksThePhoneBeforeSendingAndTheServerChecksTheCode() {
        logIn(PHONE, "gallery1");
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        String[][] phones = {{"", "手机号不能为空"}, {"1380000000", "手机号不正确位数"}};
        for (String[] phone : phones) {
            // The send button checks the current user's phone rather than a typed field, so the
            // test changes that phone to hit each message.
            UserUtil.getCurrentUser().setPhone(phone[0]);
            add.findViewById(R.id.send_msg).performClick();
            await(phone[1], () -> phone[1].equals(lastToast()));
        }
        // Neither failed check sent a request, so no code exists for the real phone.
        assertNull(server.code("bind", PHONE));

        UserUtil.getCurrentUser().setPhone(PHONE);
        fillBankCard(add);
        add.findViewById(R.id.send_msg).performClick();
        await("the code", () -> server.code("bind", PHONE) != null);
        // Picks whichever of two fixed codes differs from the one sent, so the typed code is wrong
        // whatever the server chose.
        String wrong = server.code("bind", PHONE).equals("000000") ? "111111" : "000000";
        type(add, R.id.security_num, wrong);
        // An empty card number fails the client form check first, before any request is made.
        type(add, R.id.card_num, "");
        add.findViewById(R.id.edit_account).performClick();
        await("the form check", () -> "请填入正确的格式数据".equals(lastToast()));
        type(add, R.id.card_num, "6222020000005678");
        add.findViewById(R.id.edit_account).performClick();
        await("the server's refusal", () -> "验证码错误".equals(lastToast()));
        // The failure toast and the server's reason were both shown, and the screen stays open for
        // another try.
        assertTrue(ShadowToast.showedToast("添加账号失败"));
        assertFalse(add.isFinishing());

        // After the refused add, the card list loads and holds no card.
        SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class).setup().get();
        await("the empty card list", () -> select.<ListView>findViewById(R.id.listView).getAdapter() != null);
        assertEquals(0, select.<ListView>findViewById(R.id.listView).getCount());
    }
}
