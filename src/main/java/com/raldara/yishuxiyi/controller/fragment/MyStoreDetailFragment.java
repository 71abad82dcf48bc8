/*
 * Shows a paged list of the user's artworks for one state code, loads the pages from the server
 * through MineTaskImpl and routes taps by that code. onCreateView reads the code from the
 * arguments before it wires the views. onResume and pull-to-refresh both reload page 0, while
 * scrolling to the bottom asks for the next page, but only while no request is running and the
 * last page has not yet arrived. Each answer reports the total to the ArtDetailHeightCallback,
 * clears the rows when it is the first page and then appends its content. The inner adapter fills
 * each row, and for code 3 it hides the edit button while an artwork has unfinished orders.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.interfaces.ArtDetailHeightCallback;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

public class MyStoreDetailFragment extends BaseListFragment {

    /**
     * State code read from the "all_art" argument, defaulting to 0. Codes 1, 2 and 3 choose the
     * row label and the tap action, and the same code is sent with every list request.
     */
    private int type;
    private AllArtFragmentAdapter adapter;
    private ArtDetailHeightCallback callback;

    /**
     * The code is kept in the arguments Bundle rather than in a field, so onCreateView can read it
     * back after the fragment is recreated.
     */
    public static MyStoreDetailFragment getInstance(int type) {
        MyStoreDetailFragment myStoreDetailFragment = new MyStoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("all_art", type);
        myStoreDetailFragment.setArguments(bundle);
        return myStoreDetailFragment;
    }

    public ArtDetailHeightCallback getCallback() {
        return callback;
    }

    public void setCallback(ArtDetailHeightCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This must be read before initView, because the tap listener and the adapter both use
        // type. A missing argument gives 0, and with 0 taps do nothing and rows get no label.
        type = getArguments().getInt("all_art", 0);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, it fetches again from the first page, whose answer
        // replaces the rows.
        indexSize = 0;
        getArtListByState(indexSize);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mCommonListView.getListView().setDividerHeight(0);
        mCommonListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For codes 2 and 3 the negotiation editor opens only when the tapped artwork has
                // no unfinished orders, and otherwise a toast refuses the edit. Code 1 opens the
                // artwork detail.
                if (type == 3 || type == 2) {
                    if (adapter.getList().get(position).getUnfinishedOrderSize()==0) {
                        UIControl.Common.startNegotiationArtActivity(mContext, adapter.getList().get(position).getId());
                    } else {
                        ToastUtil.showToastLong(mContext,"订单处理中，不允许编辑");
                    }
                } else if (type == 1){
                    UIControl.Discover.startArtDetailActivity(mContext, adapter.getList().get(position));
                }
            }
        });
        adapter = new AllArtFragmentAdapter(mContext);
        mCommonListView.setViewAdapter(adapter, 1);
        mCommonListView.getListView().setOnScrollListener(this);
    }

    /**
     * 获取用户发行作品列表
     */
    private void getArtListByState(int indexSize) {
        // REFRESHING makes onScroll skip new page requests until onFinish sets the state back to
        // WAIT.
        state = REFRESHING;
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ART_LIST_BY_STATE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl resp = (ResponseImpl) data.getSerializable("data");
                    if (resp.isOK()) {
                        PagingList<Art> list = (PagingList<Art>) resp.getData();
                        // Once the last page has arrived, load_all stops onScroll from asking for
                        // more pages.
                        load_all = list.isLast();
                        if (list.isLast()) {
                            loadAllData();
                        }
                        // The total is turned into an int through its string form, so a total of
                        // 37 calls callBack(37, type). callback must be set before any answer
                        // arrives, because it is called here with no null check.
                        callback.callBack(Integer.valueOf(list.getTotalElements().toString()),type);

                        // A first-page answer replaces the existing rows, so a refresh or resume
                        // does not show duplicates.
                        if(list.isFirst()){
                            adapter.removeAll();
                        }
                        adapter.addAll(list.getContent());
                    }
                } else {
                    showErrorMsg(data);
                    mCommonListView.ErrorMsg("数据加载失败");
                }
                // indexSize here is this method's parameter, not the field. The list view is shown
                // only after a page-0 answer, and that happens on failure as well as success.
                if (indexSize == 0) {
                    mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                }
                // The state returns to WAIT and the spinner stops on every answer, including a
                // failed request or a response that is not OK.
                state = WAIT;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, mContext, 0, type, indexSize, 20);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            LogUtil.d("BaseListView", "onScrollStateChanged");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // 滑动到底部
        LogUtil.d("BaseListView", "onScroll");
        // This detects that the bottom has been reached. For example, first 15, visible 5 and
        // total 20 gives 15 + 5 == 20, so it fires. A list that fits on screen has
        // firstVisibleItem 0, so it never triggers paging.
        if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            if (state != REFRESHING) {
                if (!load_all) {
                    // The pre-increment moves the field to the next page before the request, so
                    // after page 0 this asks for page 1. Each page holds 20 items.
                    getArtListByState(++indexSize);
                    mCommonListView.displayLoadMore(true);
                }
                if (load_all) {
                    mCommonListView.displayLoadMore(false);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh restarts from page 0, so the answer arrives with isFirst and replaces the
        // rows.
        indexSize = 0;
        getArtListByState(indexSize);
    }

    class AllArtFragmentAdapter extends BaseListAdapter<Art> {

        private Activity context;

        AllArtFragmentAdapter(Activity activity) {
            super(activity);
            this.context = activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_store_detail_item, null);
            }
            TextView mAuthor_name = ViewHolder.get(convertView, R.id.author_name);
            TextView mPrice = ViewHolder.get(convertView, R.id.price);
            TextView mWindow = ViewHolder.get(convertView, R.id.window);
            TextView mType = ViewHolder.get(convertView, R.id.type);
            ImageView mPhoto = ViewHolder.get(convertView, R.id.photo);
            ImageView mEdit_btn = ViewHolder.get(convertView, R.id.edit_btn);

            // The row's artwork is captured once, so the edit button opens the upload screen for
            // that same artwork.
            final Art art = mList.get(position);
            mEdit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIControl.Common.startUploadStoreActivity(context, art);
                }
            });
            // The label depends on the fragment's code. Only code 3 changes the edit button's
            // visibility, showing it for "待上架" and hiding it while orders are in progress.
            switch (type) {
                case 1:
                    mType.setText("拍卖中");
                    break;
                case 2:
                    mType.setText("可洽购");
                    break;
                case 3:
                    if (art.getUnfinishedOrderSize() != 0){
                        mEdit_btn.setVisibility(View.GONE);
                        mType.setText("订单处理中");
                    }else {
                        mEdit_btn.setVisibility(View.VISIBLE);
                        mType.setText("待上架");
                    }
                    break;
            }
            if (art != null) {
                if (art.getAuthorName() != null) {
                    mAuthor_name.setText(getString(R.string.art_author, art.getAuthorName()));
                }
            }
            // A null reference price is shown through the same format string as "0.0".
            if (art.getReferencePrice() != null) {
                mPrice.setText(getString(R.string.art_price, art.getReferencePrice()));
            } else {
                mPrice.setText(getString(R.string.art_price, "0.0"));
            }
            mWindow.setText(art.getName());
            // A cover image is loaded only when its path is non-empty. It is requested at 100x100
            // and shows default_icon while it loads.
            if (!TextUtils.isEmpty(art.getDefaultCoverPath())) {
                ImageLoaderUtil.loadImage(mPhoto, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), "100x100"), R.drawable.default_icon);
            }
            return convertView;
        }

        @Override
        public void displayImage(ImageView view, Object entity) {

        }
    }
}
