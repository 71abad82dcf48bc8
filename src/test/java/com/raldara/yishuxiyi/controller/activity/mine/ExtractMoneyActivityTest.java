/*
 * Drives a withdrawal end to end through the real screens. Seeded money data gives the account one
 * sale record and one bank card. The account manager shows the balance, its button opens the card
 * list, and a tapped card opens the withdrawal form. One test withdraws part of the balance and
 * then checks the lower balance and the withdraw tab on a newly built account screen. The other
 * checks that bad amounts are refused and that the balance stays as it was.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExtractMoneyActivityTest extends MoneyTestBase {

    /**
     * One record of 28000 gives the 28000.0 balance that both tests start from, and the single
     * card is the only row in the card list.
     */
    private static final String MONEY = "{\"records\":[{\"user\":\"13800000001\",\"type\":1,\"amount\":28000,\"name\":\"春山图\"}],"
            + "\"bankCards\":[{\"user\":\"13800000001\",\"bankName\":\"招商银行\",\"bankOpenName\":\"杭州分行\","
            + "\"cardNumber\":\"6225880000001234\",\"name\":\"王青山\",\"type\":1}]}";

    /** From the account manager's 提现 button through the card list to the withdrawal screen of the card. */
    private ExtractMoneyActivity openWithdrawal(AccountSecondManagerActivity account) {
        // Waiting for the balance first means the account data has loaded before the button is
        // tapped.
        await("the balance", () -> "28000.0".contentEquals(((TextView) account.findViewById(R.id.available_sum)).getText()));
        account.findViewById(R.id.edit_account).performClick();
        SelectBankActivity select = started(account, SelectBankActivity.class);
        ListView cards = select.findViewById(R.id.listView);
        await("the cards", () -> shown(cards).contains("招商银行") && shown(cards).contains("6225880000001234"));
        // Position 0 is the only seeded card.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        return started(select, ExtractMoneyActivity.class);
    }

    @Test
    public void withdrawsToAPickedCardAndTheWithdrawTabShowsIt() throws Exception {
        seedMoney(MONEY);
        ExtractMoneyActivity extract = openWithdrawal(openAccountManager("13800000001", "gallery1"));
        String shown = screenText(extract);
        for (String s : new String[]{"招商银行", "杭州分行", "6225880000001234", "王青山", "28000.0"}) assertTrue(s, shown.contains(s));

        // Withdrawing 5000 from 28000 should leave 23000, which a newly built account screen must
        // show once it reloads.
        type(extract, R.id.extract_money, "5000");
        extract.findViewById(R.id.submit).performClick();
        await("the withdrawal", () -> "申请提取成功".equals(lastToast()) && extract.isFinishing());

        AccountSecondManagerActivity again = Robolectric.buildActivity(AccountSecondManagerActivity.class).setup().get();
        await("the lower balance", () -> "23000.0".contentEquals(((TextView) again.findViewById(R.id.available_sum)).getText()));
        again.findViewById(R.id.take_out).performClick();
        await("the withdraw tab", () -> shown(recordList(again, 3)).contains("提现记录"));
        assertTrue(shown(recordList(again, 3)).contains("5000.0"));
    }

    @Test
    public void refusesAnEmptyZeroOrNonNumericAmountAndOneAboveTheBalance() throws Exception {
        seedMoney(MONEY);
        ExtractMoneyActivity extract = openWithdrawal(openAccountManager("13800000001", "gallery1"));
        // Empty, zero and a lone dot all fail the phone's own check with the same toast, so the
        // loop repeats one check for each.
        for (String amount : new String[]{"", "0", "."}) {
            type(extract, R.id.extract_money, amount);
            extract.findViewById(R.id.submit).performClick();
            await("the amount check", () -> "请输入提现金额".equals(lastToast()));
        }
        // 28000.5 passes the phone's check but is half a unit above the balance, so the refusal
        // comes from the server and the form stays open.
        type(extract, R.id.extract_money, "28000.5");
        extract.findViewById(R.id.submit).performClick();
        await("the server's refusal", () -> "可用余额不足".equals(lastToast()));
        assertFalse(extract.isFinishing());

        AccountSecondManagerActivity again = Robolectric.buildActivity(AccountSecondManagerActivity.class).setup().get();
        await("the unchanged balance", () -> "28000.0".contentEquals(((TextView) again.findViewById(R.id.available_sum)).getText()));
    }
}
