/*
 * Shows a paged two-column grid of artists of one type, optionally filtered by a keyword, and
 * loads more as the user scrolls. The static factories put the type and keyword into the
 * arguments. onCreateView builds the views, then initData reads the arguments and requests page 0.
 * getData asks for 20 items per page, and its callback replaces or appends adapter items, records
 * whether the last page arrived and returns state to WAIT. onScroll and onRefresh both go through
 * getData, using the indexSize, state and load_all fields from the base list fragment to pick the
 * next page and decide whether a request may start.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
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
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverArtistAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.util.LogUtil;

import java.util.List;

/**
 * 艺术家
 */
public class MainDiscoverArtistChildFragment extends BaseListFragment {

    /**
     * Filled by getData's callback; its list also backs the item click listener.
     */
    private BaseListAdapter<Artist> mAdapter;
    private String keyword;
    private int type;

    public static MainDiscoverArtistChildFragment getInstance(int type) {
        return getInstance(type, null);
    }

    /**
     * A null key is stored as is, and initData reads it back as the empty string through
     * getString's default, so the request never gets a null keyword.
     */
    public static MainDiscoverArtistChildFragment getInstance(int type, String key) {
        MainDiscoverArtistChildFragment fragment = new MainDiscoverArtistChildFragment();
        Bundle data = new Bundle();
        data.putInt("artist_type", type);
        data.putString("common_key", key);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mAdapter = new MainDiscoverArtistAdapter(mContext);
        mCommonListView.setViewAdapter(mAdapter, 0);
        // Two columns, so a page of 20 artists fills ten rows.
        mCommonListView.getGridView().setNumColumns(2);
        mCommonListView.getAbsListView().setOnItemSelectedListener(null);
        // Registers this fragment as scroll listener so onScroll below can request the next page.
        mCommonListView.getAbsListView().setOnScrollListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Paging restarts at page 0 each time the view is built, whatever the base class left in
        // indexSize.
        indexSize = 0;
        Bundle bundle = getArguments();
        type = bundle.getInt("artist_type");
        keyword = bundle.getString("common_key", "");
        LogUtil.i("BaseListView", this + " keyword:" + keyword);

        getData(type, indexSize);
    }

    /**
     * The parameter is the page being asked for and shadows the field, so the callback goes
     * through the outer instance when it has to step the field back.
     */
    private void getData(int type, int indexSize) {
        // Marked REFRESHING before the request so onScroll starts no second load until the
        // callback sets WAIT.
        state = REFRESHING;
        DiscoverTaskImpl.getInstance()
                .execute(mContext, TaskName.DiscoverTaskName.GET_AUTHORIST_LIST_BY_TYPE, new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof PagingList) {
                                @SuppressWarnings("unchecked")
                                PagingList<Artist> list = (PagingList<Artist>) object;
                                // A first page replaces what the adapter holds, so a
                                // pull-to-refresh does not append page 0 after the old items.
                                if (list.isFirst()) {
                                    mAdapter.removeAll();
                                }
                                // load_all is only cleared by a later response that is not the
                                // last page, for example the page 0 answer after a refresh.
                                load_all = list.isLast();
                                if (list.isLast()) {
                                    loadAllData();
                                }
                                if (list.getContent() != null && !list.getContent().isEmpty()) {
                                    mAdapter.addAll(list.getContent());
                                    // The listener is set again after each append so its position
                                    // lookup covers every loaded item.
                                    setItemClickListener(mAdapter.getList());
                                }
                            }
                        } else {
                            showErrorMsg(bundle);
                            // The failed page is asked for again on the next scroll to the end.
                            if (indexSize > 0) MainDiscoverArtistChildFragment.this.indexSize = indexSize - 1;
                        }
                        // These three steps run on success and on failure alike, so the spinner
                        // stops and paging is unblocked even when a request fails.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                        state = WAIT;
                    }
                }, mContext, type + "", indexSize, 20, keyword);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    private void setItemClickListener(final List<Artist> list) {
        mCommonListView.getAbsListView()
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the adapter's list, so grid position 3 opens the
                        // fourth loaded artist.
                        Artist artist = list.get(position);
                        UIControl.Discover.startArtitsDetailActivity(mContext, artist);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initView must run first: it creates mAdapter, which the request started by initData
        // fills.
        initView(view);
        initData();
        return view;
    }

    //==============ScrollListener================
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Fires when the grid is scrolled off the top and its last item is visible: with 20 items
        // loaded, firstVisibleItem 12 and 8 visible gives 12 + 8 == 20.
        if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (state != REFRESHING && !load_all) {
                // indexSize is raised before the call, so from page 2 the request is for page 3; a
                // failed callback sets it back to 2.
                getData(type, ++indexSize);
                mCommonListView.displayLoadMore(true);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Back to page 0; its response is a first page, so the adapter is cleared and load_all is
        // set again from it.
        indexSize = 0;
        getData(type, indexSize);
    }
}
