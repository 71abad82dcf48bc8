/*
 * Shows one kind of account finance record as a paged list, where the kind is an int kept in the
 * arguments bundle under "all". onCreateView builds the list through the base class, then initData
 * reads that int and requests page 0. getAccountInfo runs the GET_ACCOUNT_INFO task with the kind,
 * page index and page size 20. Its callback clears the adapter on a first page, appends the page's
 * records, and records whether the last page has arrived. onScroll asks for the next page at the
 * bottom of the list, onRefresh restarts at page 0, and the shared state field keeps scrolling
 * from starting a request while one is running.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.mine.MoneyManager;
import com.raldara.yishuxiyi.domain.mine.MoneyTotal;
import com.raldara.yishuxiyi.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountFragment extends BaseListFragment {
    private MoneyManager<MoneyTotal> moneyManager;
    private AllFragmentListViewAdapter listViewAdapter;
    /**
     * Filled from the arguments in initData; the adapter shows the kind label only when this is 0.
     */
    private int type;
    /**
     * Putting the value in the arguments bundle, not a field, means the system restores it when it
     * recreates the fragment.
     */
    public static AccountFragment getInstance(int type){
        AccountFragment fragment=new AccountFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("all",type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mCommonListView.getListView().setDividerHeight(0);
        // Registering the fragment as scroll listener is what drives paging through onScroll.
        mCommonListView.getListView().setOnScrollListener(this);
        listViewAdapter = new AllFragmentListViewAdapter(mContext);
        mCommonListView.setViewAdapter(listViewAdapter, 1);
    }

    @Override
    public void initData() {
        super.initData();
        // Needs the fragment to have been made through getInstance, since getArguments is
        // otherwise null and this line throws.
        type=getArguments().getInt("all");
        Log.i("tag",type+"开始加载数据");
        // Paging starts at page 0 whenever the view is built, also when the pager rebuilds it.
        indexSize = 0;
        getAccountInfo(type, indexSize);
    }
    /**
     * The indexSize parameter shadows the field, so the callback sees the page number this request
     * was made for, not a later one.
     */
    private void getAccountInfo(int type,final int indexSize){
        // Set before the request and reset to WAIT in the callback on success and failure alike,
        // so onScroll won't fire a second request meanwhile.
        state = REFRESHING;
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACCOUNT_INFO, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                int result=bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    Object object = baseResp.getData();
                    // Data of any other type adds nothing, but the spinner is still stopped below.
                    if (object instanceof MoneyManager) {
                        moneyManager = (MoneyManager<MoneyTotal>) object;
                        if (moneyManager.getFinanceList().isLast()){
                            loadAllData();
                        }
                        // A first page, from initData or a pull-to-refresh, replaces old rows
                        // instead of duplicating them.
                        if (moneyManager.getFinanceList().isFirst()){
                            listViewAdapter.removeAll();
                        }
                        listViewAdapter.addAll(moneyManager.getFinanceList().getContent());
                        // Once true, onScroll stops asking for pages and hides the load-more
                        // footer.
                        load_all = moneyManager.getFinanceList().isLast();
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());

                    }
                } else {
                    mCommonListView.ErrorMsg("数据加载失败");
                    showErrorMsg(bundle);
                }
                // Page 0 makes the list view visible whatever the result.
                if (indexSize==0){
                    mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());

                }
                // Stops the pull-to-refresh spinner and frees scrolling to request again.
                mSwipeRefreshLayout.setRefreshing(false);
                state = WAIT;

            }
        }, mContext,type,indexSize,20);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_IDLE) {
            LogUtil.d("BaseListView", "onScrollStateChanged");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogUtil.d("BaseListView", "onScroll");
        // Reached the bottom of the list: load the next page unless everything is loaded
        if (firstVisibleItem != 0) {
            // Bottom of the list, e.g. first 15, visible 5, total 20, which asks for the next page
            // of 20.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (state != REFRESHING) {
                    if (!load_all) {
                        // The field is advanced before the call, so the next bottom hit asks for
                        // the following page.
                        indexSize = indexSize +1;
                        getAccountInfo(type, indexSize);
                        mCommonListView.displayLoadMore(true);
                    }
                }
                if (state != REFRESHING) {
                    if (load_all) {
                        mCommonListView.displayLoadMore(false);
                    }
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Page 0 comes back marked first, so the callback clears the adapter before adding it.
        indexSize = 0;
        getAccountInfo(type, indexSize);
    }

    class AllFragmentListViewAdapter extends BaseListAdapter<MoneyTotal> {
        private MoneyManager moneyManager;
        public AllFragmentListViewAdapter(Context context) {
            super(context);
        }

        /**
         * Rows have no image, so nothing is loaded here.
         */
        @Override
        public void displayImage(ImageView view, Object object) {

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null){
                view= LayoutInflater.from(mContext).inflate(R.layout.mine_manager_all_item,null);
            }
            TextView mName= ViewHolder.get(view,R.id.name);
            TextView mDate= ViewHolder.get(view,R.id.date);
            TextView mNum= ViewHolder.get(view,R.id.num);
            TextView mType= ViewHolder.get(view,R.id.type);
            // A withdrawal (kind 3) with no collection name gets a fixed label instead of a name.
            if (mList.get(i).getType()==3 && mList.get(i).getCollctionName()==null){
                mName.setText("提现记录");
            }else {
                mName.setText(mList.get(i).getCollctionName()+"");
            }
            // getDate is taken as epoch milliseconds for Date(long).
            SimpleDateFormat sp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time;
            if (mList.get(i).getDate()!=null){
                time = sp.format(new Date(mList.get(i).getDate()));
                mDate.setText(time+"");
            }

            // Kind 1 shows the amount in green, and kinds 2 and 3 in red; any other kind leaves
            // the amount view as it was.
            if (mList.get(i).getType()==1){
                mNum.setText(mList.get(i).getAmount()+"");
                mNum.setTextColor(getResources().getColor(R.color.green));
            }else if (mList.get(i).getType()==2||mList.get(i).getType()==3){
                mNum.setText(mList.get(i).getAmount()+"");
                mNum.setTextColor(getResources().getColor(R.color.red));
            }
            // Uses the outer fragment's type: only in list 0 are kinds 1, 2 and 3 labelled income,
            // expense and withdrawal.
            if (type==0) {
                switch (mList.get(i).getType()) {
                    case 1:
                        mType.setText("收入");
                        break;
                    case 2:
                        mType.setText("支出");
                        break;
                    case 3:
                        mType.setText("提现");
                        break;
                }
            }else {

                mType.setText("");
            }

            return view;
        }
    }
}
