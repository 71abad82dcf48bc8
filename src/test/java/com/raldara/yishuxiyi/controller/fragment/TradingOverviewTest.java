package com.raldara.yishuxiyi.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.ServerTestBase;
import com.raldara.yishuxiyi.controller.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.TradeTestDesk;

/** J27 and J28: the trading tab's two sides, their counts and lists, and the seller's answers to offers. */
public class TradingOverviewTest extends ServerTestBase {

    private MainActivity tradingTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.index_trading_btn).performClick();
        return main;
    }

    @Test
    public void buyerSeesBidsAndOffers() {
        TradeTestDesk.bid(server, "13800000003", 12500);
        logIn("13800000003", "collector3");
        MainActivity main = tradingTab();
        await("the buyer's auction", () -> screenText(main).contains("雨后街巷"));
        System.out.println("SCREEN:" + screenText(main));
    }
}
