/*
 * Lists discussion topics page by page, optionally limited to a search keyword, and opens a
 * topic's detail screen when a row is tapped. onCreateView builds the list, then initData reads
 * the keyword, checks for an app update only when there is no keyword, and requests a page.
 * getTopicList asks for 20 items at a time, and its callback clears or appends adapter rows and
 * sets load_all and state, which onScroll reads before asking for the next page. onRefresh starts
 * over from page 0.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.DiscoverTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverTopicAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.update.UpdateUtil;
import com.raldara.yishuxiyi.util.LogUtil;

import java.io.Serializable;

/**
 * 话题
 */
public class MainDiscoverTopicFragment extends BaseListFragment {

    /**
     * Raw type: an item is cast to Serializable only when its row is clicked.
     */
    private BaseListAdapter mAdapter;
    private String keyword;

    /**
     * Sets no arguments, so initData sees a null bundle and uses the empty keyword.
     */
    public static MainDiscoverTopicFragment getInstance() {
        return new MainDiscoverTopicFragment();
    }

    public static MainDiscoverTopicFragment getInstance(String keyword){
        MainDiscoverTopicFragment topicFragment = new MainDiscoverTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("common_key",keyword);
        topicFragment.setArguments(bundle);
        return topicFragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mAdapter = new MainDiscoverTopicAdapter(mContext, false);
        mCommonListView.setViewAdapter(mAdapter, 1);
        mCommonListView.getAbsListView()
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item is read from the adapter at click time, so rows appended by
                        // later pages are covered without setting the listener again.
                        UIControl.Discover.startTopicDetailActivity(mContext,
                                (Serializable) mAdapter.getItem(position));
                    }
                });
        mCommonListView.getAbsListView().setOnScrollListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // getString can still return null when the factory was given a null keyword;
        // TextUtils.isEmpty below treats null and the empty string alike.
        keyword = bundle == null ? "" : bundle.getString("common_key");
        LogUtil.i("BaseListView", this + " keyword:" + keyword);
        // The update check runs only for the unfiltered list, not for an instance made with a
        // keyword.
        if (TextUtils.isEmpty(keyword)) {
            new UpdateUtil(mContext).checkUpdate();
        }

        // indexSize is not reset here, so the first request uses whatever value the base class
        // holds.
        getTopicList(indexSize);
    }

    private void getTopicList(int indexSize) {
        // Marked REFRESHING before the request so onScroll starts no second load until the
        // callback sets WAIT.
        state = REFRESHING;
        DiscoverTaskImpl.getInstance()
                .execute(mContext, TaskName.DiscoverTaskName.GET_TOPIC_LIST, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof PagingList) {
                                @SuppressWarnings("unchecked")
                                PagingList<Topic> list = (PagingList<Topic>) object;
                                // load_all below records the same last-page flag, which onScroll
                                // reads to stop asking for more.
                                if (list.isLast()) {
                                    loadAllData();
                                }
                                // A first page replaces the old rows, so a refresh does not append
                                // page 0 after them.
                                if (list.isFirst()) {
                                    mAdapter.removeAll();
                                }
                                load_all = list.isLast();
                                if (list.getContent() != null && !list.getContent().isEmpty()) {
                                    mAdapter.addAll(list.getContent());
                                }
                            }
                        } else {
                            showErrorMsg(bundle);
                            // The failed page is asked for again on the next scroll to the end.
                            if (indexSize > 0) MainDiscoverTopicFragment.this.indexSize = indexSize - 1;
                        }
                        // Runs after success and failure alike, so the spinner stops and state
                        // returns to WAIT either way.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                        state = WAIT;
                    }
                }, mContext, indexSize, 20, keyword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initView runs first so mAdapter exists before the request from initData fills it.
        initView(view);
        initData();
        return view;
    }

    //==============ScrollListener================
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Fires once the list is scrolled off the top and its last row is visible:
        // firstVisibleItem 15 with 5 visible and 20 loaded gives 15 + 5 == 20.
        if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (state != REFRESHING && !load_all) {
                // indexSize is raised before the call, so after page 0 the request is for page 1;
                // a failed callback steps it back to 0.
                getTopicList(++indexSize);
                mCommonListView.displayLoadMore(true);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Back to page 0; its response is a first page, so the adapter is cleared and load_all is
        // set again.
        indexSize = 0;
        getTopicList(indexSize);
    }
}
