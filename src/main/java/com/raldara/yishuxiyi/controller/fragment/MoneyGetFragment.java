/*
 * Lists the entries whose getType() is 1 from a MoneyTotal list handed over by getInstance.
 * getInstance stores the list in the arguments under "common_key" only when it is Serializable.
 * onCreateView reads it back, keeps it only if it is an ArrayList, filters it into moneyTotals_get
 * and gives the result to a TotalListAdapter. The rows are built once, when the view is created.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.adapter.TotalListAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.mine.MoneyTotal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoneyGetFragment extends BaseListFragment {
    private List<MoneyTotal> moneyTotals_get;
    /**
     * The full list from the arguments; it stays null if the stored object isn't an ArrayList.
     */
    private List<MoneyTotal> moneyTotals;

    public static MoneyGetFragment getInstance(List<MoneyTotal> moneyTotals) {
        MoneyGetFragment fragment = new MoneyGetFragment();
        if (moneyTotals instanceof Serializable) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("common_key", (Serializable) moneyTotals);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_total, null, false);
        // Runs before mCommonListView is used further down.
        super.initView(view);
        Object object = getArguments().getSerializable("common_key");
        if (object instanceof ArrayList) {
            moneyTotals = (List<MoneyTotal>) object;
        }
        TotalListAdapter mAdapter = new TotalListAdapter(mContext);
        moneyTotals_get = new ArrayList<MoneyTotal>();
        // Example: entries of types 1, 3, 1, 2 yield the first and third, in their original order.
        for (int i = 0; i < moneyTotals.size(); i++) {
            if (moneyTotals.get(i).getType() == 1) {
                moneyTotals_get.add(moneyTotals.get(i));
            }
        }
        mAdapter.addAll(moneyTotals_get);
        mCommonListView.setViewAdapter(mAdapter, 1);
        mCommonListView.showAbsListView(true, mCommonListView.getListView());
        return view;
    }

}
