/*
 * Shows the trading home screen for either a buyer or a seller. The role comes from the
 * "order_type" argument that getInstance stores and initData reads: 1 is buyer, and any other
 * value is seller. initView binds the header views and click targets. initData then starts a
 * trade-count request that fills the badges, a user-info or account request depending on the role,
 * and two TradingListFragment children for that role. Only one child sits in the container at a
 * time, and the radios swap them through addFragmentToStack. initView must run before initData,
 * because the visibility changes and request answers write to the views it binds.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.fragment.base.BaseFragment;
import com.raldara.yishuxiyi.domain.User;
import com.raldara.yishuxiyi.domain.buy.TradeNum;
import com.raldara.yishuxiyi.domain.mine.MoneyManager;
import com.raldara.yishuxiyi.interfaces.TradingCallback;
import com.raldara.yishuxiyi.util.UserUtil;
import com.raldara.yishuxiyi.util.Utils;

public class MainTradingFragment extends BaseFragment {


    /**
     * Both children are built once in initData and reused, so switching radios shows the same
     * instance again rather than a fresh list.
     */
    private TradingListFragment auctionFragment;
    private TradingListFragment biddingFragment;
    /**
     * Role code; it stays 1 until initData copies the argument over it, and showData reads it
     * whenever the counts arrive.
     */
    private int type = 1;

    private View buyLayout;
    /**
     * Badge counts; which total lands in each of mCount_1 and mCount_2 depends on type, as traced
     * in showData.
     */
    private TextView mCount_1;
    private TextView artsVolume;
    private TextView specialVolume;
    private TextView artistVolume;
    private TextView mCount_2;
    private TextView seller_total_money;
    private View sellLayout;
    private RadioButton auctionRadio;
    private RadioButton biddingRadio;

    private TradingCallback callback = new TradingCallback() {
        @Override
        public void callBack(int count, int type, int state) {

        }

    };

    /**
     * Passing 1 gives the buyer layout; any other value, 0 included, gives the seller layout.
     */
    public static MainTradingFragment getInstance(int type) {
        MainTradingFragment fragment = new MainTradingFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("order_type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View rootView) {
        artsVolume = (TextView) rootView.findViewById(R.id.artsVolume);
        specialVolume = (TextView) rootView.findViewById(R.id.specialVolume);
        artistVolume = (TextView) rootView.findViewById(R.id.artistVolume);
        mCount_1 = (TextView) rootView.findViewById(R.id.count_1);
        mCount_2 = (TextView) rootView.findViewById(R.id.count_2);
        seller_total_money = (TextView) rootView.findViewById(R.id.seller_total_money);

        sellLayout = rootView.findViewById(R.id.seller_top);
        buyLayout = rootView.findViewById(R.id.buyer_top);
        buyLayout.setOnClickListener(this);
        sellLayout.setOnClickListener(this);

        auctionRadio = (RadioButton) rootView.findViewById(R.id.trading_auction_radio);
        biddingRadio = (RadioButton) rootView.findViewById(R.id.trading_bidding_radio);
        auctionRadio.setOnClickListener(this);
        biddingRadio.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Issued before type is read from the arguments; the answer is routed by whatever value
        // type holds when showData runs.
        getcountTradeNumByStoreId();
        type = getArguments().getInt("order_type");
        if (1 == type) {
            buyLayout.setVisibility(View.VISIBLE);
            sellLayout.setVisibility(View.GONE);
            getUserInfo();
        } else {
            buyLayout.setVisibility(View.GONE);
            sellLayout.setVisibility(View.VISIBLE);
            getMoneyInfo();
        }

        // auctionFragment gets 0 and biddingFragment gets 1 as the second argument, both with the
        // same role.
        auctionFragment = TradingListFragment.getInstance(type, 0);
        auctionFragment.setCallback(callback);

        biddingFragment = TradingListFragment.getInstance(type, 1);
        biddingFragment.setCallback(callback);
        // The auction child is shown first; the radio handlers switch between the two later.
        addFragmentToStack(auctionFragment);
    }


    /**
     * replace removes whatever child is in the container. No back stack entry is added, so Back
     * does not return to the previous list.
     */
    private void addFragmentToStack(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buyer_top:
                UIControl.Common.startCollectionsActivity(mContext);
                break;
            case R.id.seller_top:
                UIControl.Common.startAccountSecondManagerActivity(mContext);
                break;
            // Each radio unchecks the other by hand so only one appears selected after a swap.
            case R.id.trading_auction_radio:
                addFragmentToStack(auctionFragment);
                biddingRadio.setChecked(false);
                break;
            case R.id.trading_bidding_radio:
                addFragmentToStack(biddingFragment);
                auctionRadio.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * 查询交易数量
     */
    private void getcountTradeNumByStoreId() {
        // Counts are requested for the current user's id. A result other than RESULT_OK shows the
        // error from the bundle, and a data object that isn't a TradeNum is ignored.
        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.COUNT_TRADE_NUM_BY_STORE_ID, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();

                    if (object instanceof TradeNum) {
                        TradeNum mTradeNum = (TradeNum) object;
                        showData(mTradeNum);
                    }
                } else {
                    showErrorMsg(bundle);
                }
            }
        }, mContext, UserUtil.getCurrentUser().getId());
    }


    /**
     * Fills the badges in two passes keyed on type, and each write happens only for a count above
     * zero, so a zero leaves the badge as it was. For type 1, the buy-auction count goes into
     * mCount_1, then (1 is not 0) the buy-procurement count into mCount_2. For type 0, the
     * sell-procurement count goes into mCount_2, then the sell-auction count into mCount_1. For
     * any other value both passes write mCount_2, sell-procurement first and buy-procurement
     * second, so a positive buy-procurement count wins.
     */
    private void showData(TradeNum mTradeNum) {
        if (type == 1) {
            //买家:买家竞拍订单,采购管理
            if (mTradeNum.getBuyAuctionNum() > 0) {
                mCount_1.setVisibility(View.VISIBLE);
                mCount_1.setText(mTradeNum.getBuyAuctionNum() + "");
            }
        } else {
            //卖家:卖家竞拍订单，收购订单
            if (mTradeNum.getSellProcurementNum() > 0) {
                mCount_2.setVisibility(View.VISIBLE);
                mCount_2.setText(mTradeNum.getSellProcurementNum() + "");
            }
        }

        if (type == 0) {
            if (mTradeNum.getSellAuctionNum() > 0) {
                mCount_1.setVisibility(View.VISIBLE);
                mCount_1.setText(mTradeNum.getSellAuctionNum() + "");
            }
        } else {
            if (mTradeNum.getBuyProcurementNum() > 0) {
                mCount_2.setVisibility(View.VISIBLE);
                mCount_2.setText(mTradeNum.getBuyProcurementNum() + "");
            }
        }

    }

    /**
     * Seller side only: writes the account sum, formatted through R.string.price, into
     * seller_total_money, and shows the bundle's error on failure.
     */
    private void getMoneyInfo() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACCOUNT_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();

                    if (object instanceof MoneyManager) {
                        MoneyManager moneyManager = (MoneyManager) object;
                        seller_total_money.setText(getString(R.string.price, moneyManager.getSum()));
                    }
                } else {
                    showErrorMsg(bundle);
                }
            }
        }, mContext, 0, 1, 20);
    }

    /**
     * Buyer side only: stores the fetched user through UserUtil.setInstance, then writes the
     * favourite item, topic and author counts into the three header lines. Unlike the other two
     * requests, a failed result shows no error message.
     */
    private void getUserInfo() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_USER_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();

                    if (object instanceof User) {
                        User user = (User) object;
                        UserUtil.setInstance(user);
                        Utils.stringFormat(artsVolume, R.string.trading_attention_tip1, user.getFavItemCount() + "");
                        Utils.stringFormat(specialVolume, R.string.trading_attention_tip2, user.getFavTopicCount() + "");
                        Utils.stringFormat(artistVolume, R.string.trading_attention_tip3, user.getFavAuthorCount() + "");
                    }
                }
            }
        }, mContext);
    }
}
