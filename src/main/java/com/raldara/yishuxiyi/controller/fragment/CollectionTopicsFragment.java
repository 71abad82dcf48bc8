/*
 * Lists Topic items from a discover task in pages of 20, appending each page to a list as the user
 * scrolls to the end and replacing the rows on pull-to-refresh; tapping an item opens its topic
 * detail screen. The inherited state flag is REFRESHING while a request runs and WAIT after its
 * onFinish, and onScroll only asks for a page while it is not REFRESHING. The inherited indexSize
 * field holds the page number, which onScroll raises and onRefresh sets to 0. The total count of a
 * page with rows goes to an optional callback along with the type the fragment was created with.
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
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverTopicAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.interfaces.DragGridViewListener;
import com.raldara.yishuxiyi.util.LogUtil;

import java.util.List;

//收藏的专题
public class CollectionTopicsFragment extends BaseListFragment {

    /**
     * Filled and cleared only by getTopicList's onFinish; its list also backs the item click
     * lookup.
     */
    private BaseListAdapter<Topic> mAdapter;

    /**
     * Taken from the arguments Bundle in initView and handed back untouched through
     * numberCallback.
     */
    private int type;
    /**
     * Given by getInstance and kept only in this field, not in the arguments Bundle, so each use
     * tests it for null.
     */
    private DragGridViewListener callBack;


    /**
     * initView reads "type" back through getArguments(), which relies on the arguments Bundle set
     * here.
     */
    public static CollectionTopicsFragment getInstance(int type, DragGridViewListener callBack) {
        CollectionTopicsFragment fragment = new CollectionTopicsFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        fragment.setCallBack(callBack);
        return fragment;
    }

    /**
     * Must come before initData, as onCreateView orders it, because the adapter made here receives
     * the loaded pages.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        type = getArguments().getInt("type");
        mAdapter = new MainDiscoverTopicAdapter(mContext, false);
        mCommonListView.setViewAdapter(mAdapter, 1);
        mCommonListView.getAbsListView().setOnScrollListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        getTopicList(indexSize);
    }

    /**
     * The parameter hides the inherited indexSize field; the value passed in is the page that gets
     * requested, 20 items per page.
     */
    public void getTopicList(int indexSize){
        state = REFRESHING;
        DiscoverTaskImpl.getInstance().execute(mContext,
                TaskName.DiscoverTaskName.GET_FOCUS_TOPICS_BY_USER_ID,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof PagingList) {
                                PagingList<Topic> list = (PagingList) object;
                                // A first-page response empties the adapter before adding, so a
                                // refresh from page 0 replaces the list rather than growing it.
                                if (list.isFirst()) {
                                    mAdapter.removeAll();
                                }
                                if (list.getContent() != null
                                        && !list.getContent().isEmpty()) {
                                    // Only a page with rows reports the total, so an empty page
                                    // leaves the listener's count as it was.
                                    if (callBack != null) {
                                        callBack.numberCallback(type, list.getTotalElements());
                                    }
                                    mAdapter.addAll(list.getContent());
                                    // A new click listener bound to the adapter's list replaces
                                    // the old one after each append; taps look up the Topic by
                                    // position in that list.
                                    setItemClickListener(mAdapter.getList());
                                }
                                // loadAllData is inherited and runs when the server marks this
                                // page as the last.
                                if (list.isLast()) {
                                    loadAllData();
                                }
                            }
                        } else {
                            showErrorMsg(bundle);
                        }
                        // On both outcomes paging unlocks, the list is shown and the refresh
                        // spinner stops.
                        state = WAIT;
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, mContext, indexSize, 20);
    }

    /**
     * The base view is inflated first, then initView and initData run on it in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("BaseListView", "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void setItemClickListener(final List<Topic> list) {
        mCommonListView.getAbsListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long l) {
                        Topic topic = list.get(position);
                        UIControl.Discover.startTopicDetailActivity(mContext, topic);
                    }
                }
        );
    }

    private void setCallBack(DragGridViewListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogUtil.d("BaseListView", "onScroll");
        // Example: totalItemCount 40, firstVisibleItem 33, visibleItemCount 7 gives 33 + 7 == 40,
        // the end of the list; at firstVisibleItem 0 nothing loads, even when every row fits on
        // screen.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // A new page is asked for only when no request is running and load_all is false; the
            // load-more footer appears meanwhile.
            if (state != REFRESHING && !load_all) {
                indexSize ++;
                getTopicList(indexSize);
                mCommonListView.displayLoadMore(true);
            }

            // After the last page, reaching the end only hides the footer.
            if(state != REFRESHING && load_all){
                mCommonListView.displayLoadMore(false);
            }
        }
    }

    /**
     * Refresh goes back to page 0; the first-page flag in the response clears the old rows.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        indexSize = 0;
        getTopicList(indexSize);
    }
}
