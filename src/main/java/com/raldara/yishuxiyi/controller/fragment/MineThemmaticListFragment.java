/*
 * Lists the topics created for the current user's id, twenty per page, and lets a long press edit
 * or delete one. Every load goes through getTopicListByStoreId, which takes a page index and works
 * with the indexSize, state and load_all fields inherited from BaseListFragment. onStart,
 * pull-to-refresh, a successful delete and an OK result for request 10002 all reset paging to page
 * 0. onScroll asks for the next page once the last row is visible. A long press opens a bottom
 * popup: delete leads to a confirm dialog and then deleteTopic, and edit opens the manager screen
 * for the topic's id.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverTopicAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

public class MineThemmaticListFragment extends BaseListFragment {
    private MainDiscoverTopicAdapter adapter;
    /**
     * Last page received; the next answer replaces it.
     */
    private PagingList<Topic> data;

    /**
     * Holds the most recent popup. The dialog and the button listener dismiss through this field,
     * so each new popup replaces the reference.
     */
    private PopupWindow pop;
    private TextView mEdit;
    private TextView mDelete;
    private TextView mCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        adapter = new MainDiscoverTopicAdapter(mContext, true);
        mCommonListView.setViewAdapter(adapter, 1);

        mCommonListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIControl.Discover.startTopicDetailActivity(mContext, adapter.getList().get(position));
            }
        });
        mCommonListView.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The bounds and null checks keep a position past the end of the adapter's list
                // from reaching get(i). Returning true consumes the press either way, so no
                // ordinary click follows.
                if (adapter.getList().size() > i)
                    if (adapter.getList().get(i) != null) {
                        createPopupWindow(adapter.getList().get(i));
                    }
                return true;
            }
        });
        // Paging is driven by this fragment's own onScroll override below.
        mCommonListView.getListView().setOnScrollListener(this);
    }

    @Override
    public void initData() {
        getTopicListByStoreId(indexSize);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first display both initData and onStart request the first page, so two identical
        // requests go out. Later starts reload from the first page, whose answer replaces the rows.
        indexSize = 0;
        getTopicListByStoreId(indexSize);
    }

    /**
     * Inflates a fresh popup for each long press and wires all three buttons to one listener bound
     * to the pressed topic.
     */
    private void createPopupWindow(Topic mTopic) {
        PopupWindowBtnListener listener = new PopupWindowBtnListener(mTopic);
        View v = LayoutInflater.from(mContext).inflate(R.layout.edit_popupwindow, null);
        mEdit = (TextView) v.findViewById(R.id.edit);
        mEdit.setOnClickListener(listener);
        mDelete = (TextView) v.findViewById(R.id.delete);
        mDelete.setOnClickListener(listener);
        mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(listener);
        pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, the focusable and outside-touchable flags let a touch
        // outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    /**
     * The negative button, labelled 确定, confirms: it closes the dialog, starts the delete for this
     * id and dismisses the popup. The neutral 取消 button only closes the dialog, so the popup stays
     * open.
     */
    private void createDialog(final long id) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setIcon(R.drawable.add_art_log)
                .setMessage("是否删除专题？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        deleteTopic(id);
                        pop.dismiss();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(true).create();
        dialog.show();
    }

    /**
     * On failure the rows stay as they were and the error from the bundle is shown.
     */
    private void deleteTopic(long id) {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.DELETE_TOPIC, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    // After a delete the adapter is cleared and the list is fetched again from its
                    // first page.
                    adapter.removeAll();
                    indexSize = 0;
                    getTopicListByStoreId(indexSize);
                } else {
                    showErrorMsg(bundle);
                }
            }
        }, mContext, id);
    }

    /*
    获取创建的专题列表信息
     */
    private void getTopicListByStoreId(final int indexSize) {
        // Marking REFRESHING before the request keeps onScroll from starting another page load
        // until onFinish sets WAIT.
        state = REFRESHING;
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_TOPIC_LIST_BY_STORE_ID, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    if (baseResp.isOK()) {
                        // The data is cast to PagingList<Topic> without a check.
                        data = (PagingList<Topic>) baseResp.getData();
                        if (data.isLast()) {
                            loadAllData();
                        }
                        // A first page clears the rows before adding, which is how every reset to
                        // index 0 replaces rows rather than appending; later pages append.
                        if (data.isFirst()) {
                            adapter.removeAll();
                        }
                        // load_all stops onScroll from requesting past the last page.
                        load_all = data.isLast();
                        adapter.addAll(data.getContent());
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                    } else {
                        ToastUtil.showToastShort(mContext, "失败");
                    }
                } else {
                    showErrorMsg(bundle);
                    // The failed page is asked for again on the next scroll to the end.
                    if (indexSize > 0) MineThemmaticListFragment.this.indexSize = indexSize - 1;
                }
                // This tests the parameter, not the field, so the list is shown after any
                // first-page request, failed ones included.
                if (indexSize == 0) {
                    mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                }
                // Runs after success and failure alike, ending the swipe spinner and reopening
                // paging.
                mSwipeRefreshLayout.setRefreshing(false);
                state = WAIT;
            }
        }, mContext, UserUtil.getCurrentUser().getId(), indexSize, 20);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogUtil.d("BaseListView", "onScroll");
        if (firstVisibleItem == 0) //数据较少时，可以重复加载数据
            return;
        // Example: with 40 rows loaded, first visible 28 and 12 visible, 28 + 12 = 40, so page
        // indexSize + 1 is requested and the load-more footer is shown.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (state != REFRESHING && !load_all) {//判断网络请求是否完成和是否加载完所有
                getTopicListByStoreId(++indexSize);
                mCommonListView.displayLoadMore(true);
            }
            // Once every page is in, the load-more footer is hidden instead.
            if (state != REFRESHING && load_all) { //无需加载更多
                mCommonListView.displayLoadMore(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 10002 reloads from page 0, replacing the rows.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            indexSize = 0;
            getTopicListByStoreId(indexSize);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        indexSize = 0;
        getTopicListByStoreId(indexSize);
    }

    /**
     * Keeps the topic whose long press opened the popup, so edit and delete act on that topic's
     * id.
     */
    class PopupWindowBtnListener implements View.OnClickListener {
        private Topic mTopic;

        public PopupWindowBtnListener(Topic mTopic) {
            this.mTopic = mTopic;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit:
                    // The popup closes on edit; for delete it stays open until the dialog's
                    // confirm button closes it.
                    UIControl.Common.startForResultThemmaticManager(mContext, mTopic.getId());

                    pop.dismiss();
                    break;
                case R.id.delete:
                    createDialog(mTopic.getId());
                    break;

                case R.id.cancel:
                    pop.dismiss();
                    break;

            }
        }
    }
}
