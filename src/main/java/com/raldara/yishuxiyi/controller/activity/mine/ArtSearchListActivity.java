/*
 * Shows a searchable two-column grid of artists, loaded page by page through the MineTaskImpl
 * GET_AUTHORIST_LIST_BY_TYPE task. A keyboard search, a swipe-to-refresh and scrolling to the end
 * of the grid all call getAuthoristListByType. That method shares indexSearch, state and load_all
 * with onScroll, which uses them to decide whether another page may be requested. The "data"
 * intent extra picks what a tap does: either broadcast the chosen artist and close, or open the
 * artist detail screen. The header button opens the add-artist screen, and a successful result for
 * request 10003 closes this screen with RESULT_OK.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.util.List;

public class ArtSearchListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GridViewAdapter adapter;
    private CommonListView mCommonListView;
    private LinearLayout mAdd_Art;
    private PopupWindow pop;
    private long storeId;//当前登录人id
    /**
     * Mode flag from the intent: 1 means selection mode, where a tapped artist is broadcast back;
     * any other value, including the default 0, opens the detail screen.
     */
    private int data;
    /**
     * Holds only the content of the most recently received page, because each response overwrites
     * it.
     */
    private List<Artist> list;
    /**
     * Static, so the last artist picked in selection mode stays reachable after this activity
     * finishes.
     */
    public static Artist mArtist;//全局对象
    /**
     * Page number sent with each request: reset to 0 for a new search or refresh, and
     * pre-incremented for each load-more.
     */
    private int indexSearch = indexSize;//分页初始数
    private TextView mEdit,mCancel,mDelete;
    private TextView  mRight;
    private EditText mSearch;//搜索框
    /**
     * Query captured at search or refresh time. Load-more requests reuse it, so paging continues
     * the submitted query even if the box has been edited since.
     */
    private String mSearchContent;//搜索内容

    @Override
    protected void createActivityImpl() {
        // Read before the layout is set; an intent without the extra gets 0, which is browsing
        // mode.
        data = getIntent().getIntExtra("data", 0);
        setContentView(R.layout.activity_search_art_list);
    }

    @Override
    public void initView() {
        super.initView();
        // The inflated header piece supplies the right-hand text button, relabelled here as the
        // next-step action.
        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mRight = (TextView) v.findViewById(R.id.edit_account);
        mRight.setText("下一步");
        HeaderView header = new HeaderView(mContext);
        header.addHeaderRightView(v);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.getBackBtn().setVisibility(View.VISIBLE);
        header.setHeaderTitle("艺术库");
        setHeadView(header);
        // Clicks reach onClick, which switches on R.id.edit_account.
        mRight.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCommonListView = (CommonListView) findViewById(R.id.commonListView);
        mCommonListView.getGridView().setNumColumns(2);
        mCommonListView.getGridView().setHorizontalSpacing(10);// Space between columns  // 设置列间隔
        mCommonListView.getEmptyTip().setText("已全部加载完毕");
        adapter = new GridViewAdapter(mContext);
        mCommonListView.setViewAdapter(adapter, 0);
        mAdd_Art = (LinearLayout) findViewById(R.id.add_art);
        mSearch = (EditText) findViewById(R.id.search_artist);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
                // A new search starts from page 0, then hides the keyboard. Returning false
                // leaves the default editor handling in place.
                if(actionId==0){
                    //搜索并隐藏键盘
                    mSearchContent = mSearch.getText().toString();
                    indexSearch = 0;
                    getAuthoristListByType(mSearchContent,indexSearch);
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(ArtSearchListActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // This activity is the grid's scroll listener, so onScroll handles both enabling
        // pull-to-refresh and paging.
        mCommonListView.getGridView().setOnScrollListener(this);
        mCommonListView.showAbsListView(true,mCommonListView.getAbsListView());

    }

    /**
     * Requests one page of 20 artists matching name. Only page 0 shows the full loading view;
     * later pages rely on the load-more footer. state is 0 while a request is in flight, and
     * onFinish sets it back to 1 whatever the outcome.
     */
    private void getAuthoristListByType(String name ,final int page) {
        if (page==0){
            setLoadingViewVisible();
        }
        // With state at 0, onScroll will not start an overlapping load-more request.
        state =0;
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_AUTHORIST_LIST_BY_TYPE, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
                    if (baseResp.isOK()) {
                        Object resultObject = baseResp.getData();
                        if (resultObject instanceof PagingList) {
                            PagingList<Artist> mAuthorist = (PagingList<Artist>) resultObject;
                            // The first page clears the adapter, so a new search or a refresh
                            // replaces the old rows instead of appending to them.
                            if (mAuthorist.isFirst()) {
                                adapter.removeAll();
                            }
                            if (mAuthorist.isLast()) {
                                loadAllData();
                            }
                            list = mAuthorist.getContent();
                            // onScroll reads load_all to stop asking for pages and to hide the
                            // load-more footer.
                            load_all = mAuthorist.isLast();
                            adapter.addAll(list);
                            // Rebinding with the adapter's full list lets a tap position index
                            // every loaded page, not just the page that arrived last.
                            setItemClickListener(adapter.getList());
                            mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                        }
                    }
                } else {
                    // Only a failed task reports an error; a response whose isOK() is false, or
                    // whose data is not a PagingList, changes nothing and shows no message.
                    showErrorMsg(data);
                }
                // onRefresh sets the inherited indexSize to 0, which makes this branch show the
                // grid again after a refresh.
                if (indexSize == 0) {
                    mCommonListView.showAbsListView(true,mCommonListView.getAbsListView());
                }
                // These closing steps run on success and failure alike: they stop the refresh
                // spinner, allow load-more again and hide the loading view.
                mSwipeRefreshLayout.setRefreshing(false);
                state =1;
                setLoadingViewGone();
            }
        }, mContext, -1, name,page, 20);
    }

    @Override
    public void initData() {
        super.initData();
        storeId = UserUtil.getCurrentUser().getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_account:
                //将名字 作为下标传递过去
                UIControl.Common.startForContentResultAddArtistActivity(mContext,mSearch.getText().toString());
                break;
            default:
                break;
        }
    }

    /*
    *  item 的监听事件
    * */
    private void setItemClickListener(final List<Artist> list) {
        mCommonListView.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection mode stores the artist, broadcasts it under the action "ARTIST" with
                // the "data" extra, and then finishes.
                if (data==1){
                    mArtist=  list.get(position);
                    Intent mIntent = new Intent("ARTIST");
                    mIntent.putExtra("data", mArtist);
                    sendBroadcast(mIntent);
                    finish();
                }else{
                    UIControl.Discover.startArtitsDetailActivity(mContext, list.get(position));
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Both page counters go back to 0 and the query is re-read from the box, so the first
        // response (isFirst) clears the old rows.
        indexSearch =0;
        indexSize=0;
        mSearchContent = mSearch.getText().toString();
        getAuthoristListByType(mSearchContent,indexSearch);
    }

    /*
    *  返回结果并关闭
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-artist result is passed upward: on request 10003 with RESULT_OK, this screen
        // sets its own RESULT_OK and closes.
        if(requestCode ==10003 &&resultCode ==RESULT_OK){
            Intent i = new Intent(mContext, ArtistListActivity.class);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogUtil.d("BaseListView", "onScroll");
        boolean enable = false;
        // With an empty grid there are no children, so enable stays false and pull-to-refresh is
        // off.
        if (view != null && view.getChildCount() > 0) {
            // check if the first item of the list is visible
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            // check if the top of the first item is visible
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            // enabling or disabling the refresh layout
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        // Refresh is allowed only at the very top: for example, position 0 with a child top of 0
        // gives true, but scrolling even a few pixels down gives false.
        mSwipeRefreshLayout.setEnabled(enable);
        // The end of the list is reached when, for example, firstVisibleItem 4 plus
        // visibleItemCount 6 equals totalItemCount 10. Requiring firstVisibleItem != 0 skips lists
        // that fit on one screen.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (state != 0 && !load_all) {
                // The page number goes up before the call: after page 0 has loaded, this requests
                // page 1 with the last submitted query.
                getAuthoristListByType(mSearchContent,++indexSearch);
                mCommonListView.displayLoadMore(true);
            }
            if (state != 0 && load_all){
                mCommonListView.displayLoadMore(false);
            }

        }
    }

    /**
     * Binds each Artist to a grid cell showing a cover image, name, birthday with city, and
     * collection count.
     */
    class GridViewAdapter extends BaseListAdapter<Artist> {

        public GridViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell and only inflates a new one when the grid offers none.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.allart_list_gridview_item, null);
            }
            Artist artist = mList.get(position);
            ImageView mTitle_photo = ViewHolder.get(convertView, R.id.title_photo);//头像
            TextView mAuthor_name = ViewHolder.get(convertView, R.id.author_name);//name
            TextView mTime_city = ViewHolder.get(convertView, R.id.time_city);//时间地点
            TextView mArt_collection_number = ViewHolder.get(convertView, R.id.art_collection_number);//收藏数
            mAuthor_name.setText(artist.getName() + "");
            // Birthday and city are joined with "."; a null value prints as "null".
            mTime_city.setText(artist.getBirthday() + "." + artist.getCity());
            mArt_collection_number.setText(artist.getCollectionTimes() + "");


            // When the image width is not yet known (0 or less), autoGetImage is used instead of
            // displayImage.
            if (getImageWidth() <= 0) {
                autoGetImage(mTitle_photo, artist.getCoverPath());
            } else {
                displayImage(mTitle_photo, artist.getCoverPath());
            }


            return convertView;
        }

        @Override
        public void displayImage(ImageView imageView, Object object) {
            // A null object leaves the URL empty, which leads to the default icon; any other
            // object's toString() is used as the URL.
            String imageurl = "";
            if (object == null) {
                imageurl = "";
            } else if (object instanceof String) {
                imageurl = object.toString();
            } else {
                imageurl = object.toString();
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Makes the image square by setting its height to its current width: for example, a
            // width of 300 with a height of 200 becomes 300×300.
            if (imageView.getWidth() != imageView.getHeight()) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.height = imageView.getWidth();
                imageView.setLayoutParams(params);
            }

            // Requests a scaled copy sized getImageWidth() on both sides, for example "200x200",
            // with default_icon as the placeholder.
            if (!TextUtils.isEmpty(imageurl))
                ImageLoaderUtil.loadImage(imageView, ImageUtil.getScaleImageAddress(imageurl,
                        getImageWidth() + "x" + getImageWidth()), R.drawable.default_icon);
            else {
                imageView.setImageResource(R.drawable.default_icon);
            }
        }
    }
}
