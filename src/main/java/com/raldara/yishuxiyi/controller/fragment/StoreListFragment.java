/*
 * Shows the stores of one type in a paged list, 20 per page, with pull-to-refresh and loading at
 * the end of the list. The type travels in the arguments under "common_key". initView attaches a
 * StoreListAdapter and makes this fragment the scroll listener, and initData starts at page 0.
 * When a getData request finishes, the fragment clears the rows on a first page, appends that
 * page's stores and records in load_all whether it was the last page. onScroll asks for the next
 * page only while no request runs and load_all is false, and onRefresh goes back to page 0.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.StoreTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.StoreListAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.util.LogUtil;

import java.util.List;

public class StoreListFragment extends BaseListFragment
{
    private BaseListAdapter<Store> mAdapter;
    private int shopType;

    public static StoreListFragment getInstance(int type)
    {
        StoreListFragment fragment = new StoreListFragment();
        Bundle bundle = new Bundle();
        // putSerializable boxes the int, and getInt in initData can still read it because the
        // stored value is an Integer.
        bundle.putSerializable("common_key", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view)
    {
        super.initView(view);
        mAdapter = new StoreListAdapter(mContext);
        mCommonListView.setViewAdapter(mAdapter, 1);
        mCommonListView.setBackgroundColor(getResources().getColor(R.color.white));
        // This fragment receives the list's scroll events, so onScroll below drives the loading of
        // further pages.
        mCommonListView.getListView().setOnScrollListener(this);
    }

    @Override
    public void initData()
    {
        super.initData();
        shopType = getArguments().getInt("common_key");
        // Paging starts at page 0 whenever the view is built, also when the pager rebuilds it.
        indexSize = 0;
        getData(shopType, indexSize);
    }

    private void getData(int shopType, final int indexSize)
    {
        // Set before the request so that onScroll starts no second request while this one runs;
        // onFinish sets it back to WAIT.
        state = REFRESHING;
        StoreTaskImpl.getInstance().execute(mContext, TaskName.StoreTaskName.GET_STORE_LIST_BY_TYPE, new AbstractTaskListener()
        {
            @Override
            public void onFinish(Bundle bundle)
            {
                int r = bundle.getInt("result");
                if (r == 0)
                {
                    ResponseImpl resp = (ResponseImpl) bundle.getSerializable("data");
                    Object obj = resp.getData();
                    if (obj instanceof com.raldara.yishuxiyi.domain.PagingList<?>)
                    {
                        final PagingList<Store> data = (PagingList<Store>) obj;
                        // Once a page comes back marked as last, onScroll stops asking for more.
                        load_all = data.isLast();
                        // A first page clears the old rows, so a refresh replaces the list instead
                        // of appending to it.
                        if (data.isFirst())
                        {
                            mAdapter.removeAll();
                        }
                        if (data.isLast())
                        {
                            loadAllData();
                        }
                        if(data.getContent() != null && !data.getContent().isEmpty())
                        {
                            mAdapter.addAll(data.getContent());
                            // The listener is bound to the adapter's list of all loaded stores, so
                            // a clicked position maps into the whole list and not only this page.
                            setItemClickListener(mAdapter.getList());
                        }
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                    }
                }
                else
                {
                    showErrorMsg(bundle);
                    // The failed page is asked for again on the next scroll to the end.
                    if (indexSize > 0) StoreListFragment.this.indexSize = indexSize - 1;
                }

                // The parameter indexSize here is the page that was requested, not the shared
                // field; for page 0 the list is shown even after an error, such as a failed
                // refresh.
                if (indexSize == 0)
                {
                    mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                }

                mSwipeRefreshLayout.setRefreshing(false);
                state = WAIT;
            }
        }, mContext, shopType, indexSize, 20);
    }

    private void setItemClickListener(final List<Store> data)
    {
        mCommonListView.getAbsListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Store store= data.get(position);
                UIControl.Store.startStoreDetailActivity(mContext, store);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogUtil.d("BaseListView", "onScroll");
        // Skipped while the first row is visible, so a list that fits on one screen never starts a
        // further load.
        if (firstVisibleItem != 0)
        {
            // True when the last row is on screen; for example, first visible 14 plus 6 visible
            // equals 20 loaded.
            if (firstVisibleItem + visibleItemCount == totalItemCount)
            {
                if (state != REFRESHING && !load_all)
                {
                    // The page number is raised before the request, giving pages 0, 1, 2 and so
                    // on; if page 3 fails, onFinish sets the field back to 2, so the next scroll
                    // asks for page 3 again.
                    indexSize++;
                    getData(shopType, indexSize);
                    mCommonListView.displayLoadMore(true);
                }
                if (state != REFRESHING && load_all)
                {
                    mCommonListView.displayLoadMore(false);
                }
            }
        }
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        indexSize = 0;
        getData(shopType, indexSize);
    }
}
