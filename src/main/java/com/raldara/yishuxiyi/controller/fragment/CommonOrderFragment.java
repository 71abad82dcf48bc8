/*
 * Loads order pages of 20 for a role and an order type given at creation, appending each page to a
 * list on scroll and replacing it on refresh or after a successful order action. Role and type
 * come from the arguments Bundle in initData and go into both the adapter and each request.
 * getData reads the inherited indexSize page counter and uses the inherited state flag as a lock
 * that onScroll checks; the failure branch moves the counter back by one.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.BuyTaskImpl;
import com.raldara.yishuxiyi.controller.adapter.OrderAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Order;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.interfaces.OrderActionCallBack;

/**
 * Description:我的购单，我的卖单的通用fragment
 */
public class CommonOrderFragment extends BaseListFragment {

    private static final String TAG = "MyBillFragment";
    private OrderAdapter mAdapter;

    /**
     * Both defaults are overwritten in initData from the arguments Bundle; 1 is also the role
     * value that, with order type 2, gets the action callback.
     */
    private int buyOrSell = 1; //买单，卖单
    private int orderType = 0;

    /**
     * The keys "order_role" and "order_type" are the ones initData reads back.
     */
    public static CommonOrderFragment getInstance(int buyOrSell, int orderType) {
        CommonOrderFragment fragment = new CommonOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_role", buyOrSell);
        bundle.putInt("order_type", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
    }

    /**
     * Setup happens here rather than in initView, so the adapter exists only after this runs;
     * onCreateView calls initView first and then this method.
     */
    @Override
    public void initData() {
        super.initData();
        buyOrSell = getArguments().getInt("order_role");
        orderType = getArguments().getInt("order_type");
        mAdapter = new OrderAdapter(mContext, buyOrSell, orderType);
        mCommonListView.setViewAdapter(mAdapter, 1);
        mCommonListView.getAbsListView().setOnItemSelectedListener(null);
        mCommonListView.getAbsListView().setOnScrollListener(this);
        // reload the list after an order action succeeds
        if(buyOrSell == 1 && orderType == 2){
            // Resetting indexSize to 0 makes the reload fetch the first page, whose first-page
            // flag clears the old rows.
            mAdapter.setActionCallBack(new OrderActionCallBack() {
                @Override
                public void callBack(boolean result) {
                    if(result){
                        indexSize = 0;
                        getData();
                    }
                }
            });
        }
        // Fetches whatever page indexSize holds when the fragment is set up.
        getData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Requests page indexSize (20 per page) for this role and type. State 0 means a request is in
     * flight, so onScroll will not ask for another page until onFinish sets it back to 1.
     */
    private void getData() {
        state = REFRESHING;
        // The trailing arguments send the role, the order type, page indexSize and a page size of
        // 20.
        BuyTaskImpl.getInstance().execute(mContext, TaskName.BuyTaskName.GET_ORDER_LIST,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof PagingList) {
                                PagingList<Order> list = (PagingList) object;
                                // A first-page response empties the adapter, so page 0 replaces
                                // the list rather than adding to it.
                                if (list.isFirst()) {
                                    mAdapter.removeAll();
                                }
                                if (list.getContent() != null
                                        && !list.getContent().isEmpty()) {
                                    mAdapter.addAll(list.getContent());
                                }
                                // load_all is set from the same last-page flag after loadAllData,
                                // so it turns true on the last page and back to false when page 0
                                // of a longer list loads.
                                if (list.isLast()) {
                                    loadAllData();
                                }
                                load_all = list.isLast();
                                // The list is shown only when a PagingList came back; a failure or
                                // other data leaves it as it was.
                                mCommonListView.showAbsListView(true, mCommonListView.getListView());
                            }
                        } else {
                            // Example: a scroll raised indexSize to 2 and page 2 fails, so it
                            // drops back to 1; at 0 it stays 0.
                            showErrorMsg(bundle);
                            // The failed page is asked for again on the next scroll to the end.
                            if (indexSize > 0) indexSize--;
                        }
                        state = WAIT;
                    }
                }, mContext, buyOrSell, orderType, indexSize, 20);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here instead of calling super.onCreateView, then initView and
        // initData run on it.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The last row is on screen after scrolling off the first: the next page is asked for.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // A page is asked for only when no request is running and load_all is false; the
            // load-more footer is shown while it runs.
            if (state != REFRESHING && !load_all) {
                indexSize++;
                getData();
                mCommonListView.displayLoadMore(true);
            }
        }
    }

    /**
     * Refresh restarts at page 0, and that page's first-page flag clears the old rows.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        indexSize = 0;
        getData();
    }
}
