/*
 * Shows the stores that match a search keyword, which arrives in the intent under "common_key".
 * initView sets up a header with a back button and binds a StoreListAdapter to the inherited list
 * view. initData reads the keyword and then makes one search request through getData, asking for
 * 20 stores from the inherited indexSize. On success the stores are appended and rows open store
 * details. The base class is told when the server marks the page as the last one, and a failure
 * shows the error carried in the result bundle.
 */
package com.raldara.yishuxiyi.controller.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.StoreTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.StoreListAdapter;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.shop.Store;

import java.util.List;

public class SearchStoreResultActivity extends BaseListActivity {
	
	/**
	 * Read from the intent in initData, before the request that sends it; getStringExtra gives
	 * null when the extra is absent.
	 */
	private String keywords;
	/**
	 * Accumulates every store appended by successful replies.
	 */
	private BaseListAdapter<Store> mAdapter;
	
	@Override
	public void initView() {
		super.initView();
		HeaderView headerView=new HeaderView(mContext);
		setHeadView(headerView);
		headerView.getBackBtn().setVisibility(View.VISIBLE);
		
		mAdapter=new StoreListAdapter(mContext);
		mCommonListView.setViewAdapter(mAdapter, 1);
		
		mCommonListView.getAbsListView().setOnItemSelectedListener(null);
	}

	@Override
	public void initData() {
		super.initData();
		keywords=getIntent().getStringExtra("common_key");
		getData();
	}

	@Override
	public void onClick(View v) {}
	
	private void getData(){
		// The trailing arguments are the context, the keyword, the inherited page offset indexSize
		// and a page size of 20.
		StoreTaskImpl.getInstance().execute(mContext, TaskName.StoreTaskName.SEARCH_STORE_LIST_BY_KEYWORD, new AbstractTaskListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onFinish(Bundle data) {
				int result = data.getInt("result");
				if (result == Task.RESULT_OK) {
					ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
					Object object = baseResp.getData();
					// A successful reply whose payload is not a PagingList changes nothing, and
					// the list is not shown.
					if (object instanceof PagingList) {
						PagingList<Store> mResult = (PagingList<Store>) object;
						// A null or empty page appends nothing and keeps any earlier click
						// listener.
						if (mResult.getContent() != null && !mResult.getContent().isEmpty()) {
							mAdapter.addAll(mResult.getContent());
							setItemClickListener(mResult.getContent());
						}
						// isLast lets the base class stop asking for more pages.
						if(mResult.isLast()){
							loadAllAction();
						}
						// The list is revealed even when this page had no stores.
						mCommonListView.showAbsListView(true, mCommonListView.getListView());
					}
				} else {
					showErrorMsg(data);
				}
			}
		}, mContext,keywords,indexSize,20);
	}
	
	/**
	 * The click position indexes straight into the given list, so row 0 opens its first store.
	 */
	private void setItemClickListener(final List<Store> list){
		mCommonListView.getAbsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Store store=list.get(position);
				UIControl.Store.startStoreDetailActivity(mContext, store);
			}
		});
	}

}
