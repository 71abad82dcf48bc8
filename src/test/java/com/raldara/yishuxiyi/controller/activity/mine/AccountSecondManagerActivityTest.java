/*
 * Seeds money records into the fake server, then checks the account manager's sums, the
 * all-records list and the three tabs that each show one record type. It also checks paging, which
 * loads 20 rows at a time. recordList(account, index) can return null while the pager has not
 * built that tab's view, so the waits test it before counting rows.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.domain.mine.MoneyTotal;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class AccountSecondManagerActivityTest extends MoneyTestBase {

    @Test
    public void showsSumsAndEachKindOfRecordInItsTab() throws Exception {
        // The last record belongs to another user and must never appear in any list.
        seedMoney("{\"records\":["
                + "{\"user\":\"13800000001\",\"type\":1,\"amount\":28000,\"name\":\"春山图\"},"
                + "{\"user\":\"13800000001\",\"type\":2,\"amount\":500,\"name\":\"晨光\"},"
                + "{\"user\":\"13800000001\",\"type\":3,\"amount\":3000},"
                + "{\"user\":\"13800000002\",\"type\":1,\"amount\":56000,\"name\":\"行者\"}]}");
        AccountSecondManagerActivity account = openAccountManager("13800000001", "gallery1");

        // The sums arrive from the server after setup, hence the wait; the total carries a
        // currency sign while the held and available sums are bare numbers.
        await("the sums", () -> "￥25000.0".contentEquals(((TextView) account.findViewById(R.id.account)).getText()));
        assertEquals("0.0", ((TextView) account.findViewById(R.id.holdSum)).getText().toString());
        assertEquals("25000.0", ((TextView) account.findViewById(R.id.available_sum)).getText().toString());

        await("all records", () -> shown(recordList(account, 0)).contains("提现记录"));
        String all = shown(recordList(account, 0));
        for (String s : new String[]{"春山图", "28000.0", "收入", "晨光", "500.0", "支出", "3000.0", "提现"})
            assertTrue(s, all.contains(s));
        assertFalse(all.contains("行者"));

        // Tab i + 1 shows record type i + 1, and each type is seeded once for this user, so each
        // tab's list holds exactly one row and the pager moves to page i + 1.
        int[] tabs = {R.id.income, R.id.pay, R.id.take_out};
        String[] only = {"春山图", "晨光", "提现记录"};
        for (int i = 0; i < 3; i++) {
            account.findViewById(tabs[i]).performClick();
            // A fresh effectively final copy of the index is needed for the lambdas below.
            int type = i + 1;
            await("tab " + type, () -> recordList(account, type) != null && recordList(account, type).getCount() == 1);
            await("tab " + type + " shown", () -> shown(recordList(account, type)).contains(only[type - 1]));
            assertEquals(type, account.<android.support.v4.view.ViewPager>findViewById(R.id.viewPager).getCurrentItem());
        }
    }

    /** The account manager of 青山艺廊 with 25 records of income, 作品1 to 作品25. */
    private AccountSecondManagerActivity manyRecords() throws Exception {
        // Each record gets its own amount and name (1 to 25), so a page loaded twice would show
        // fewer distinct names than rows.
        StringBuilder records = new StringBuilder("{\"records\":[");
        for (int i = 1; i <= 25; i++)
            records.append(i > 1 ? "," : "").append("{\"user\":\"13800000001\",\"type\":1,\"amount\":")
                    .append(i).append(",\"name\":\"作品").append(i).append("\"}");
        seedMoney(records.append("]}").toString());
        return openAccountManager("13800000001", "gallery1");
    }

    @Test
    public void loadsTheNextPageWhenTheUserScrollsToTheEnd() throws Exception {
        AccountSecondManagerActivity account = manyRecords();

        await("page one", () -> recordList(account, 0) != null && recordList(account, 0).getCount() == 20);
        ListView list = recordList(account, 0);
        // Selecting row 19, the last of the first 20-row page, brings the list to its end, which
        // triggers the request for page two.
        list.setSelection(19);
        await("page two added to page one", () -> list.getCount() == 25);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 25; i++) names.add(((MoneyTotal) list.getItemAtPosition(i)).getCollctionName());
        // 25 distinct names prove that page two was appended rather than page one repeated.
        assertEquals(25, names.size());
        list.setSelection(24);
        await("the last rows on screen", () -> shown(list).contains("作品") && list.getLastVisiblePosition() == 24);
    }

    @Test
    public void aTabBuiltAgainStartsAtItsFirstPage() throws Exception {
        AccountSecondManagerActivity account = manyRecords();
        await("page one", () -> recordList(account, 0) != null && recordList(account, 0).getCount() == 20);
        recordList(account, 0).setSelection(19);
        await("page two", () -> recordList(account, 0).getCount() == 25);
        // Two tabs on, the pager drops the first tab's view; back there it builds it again.
        account.findViewById(R.id.income).performClick();
        account.findViewById(R.id.pay).performClick();
        // A null list means the pager has dropped the all-records view, so going back there must
        // rebuild the list.
        await("the first tab dropped", () -> recordList(account, 0) == null);
        account.findViewById(R.id.all_information).performClick();
        // The rebuilt list must begin again at page one: at least 20 rows and no name repeated,
        // which would happen if the old paging state carried over.
        await("the first page again, each record once", () -> {
            ListView list = recordList(account, 0);
            Set<String> names = new HashSet<>();
            for (int i = 0; list != null && i < list.getCount(); i++) names.add(((MoneyTotal) list.getItemAtPosition(i)).getCollctionName());
            return names.size() >= 20 && names.size() == list.getCount();
        });
    }
}
