package com.raldara.yishuxiyi.controller.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.etsy.android.grid.StaggeredGridView;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.util.LogUtil;

/**
 * Base for list screens. It inflates a layout that holds a CommonListView inside a
 * SwipeRefreshLayout. A reload starts either from the pull gesture or from a tap on the empty-list
 * tip. As the list scrolls, onScroll turns pull-to-refresh on only while the list sits at its very
 * top, so a downward drag anywhere else scrolls the list instead.
 */
public class BaseListFragment extends BaseFragment implements AbsListView.OnScrollListener,
      SwipeRefreshLayout.OnRefreshListener{
    protected static final String TAG = "BaseListView";
	protected CommonListView mCommonListView;
	protected HeaderView mHeaderView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds REFRESHING or WAIT; nothing in this class changes it.
     */
    protected int state=WAIT;
    protected int indexSize=0;
    public static final int REFRESHING=0x00;
    public static final int WAIT=0x01;
    /**
     * Set by loadAllData; this class only writes it and never reads it.
     */
    protected boolean load_all=false;
    /**
     * Expected top offset of the first cell in a StaggeredGridView, read from the size_10dp
     * dimension in initView; it stays 0 until initView runs.
     */
    private int scrollTopSpace = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list,container,false);
    }

    @Override
    public void initView(View view) {
        mCommonListView = (CommonListView) view.findViewById(R.id.commonListView);
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        scrollTopSpace = getResources().getDimensionPixelSize(R.dimen.size_10dp);
        mCommonListView.getEmptyTip().setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * This class never assigns mHeaderView, so a subclass has to set it before calling this or
     * setHeaderTitle.
     */
    public void setHeaderViewDisplay(){
        mHeaderView.setVisibility(View.VISIBLE);
    }

    public void setHeaderTitle(String title){
        mHeaderView.setHeaderTitle(title);
    }
    public void loadAllData(){
        load_all=true;
    }
    @Override
    public void onClick(View view) {
        // Only the empty tip is handled; clicks on any other view do nothing here.
        switch (view.getId()){
            case R.id.emptyTip:
                onRefresh();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState==SCROLL_STATE_IDLE){
            LogUtil.i("BaseListView", "SCROLL_STATE_IDLE");

        }else if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
            LogUtil.i("BaseListView","SCROLL_STATE_TOUCH_SCROLL");

        }

        else if(scrollState==SCROLL_STATE_FLING){
            LogUtil.i("BaseListView","SCROLL_STATE_FLING");

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //如果滑动到第一项就可以允许下拉刷新，否则不允许
        boolean enable = false;
        // With no children, as with an empty list, enable stays false and refresh is blocked. On a
        // StaggeredGridView the first cell must sit exactly scrollTopSpace pixels down, for
        // example 20 where 10dp is 20px; other lists need it at 0. If item 0 is scrolled up by
        // even one pixel, refresh is disabled.
        if(view!=null&&view.getChildCount()>0) {
            boolean firstItemVisible =  view.getFirstVisiblePosition()==0;
            boolean topOfFirstItemVisible =false;
            if(view instanceof StaggeredGridView){
                topOfFirstItemVisible = view.getChildAt(0).getTop() == scrollTopSpace;
            }else{
                topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            }
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        mSwipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void onRefresh() {
        mCommonListView.reLoading();
    }
}
