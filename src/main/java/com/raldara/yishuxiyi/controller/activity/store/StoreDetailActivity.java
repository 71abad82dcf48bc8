/*
 * Shows one store's profile above a pull-to-zoom list that switches between the store's art works
 * and its topics. The store comes in the intent under "common_key", and initData fetches its full
 * details by id. With no store it uses the current user's id, and with no user it sends the user
 * to login. When details arrive, displayData fills the header and loads art page 0. Tab changes
 * and swipe refresh replace mAdapter and start again from page 0, while scrolling to the end asks
 * for the next page. The shared fields type, state, load_all and the per-tab page indexes keep
 * scrolling from starting a second request while one runs, and they let replies for a replaced
 * adapter be dropped.
 */
package com.raldara.yishuxiyi.controller.activity.store;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.StoreTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.view.CircleImageView;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.ArtAdapter;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverTopicAdapter;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.interfaces.PullToZoomCallBack;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.ShareSdkUtil;
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.Serializable;

import midevik.PullToZoomListViewEx;

public class StoreDetailActivity extends BaseListActivity implements RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {

	private CircleImageView mHead_photo;// 作者头图
	private ImageView mTitle_photo;// 标题图
	private TextView mStoreName;
	private TextView mStoreDescription;
	private RadioGroup radioGroup;
	private PullToZoomListViewEx mPullToZoomListViewEx;
	/**
	 * This holds an ArtAdapter on tab 0 and a MainDiscoverTopicAdapter on tab 1. Replacing the
	 * reference is what the staleness check in each loader compares against.
	 */
	private BaseListAdapter mAdapter;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Starts as the intent's store and is then replaced by the server's copy, which sharing and
	 * the avatar tap use.
	 */
	private Store mStore;

	/**
	 * These are zero-based indexes of the last page that arrived for each tab, and they reset to 0
	 * on every tab switch or refresh.
	 */
	private int art_indexSize;
	private int artists_indexSize;
	private int topic_indexSize;
	/**
	 * 0 is art, 1 is topics and 2 is the article tab. It picks the loader, the click target and
	 * the refresh branch.
	 */
	private int type = 0;
	/**
	 * List footer shown only while a first page (page 0) loads.
	 */
	private LinearLayout mLoading;
	private LinearLayout mLoading_more;// 下拉刷新，无限加载
	private ImageView collectionBtn;
	private HeaderView headerView;

	@Override
	protected void createActivityImpl() {
		// A missing or non-Store extra leaves mStore null, which initData treats as "use the
		// current user".
		Serializable serializable=getIntent().getSerializableExtra("common_key");
		if(serializable instanceof Store){
			mStore=(Store)serializable;
		}
		setContentView(R.layout.activity_shop_detail);
	}

	@Override
	public void initView() {
		headerView=new HeaderView(mContext);
		setHeadView(headerView);
		headerView.getBackBtn().setVisibility(View.VISIBLE);
		
		// Inflated without a parent and then attached to the header's right side.
		View v=LayoutInflater.from(mContext).inflate(R.layout.view_header_right_share_view, null,false);
		headerView.addHeaderRightView(v);
		ImageView mShare=(ImageView)v.findViewById(R.id.share_btn);	
		ImageView mCollection=(ImageView)v.findViewById(R.id.collection_btn);
		// Only the share icon stays visible in the header.
		mCollection.setVisibility(View.GONE);
		mShare.setOnClickListener(this);
		
		mPullToZoomListViewEx = (PullToZoomListViewEx) findViewById(R.id.pullToZoomListViewEx);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPullToZoomListViewEx.setCallBack(callBack);
		mTitle_photo = (ImageView) mPullToZoomListViewEx.findViewById(R.id.imageView);
		mHead_photo = (CircleImageView) mPullToZoomListViewEx.findViewById(R.id.iv_user_head);
		mHead_photo.setOnClickListener(this);
		mStoreName = (TextView) mPullToZoomListViewEx.findViewById(R.id.tv_user_name);
		mStoreDescription = (TextView) mPullToZoomListViewEx.findViewById(R.id.tv_user_time);
		radioGroup = (RadioGroup) mPullToZoomListViewEx.findViewById(R.id.radio_group);
		collectionBtn = (ImageView) findViewById(R.id.collection_btn);
		collectionBtn.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		mLoading_more = (LinearLayout) findViewById(R.id.foot_view);
		mLoading_more.setVisibility(View.GONE);
		mLoading_more.setOnClickListener(this);
		mAdapter = new ArtAdapter(mContext);
		// Art is the starting tab, matching type 0.
		mPullToZoomListViewEx.setAdapter(mAdapter);

		// This footer is separate from mLoading_more, which comes from the activity layout.
		View view = LayoutInflater.from(mContext).inflate(R.layout.footer_view_loading, null);
		mLoading = (LinearLayout) view.findViewById(R.id.foot_view);
		mPullToZoomListViewEx.setFooterView(view);
	}

	@Override
	public void initData() {
		if(mStore != null){
			getStoreDetail(mStore.getStoreId());
		} else {
			if(UserUtil.getCurrentUser() != null) {
				// With no store passed, the user's own id is sent as the store lookup id.
				getStoreDetail(UserUtil.getCurrentUser().getId());
			} else {
				UIControl.Common.startLoginActivity(mContext);
				// Finishing after starting login keeps Back from returning to a screen with no
				// store.
				finish();
			}
		}

		// type is read at click time, so the target follows tab switches; on type 2 a click does
		// nothing.
		mPullToZoomListViewEx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 美术品详情页
				switch (type) {
					case 0:
						// Subtracting one maps list position 1 to adapter item 0.
						UIControl.Discover.startArtDetailActivity(mContext, (Art) mAdapter.getItem(position - 1));
						break;
					case 1:
						UIControl.Discover.startTopicDetailActivity(mContext,(Serializable)mAdapter.getItem(position-1));
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_user_head:
			// The avatar opens a full image only when the store has a picture URL.
			if(mStore != null && mStore.getStoreCreateUserPic() != null) {
				UIControl.Common.StartHeadImageDetailActivity(mContext, mStore.getStoreCreateUserPic());
			}
			break;
		case R.id.share_btn:
			if(mStore != null) {
				new ShareSdkUtil().ShareStore(mContext, mStore);
			}
			break;
		}
	}

	private void getStoreDetail(int id) {
		// The loading view stays up until the reply; setLoadingViewGone runs on every outcome.
		setLoadingViewVisible();
		MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_STORE,new AbstractTaskListener() {
			@Override
			public void onFinish(Bundle data) {
				int result = data.getInt("result");
				if (result == Task.RESULT_OK) {
					ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
					// A transport success with a failed response shows a message, and a payload
					// that is not a Store is ignored.
					if (baseResp.isOK()) {
						if(baseResp.getData() instanceof Store){
							mStore=(Store)baseResp.getData();
							// 显示数据
							displayData();
						}
					} else {
						showMsg("上传失败请从新尝试");
					}
				} else {
					showErrorMsg(data);
				}
				setLoadingViewGone();
			}
		}, mContext, id);
	}

	/**
	 * Needs mStore to be non-null; it is called only right after mStore is set.
	 */
	private void displayData() {
		mStoreName.setText(mStore.getStoreName());
		mStoreDescription.setText(mStore.getStoreDescription());
		if (!TextUtils.isEmpty(mStore.getStoreCreateUserPic())) {
			// Asks for a 200x200 scaled copy, with the default icon as the placeholder.
			ImageLoaderUtil.loadImage(mHead_photo,ImageUtil.getScaleImageAddress(mStore.getStoreCreateUserPic(), "200x200"),R.drawable.default_icon);
		}
		// art_indexSize is still 0 here at startup, so this loads the first art page.
		getArtListByStoreId(art_indexSize);
	}

	private void getArtListByStoreId(final int page) {
		// Only page 0 shows the footer spinner; later pages rely on mLoading_more, which the
		// scroll callback shows.
		if (page == 0) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
		// REFRESHING stops the scroll callback from asking again until onFinish sets WAIT.
		state = REFRESHING;
		// Snapshot of the adapter the request belongs to, checked when the reply arrives.
		final BaseListAdapter adapter = mAdapter;
		StoreTaskImpl.getInstance().execute(mContext,TaskName.StoreTaskName.GET_ART_LIST_BY_STORE_ID, new AbstractTaskListener(true) {
			@SuppressWarnings("unchecked")
			@Override
			public void onFinish(Bundle data) {
				// Dropped when a tab switch or a refresh has replaced the list since it was asked for.
				if (adapter != mAdapter) {
					return;
				}
				int result = data.getInt("result");
				if (result == Task.RESULT_OK) {
					ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
					Object object = baseResp.getData();
					PagingList<Art> mResult = (PagingList<Art>) object;
					// The index moves only on success, so a failed page is asked for again on the
					// next scroll to the end.
					art_indexSize = page;
					// A first page clears the old rows, so a reload replaces them instead of
					// appending.
					if(mResult.isFirst()){
						mAdapter.removeAll();
					}
					// Once the last page arrives, scrolling stops requesting more.
					load_all=mResult.isLast();
					mAdapter.addAll(mResult.getContent());
				} else {
					showErrorMsg(data);
				}
				// The cleanup also runs after a failure, so state always returns to WAIT.
				setLoadingViewGone();
				mSwipeRefreshLayout.setRefreshing(false);
				mLoading_more.setVisibility(View.GONE);
				state = WAIT;
				mLoading.setVisibility(View.GONE);
			}
		}, mContext,mStore.getStoreId(),1,page,20);
	}

	/**
	 * Same flow as getArtListByStoreId, but for topics and topic_indexSize.
	 */
	private void getTopicListByStoreId(final int page) {
		if (page == 0) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
		state = REFRESHING;
		final BaseListAdapter adapter = mAdapter;
		StoreTaskImpl.getInstance().execute(mContext,TaskName.StoreTaskName.GET_TOPIC_LIST_BY_STORE_ID, new AbstractTaskListener(true) {
					@SuppressWarnings("unchecked")
					@Override
					public void onFinish(Bundle data) {
						// Dropped when a tab switch or a refresh has replaced the list since it was asked for.
						if (adapter != mAdapter) {
							return;
						}
						int result = data.getInt("result");
						if (result == Task.RESULT_OK) {
							ResponseImpl baseResp = (ResponseImpl) data.getSerializable("data");
							Object object = baseResp.getData();
							PagingList<Topic> mResult = (PagingList<Topic>) object;
							// Advanced only on success, as for art.
							topic_indexSize = page;
							if(mResult.isFirst()){
								mAdapter.removeAll();
							}
							load_all=mResult.isLast();
							mAdapter.addAll(mResult.getContent());
						} else {
							showErrorMsg(data);
						}
						mSwipeRefreshLayout.setRefreshing(false);
						mLoading_more.setVisibility(View.GONE);
						state = WAIT;
						mLoading.setVisibility(View.GONE);
					}

		}, mContext,mStore.getStoreId(),page,20);
	}

	private PullToZoomCallBack callBack = new PullToZoomCallBack() {
		@Override
		public void callBack(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// An empty list leaves this false, which turns pull-to-refresh off.
			boolean enable = false;
			if (view != null && view.getChildCount() > 0) {
				// 判断第一个item是否可见
				boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
				// 判断第一个item的顶部是否处于listView头部
				boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
				enable = firstItemVisible && topOfFirstItemVisible;
			}
			// Swipe refresh is allowed only when the first row sits at the very top, so pulling
			// down mid-list scrolls instead.
			mSwipeRefreshLayout.setEnabled(enable);
			// The end has been reached when the first visible row plus the visible count equals
			// the total, e.g. 5 + 10 = 15. A first visible row of 0 is excluded, so a list that
			// fits on screen does not page.
			if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				if (state != REFRESHING && !load_all) {
					switch (type) {
					case 0:
						// Asks for the page after the last one that arrived, e.g. page 1 after
						// page 0. The stored index moves only when the page arrives.
						getArtListByStoreId(art_indexSize + 1);
						break;
					case 1:
						getTopicListByStoreId(topic_indexSize + 1);
						break;
					}
					// The "more" footer stays up while the next page loads.
					mLoading_more.setVisibility(View.VISIBLE);
				}
				// After a request starts, state is REFRESHING, so this block is skipped in the
				// same call. Otherwise the footer follows load_all.
				if(state != REFRESHING){
					switch (type) {
					case 0:
						if (load_all) {
							mLoading_more.setVisibility(View.GONE);
						} else 
							mLoading_more.setVisibility(View.VISIBLE);
						break;
					case 1:
						if (load_all) {
							mLoading_more.setVisibility(View.GONE);
						} else 
							mLoading_more.setVisibility(View.VISIBLE);
						break;
					}
				}
				
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.store_topic:
			// Runs only on an actual tab change. Every tab's index resets and the old adapter is
			// emptied before being replaced.
			if(type!=1){
				art_indexSize = 0;
				artists_indexSize = 0;
				topic_indexSize = 0;
				// The old adapter is emptied before the reference moves to the new one.
				mAdapter.removeAll();
				mAdapter = new MainDiscoverTopicAdapter(mContext,false);
				getTopicListByStoreId(topic_indexSize);
				mPullToZoomListViewEx.setAdapter(mAdapter);
				type = 1;
			}
			break;
		case R.id.store_product:
			if(type!=0){
				art_indexSize = 0;
				artists_indexSize = 0;
				topic_indexSize = 0;
				mAdapter.removeAll();
				mAdapter = new ArtAdapter(mContext);
				mPullToZoomListViewEx.setAdapter(mAdapter);
				getArtListByStoreId(art_indexSize);
				type = 0;
			}
			break;
		case R.id.store_article:
			// The article tab only shows a toast. Setting type to 2 means picking art or topics
			// afterwards counts as a change and reloads.
			ToastUtil.showToastShort(mContext, "暂未开放");
			type = 2;
			break;
		}
	}
	
	/**
	 * Selects a tab by position (0 art, 1 topics, 2 articles). RadioGroup.check fires
	 * onCheckedChanged when the selection changes.
	 */
	private void changeBottomStatus(int position) { // 改变选中状态
		switch (position) {
		case 0:
			radioGroup.check(R.id.store_product);
			break;
		case 1:
			radioGroup.check(R.id.store_topic);
			break;
		case 2:
			radioGroup.check(R.id.store_article);
			ToastUtil.showToastShort(mContext, "暂未开放");
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Rebuilds the current tab's adapter and reloads that tab from its first page. Type 2 does
		// nothing.
		switch (type) {
		case 0:
			// Swapping mAdapter here makes any reply still pending for the old list be dropped in
			// its loader. The refresh spinner is cleared when the new page's reply arrives.
			art_indexSize = 0;
			artists_indexSize = 0;
			topic_indexSize = 0;
			mAdapter.removeAll();
			mAdapter = new ArtAdapter(mContext);
			mPullToZoomListViewEx.setAdapter(mAdapter);
			getArtListByStoreId(art_indexSize);
			break;
		// Unlike case 0, the topic request starts before the new adapter is attached to the list.
		case 1:
			art_indexSize = 0;
			artists_indexSize = 0;
			topic_indexSize = 0;
			mAdapter.removeAll();
			mAdapter = new MainDiscoverTopicAdapter(mContext,false);
			getTopicListByStoreId(topic_indexSize);
			mPullToZoomListViewEx.setAdapter(mAdapter);
			break;
		}
	}	
}
