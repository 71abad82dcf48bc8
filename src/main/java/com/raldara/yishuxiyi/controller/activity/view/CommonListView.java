/*
 * Wraps a list, a grid and a staggered grid, plus a loading page, an empty or error tip and a
 * load-more footer. All of them come from one layout, and the class switches which of them is
 * visible. Callers bind data with setViewAdapter, which records the display type that
 * getAbsListView later uses to pick the active list. reLoading, ErrorMsg and setEmptyMsg reset the
 * state by hiding all three lists. Every method relies on initView having run, which each
 * constructor does first.
 */
package com.raldara.yishuxiyi.controller.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;

public class CommonListView extends RelativeLayout {

    private static final String TAG = CommonListView.class.getSimpleName();

    /**
     * Selects the active list in getAbsListView: 0 is the grid, 2 the staggered grid, and any
     * other value the plain list.
     */
    private int displayType = 1;// gridView:0;listView:1;stagGridView:2

    private ListView mListView;
    private GridView mGridView;
    private StaggeredGridView mStagGridView;


    private TextView mEmptyTip;
    private View mLoadingView;
    private View mFootView;

    public CommonListView(Context context) {
        super(context);
        initView(context);
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Attaches the inflated layout to this view so the lookups below find its children; an id
     * absent from the layout leaves its field null, and later calls on it throw.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_listview_layout, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        mGridView = (GridView) findViewById(R.id.gridView);
        mStagGridView = (StaggeredGridView) findViewById(R.id.stag_grid_view);
        mLoadingView = findViewById(R.id.loading_page);
        mEmptyTip = (TextView) findViewById(R.id.emptyTip);
        mFootView = findViewById(R.id.foot_view);

    }

    /**
     * With isShow false nothing changes. Otherwise it hides the loading page and footer, then
     * shows the given list only when its adapter is non-null and non-empty, and shows the tip
     * instead when the adapter is null or empty; the other two lists keep their visibility.
     */
    public void showAbsListView(boolean isShow,AbsListView absListView) {
        if (isShow) {
            mLoadingView.setVisibility(View.GONE);
            displayLoadMore(false);
            if(absListView.getAdapter() !=null && !absListView.getAdapter().isEmpty()){
                absListView.setVisibility(View.VISIBLE);
                mEmptyTip.setVisibility(View.GONE);
            }else {
                absListView.setVisibility(View.GONE);
                mEmptyTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public void displayLoadMore(boolean isDisplay){
        if (isDisplay) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.GONE);
        }
    }

    public TextView getEmptyTip() {
        return mEmptyTip;
    }

    /**
     * Returns to the loading state; the footer is left as it was.
     */
    public void reLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mStagGridView.setVisibility(View.GONE);
        mEmptyTip.setVisibility(View.GONE);
    }


    /**
     * Shows msg in the tip with whatever drawable the tip already has, unlike setEmptyMsg, which
     * clears it.
     */
    public void ErrorMsg(String msg) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyTip.setText(msg);
        mEmptyTip.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mStagGridView.setVisibility(View.GONE);
    }

    public void setEmptyMsg(String msg) {
        mLoadingView.setVisibility(View.GONE);
        mEmptyTip.setText(msg);
        // Zero ids remove any left, top, right and bottom drawable from the tip.
        mEmptyTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mEmptyTip.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mStagGridView.setVisibility(View.GONE);
    }

    public AbsListView getAbsListView(){
        return displayType == 0 ? mGridView : displayType == 2 ? mStagGridView : mListView;
    }

    public ListView getListView() {
        return mListView;
    }

    public GridView getGridView() {
        return mGridView;
    }

    public StaggeredGridView getStagGridView() {
        return mStagGridView;
    }

    /**
     * Stores viewType first so getAbsListView matches the list that receives the adapter; for
     * example 0 binds the grid and 5 falls to the plain list. An empty adapter leaves visibility
     * untouched, so a loading page stays up until showAbsListView or a message method runs.
     */
    public void setViewAdapter(BaseListAdapter adapter,int viewType){
        setDisplayType(viewType);
        AbsListView absListView = mListView;
        switch (viewType){
            case 0:
                mGridView.setAdapter(adapter);
                absListView = mGridView;
                break;
            case 2:
                mStagGridView.setAdapter(adapter);
                absListView = mStagGridView;
                break;
            default:
                mListView.setAdapter(adapter);
                break;
        }
        if(!adapter.isEmpty()){
            showAbsListView(true,absListView);
        }
    }
}
