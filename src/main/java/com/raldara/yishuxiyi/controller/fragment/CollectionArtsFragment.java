/*
 * Lists Art items from a mine task in pages of 20, appending each page to a grid as the user
 * scrolls to the end and replacing the rows on pull-to-refresh; tapping an item opens its art
 * detail screen. The inherited state flag locks paging: each request sets it to REFRESHING and
 * onFinish sets it back to WAIT, so onScroll starts no second page while one is running. The page
 * index lives in the inherited indexSize field, which onScroll advances and onRefresh resets to 0.
 * When a page has rows, its total count is passed to an optional callback together with the type
 * given at creation.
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
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverArtAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.interfaces.DragGridViewListener;
import com.raldara.yishuxiyi.util.LogUtil;

import java.util.List;

//收藏的艺术品
public class CollectionArtsFragment extends BaseListFragment {

    /**
     * Read back from the arguments Bundle in initView and passed unchanged to numberCallback, so
     * the listener can tell which list sent the count.
     */
    private int type;
    private BaseListAdapter<Art> mAdapter;
    /**
     * Set only by getInstance and held in this field rather than in the arguments Bundle; every
     * use checks it for null.
     */
    private DragGridViewListener callBack;


    /**
     * The type goes into the arguments Bundle under "type", and initView reads it back with
     * getArguments(), so that call relies on the fragment having been built here.
     */
    public static CollectionArtsFragment getInstance(int type, DragGridViewListener callBack) {
        CollectionArtsFragment fragment = new CollectionArtsFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        fragment.setCallBack(callBack);
        return fragment;
    }

    /**
     * Runs before initData, in the order onCreateView uses, because getArtsList fills the adapter
     * created here.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        type = getArguments().getInt("type");
        mAdapter = new MainDiscoverArtAdapter(mContext);
        mCommonListView.getStagGridView();
        mCommonListView.setViewAdapter(mAdapter, 2);
        mCommonListView.getAbsListView().setOnScrollListener(this);
        mCommonListView.getAbsListView().setOnItemSelectedListener(null);
    }

    @Override
    public void initData() {
        super.initData();
        // Loads whatever page the inherited indexSize counter holds.
        getArtsList(indexSize);
    }

    /**
     * The parameter shadows the inherited indexSize field: the request sends the parameter, and
     * the failure branch writes the field through CollectionArtsFragment.this.
     */
    private void getArtsList(int indexSize) {
        state = REFRESHING;
        // The trailing arguments ask for page indexSize with 20 items per page.
        MineTaskImpl.getInstance().execute(mContext,
                TaskName.MineTaskName.GET_FOLLOW_ART_LIST,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof PagingList) {
                                PagingList<Art> list = (PagingList<Art>) object;
                                // A response marked as the first page replaces the adapter's rows
                                // instead of adding to them, which is how a refresh from page 0
                                // drops old items.
                                if (list.isFirst()) {
                                    mAdapter.removeAll();
                                }
                                if (list.getContent() != null
                                        && !list.getContent().isEmpty()) {
                                    // The total is reported only when the page has rows, so an
                                    // empty page leaves the listener's last count unchanged.
                                    if (callBack != null) {
                                        callBack.numberCallback(type, list.getTotalElements());
                                    }
                                    mAdapter.addAll(list.getContent());
                                    // The click listener is registered again after every append
                                    // with the adapter's list, and onItemClick indexes that list
                                    // by the tapped position.
                                    setItemClickListener(mAdapter.getList());
                                }
                                if(list.isLast()){
                                    loadAllData();
                                }
                            }
                        } else {
                            // Example: a scroll moved the field to 3 and page 3 fails, so the
                            // field drops back to 2 and the next scroll asks for 3 again; at 0 it
                            // stays 0.
                            showErrorMsg(bundle);
                            // The failed page is asked for again on the next scroll to the end.
                            if (indexSize > 0) CollectionArtsFragment.this.indexSize = indexSize - 1;
                        }
                        // These steps run on success and on failure alike: paging is unlocked, the
                        // swipe-refresh spinner stops and the grid is shown.
                        state = WAIT;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCommonListView.showAbsListView(true, mCommonListView.getStagGridView());
                    }
                }, mContext, indexSize, 20);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    private void setItemClickListener(final List<Art> list) {
        mCommonListView.getAbsListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long l) {
                        Art art = list.get(position);
                        UIControl.Discover.startArtDetailActivity(mContext, art);
                    }
                }
        );
    }

    private void setCallBack(DragGridViewListener callBack) {
        this.callBack = callBack;
    }

    /**
     * initView needs the inflated root, so it runs after super.onCreateView, and initData follows
     * because it fills the adapter that initView creates.
     */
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
        // Example: 20 rows with row 15 first and 5 visible gives 15 + 5 == 20, so the end is in
        // view; a list that fits on one screen keeps firstVisibleItem at 0 and loads nothing here.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // The next page is asked for only when no request is running and load_all is false,
            // and the load-more footer shows while it runs.
            if (state != REFRESHING && !load_all) {
                indexSize ++;
                getArtsList(indexSize);
                mCommonListView.displayLoadMore(true);
            }

            // With every page loaded, reaching the end just hides the footer.
            if(state != REFRESHING && load_all){
                mCommonListView.displayLoadMore(false);
            }
        }
    }

    /**
     * Pull-to-refresh restarts at page 0; the response's first-page flag then clears the old rows.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        indexSize = 0;
        getArtsList(indexSize);
    }
}
