/*
 * Base for list screens. createActivityImpl loads common_list_layout into the content area, and
 * initView finds its CommonListView and swipe-refresh layout and attaches a footer holding a
 * progress bar and a message. Subclasses drive that footer with loadingAction while fetching and
 * with loadAllAction once nothing remains, and they record the second case with loadAllData. The
 * scroll and click callbacks are empty hooks for subclasses to override.
 */
package com.raldara.yishuxiyi.controller.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;

/**
 * 所有ListView的基类
 */
public class BaseListActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    public static final int REFRESHING = 0;

    protected CommonListView mCommonListView;

    protected TextView mFootMsg;

    protected ProgressBar mFootProgress;

    protected View mFootView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected HeaderView mHeaderView;

    protected static final String TAG = "BaseListView";

    protected int state = WAIT;

    // 是否正在刷新
    protected static final int ISREFRESHING = 0;

    public static final int WAIT = 1;

    /**
     * 当前数组填充的大小
     */
    protected int indexSize = 0;

    /**
     * Set by loadAllData; nothing in this class resets it.
     */
    protected boolean load_all = false;

    /**
     * 初始化列表及底部加载视图
     */
    @Override
    public void initView() {
        // The footer is added in initView, which runs before initData. A subclass that sets its
        // adapter in initData therefore keeps the footer-before-adapter order that ListView
        // requires on versions before API 19.
        mFootView = getLayoutInflater().inflate(
                R.layout.common_listview_footview, null);
        mFootView.setClickable(false);
        mFootProgress = (ProgressBar) mFootView
                .findViewById(android.R.id.progress);
        mFootMsg = (TextView) mFootView.findViewById(android.R.id.text1);
        mCommonListView = (CommonListView) findViewById(R.id.commonListView);
        mCommonListView.getListView().addFooterView(mFootView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.common_list_layout);
    }

    public void setHeaderViewDisplay() {
        // mHeaderView is not assigned in this class, so a subclass must set it before calling this
        // method or setHeaderTitle.
        mHeaderView.setVisibility(View.VISIBLE);
    }

    public void setHeaderTitle(String title) {
        mHeaderView.setHeaderTitle(title);
    }

    /**
     * 加载所有的数据的处理
     */
    public void loadAllAction() {
        // Hides the spinner, shows the all-loaded text, and makes the footer and its text
        // unclickable.
        mFootProgress.setVisibility(View.GONE);
        mFootMsg.setText(R.string.tips_load_all);
        mFootMsg.setClickable(false);
        mFootView.setClickable(false);
    }

    public void loadingAction() {
        // Only shows the spinner and loading text; clickability is left as it was.
        mFootProgress.setVisibility(View.VISIBLE);
        mFootMsg.setText(R.string.loading_text);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void loadAllData() {
        this.load_all = true;
    }
}
