/*
 * Shows the artists the user follows in a two-column grid, paged 20 at a time, with the paging
 * state (indexSize, state, load_all) taken from BaseListFragment. initData loads the first page
 * when the view is created, onScroll loads the next page at the bottom, and onRefresh starts again
 * from page 0. Each non-empty page reports its total, tagged with the fragment's type, to an
 * optional listener. Tapping a cell opens that artist's detail screen.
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
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverArtistAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.interfaces.DragGridViewListener;
import com.raldara.yishuxiyi.util.LogUtil;

import java.util.List;

/**
 * 收藏艺术家列表
 */
public class CollectionArtistsFragment extends BaseListFragment {

    private BaseListAdapter<Artist> mAdapter;
    /**
     * Kept only in this field and not in the arguments, so it is null on an instance the system
     * recreates; every use is null-checked.
     */
    private DragGridViewListener callBack;
    /**
     * Used only to tag the count sent to callBack; it is not sent with the request.
     */
    private int type;

    public static CollectionArtistsFragment getInstance(int type, DragGridViewListener callBack) {
        final CollectionArtistsFragment fragment = new CollectionArtistsFragment();
        final Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        fragment.setCallBack(callBack);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Read here rather than in onCreateView because onCreateView calls initView before
        // initData.
        type = getArguments().getInt("type");
        mAdapter = new MainDiscoverArtistAdapter(mContext);
        // The grid is set to two columns before the adapter is attached.
        mCommonListView.getGridView().setNumColumns(2);
        mCommonListView.setViewAdapter(mAdapter, 0);
        mCommonListView.getAbsListView().setOnScrollListener(this);
        mCommonListView.getAbsListView().setOnItemSelectedListener(null);
    }

    @Override
    public void initData() {
        super.initData();
        getFocusArtList(indexSize);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Requests page indexSize of size 20. Setting state to REFRESHING first keeps onScroll from
     * requesting another page meanwhile.
     */
    public void getFocusArtList(int indexSize) {
         state = REFRESHING;
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_FOCUS_AYTHOR_BY_USER_ID_ART_LIST, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                final int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    final ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    final Object object = baseResp.getData();
                    // Data that is not a PagingList is ignored, but the code after this block
                    // still shows the grid and resets state.
                    if (object instanceof PagingList<?>) {
                        final PagingList<Artist> list = (PagingList<Artist>) object;

                        if (list.isFirst()) {
                            mAdapter.removeAll();
                        }
                        // An empty or missing page adds no rows and does not report a count, so
                        // callBack is never told about a total of zero.
                        if (list.getContent() != null && !list.getContent().isEmpty()) {
                            if (callBack != null) {
                                callBack.numberCallback(type, list.getTotalElements());
                            }
                            mAdapter.addAll(list.getContent());
                            // Re-binds the click listener with the adapter's current list after
                            // each page, so positions index into every loaded artist.
                            setItemClickListener(mAdapter.getList());
                        }
                        if (list.isLast()) {
                    loadAllData();
                }
                    }
                } else {
                    showErrorMsg(bundle);
                    // The failed page is asked for again on the next scroll to the end.
                    if (indexSize > 0) CollectionArtistsFragment.this.indexSize = indexSize - 1;
                }
                // Unlike page 0 only, the grid is shown after every response, and state returns to
                // WAIT so scrolling can load again.
                mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                mSwipeRefreshLayout.setRefreshing(false);
                state = WAIT;
            }
        }, mContext, indexSize, 20);
    }

    private void setItemClickListener(final List<Artist> list) {
        mCommonListView.getAbsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                final Artist artist = list.get(position);
                UIControl.Discover.startArtitsDetailActivity(mContext, artist);
            }
        });
    }

    private void setCallBack(DragGridViewListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }



    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogUtil.d("BaseListView", "onScroll");

        // Same end-of-list test as a scroll listener elsewhere: the last row must be visible and
        // the first visible row must not be 0. On a failed request the page number is lowered
        // again.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (state!= REFRESHING) {
                if (!load_all) {
                    indexSize++;
                    getFocusArtList(indexSize);
                    mCommonListView.displayLoadMore(true);
                }
            }
            if (state!= REFRESHING && load_all) {
                mCommonListView.displayLoadMore(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        indexSize = 0;
        getFocusArtList(indexSize);
    }
}
