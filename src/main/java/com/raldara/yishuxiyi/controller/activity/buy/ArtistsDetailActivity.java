/*
 * Shows an artist's profile header above a list whose content a RadioGroup switches between the
 * artist's works, a one-row introduction and a placeholder article footer. initData takes the
 * Artist from the "art_detail" extra, then asks DiscoverTaskImpl for the full profile and page 0
 * of works. Each result comes back in an onFinish callback that updates the views. Later pages are
 * requested by the scroll callback when the list reaches its bottom, gated by state and load_all.
 * type, indexSize, state and load_all are shared by the scroll callback, the tab listener,
 * pull-to-refresh and the task callbacks. The collection button toggles the artist through
 * OtherTaskImpl.
 */
package com.raldara.yishuxiyi.controller.activity.buy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.DiscoverTaskImpl;
import com.raldara.yishuxiyi.api.task.impl.OtherTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.view.CircleImageView;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.ArtistsArtAdapter;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.interfaces.PullToZoomCallBack;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ShareSdkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import midevik.PullToZoomListViewEx;

/**
 * @ClassName: ArtistsDetailActivity. <br/>
 * @Description: 艺术家详情. <br/>
 */
public class ArtistsDetailActivity extends BaseListActivity implements
		RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The header views (cover, head image, name, birthday line, tabs) are found inside this list
	 * view rather than in the activity layout.
	 */
	private PullToZoomListViewEx mPullToZoomListViewEx;

	/** @Fields mTitle_photo: 顶部大图. */
	private ImageView mTitle_photo;

	/** @Fields mHead_photo: 头像. */
	private CircleImageView mHead_photo;

	/** @Fields mAuthor_name: 作者名字. */
	private TextView mAuthor_name;

	/** @Fields mAuthor_time_name: 出生年月.城市. */
	private TextView mAuthor_time_name;

	/** @Fields mLoading: 加载显示视图. */
	private LinearLayout mLoading;

	/** @Fields mLoading_more: 加载更多显示视图. */
	private LinearLayout mLoading_more;

	/** @Fields adapter: 作品列表适配器. */
	private BaseListAdapter<Art> mAdapter;

	/** @Fields indexSize: 索引值. */
	private int indexSize = 0;

	private boolean showLoading;

	/** @Fields mSwipeRefreshLayout: 刷新视图. */
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/** @Fields mArtist: 艺术家信息. */
	private Artist mArtist;

	/** @Fields headerView: 头部标题栏. */
	private HeaderView headerView;

	/** @Fields collectionBtn: 收藏. */
	private ImageView shareBtn, collectionBtn;

	/** @Fields radioGroup: 产品,简介,文章. */
	private RadioGroup radioGroup;

	/** @Fields type: 0:艺术品;1:简介;2:文章. */
	private int type = 0;

	/** @Fields introduceView: 文章页的提示视图. */
	private TextView introduceView;

	/** @Fields loading: 加载中. */
	private View loading;

	@Override
	protected void createActivityImpl() {
		setContentView(R.layout.activity_artists_detail);
	}

	@Override
	public void initView() {
		headerView = new HeaderView(mContext);
		setHeadView(headerView);
		headerView.getBackBtn().setVisibility(View.VISIBLE);
		headerView.getLogoImage().setVisibility(View.GONE);
		headerView.getTitle().setVisibility(View.VISIBLE);

		// The share view is inflated without a parent and handed to the header; its share_btn
		// click goes to onClick.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_header_right_share_view, null, false);
		view.findViewById(R.id.share_btn).setOnClickListener(this);
		headerView.addHeaderRightView(view);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPullToZoomListViewEx = (PullToZoomListViewEx) findViewById(R.id.pullToZoomListViewEx);
		// callBack is a field initializer, so it is already assigned when initView runs.
		mPullToZoomListViewEx.setCallBack(callBack);
		mAdapter = new ArtistsArtAdapter(mContext);
		mPullToZoomListViewEx.setAdapter(mAdapter);

		mTitle_photo = (ImageView) mPullToZoomListViewEx
				.findViewById(R.id.imageView);
		mHead_photo = (CircleImageView) mPullToZoomListViewEx
				.findViewById(R.id.iv_user_head);
		mHead_photo.setOnClickListener(this);
		mAuthor_name = (TextView) mPullToZoomListViewEx
				.findViewById(R.id.tv_user_name);
		mAuthor_time_name = (TextView) mPullToZoomListViewEx
				.findViewById(R.id.tv_user_time);
		radioGroup = (RadioGroup) mPullToZoomListViewEx
				.findViewById(R.id.radio_group);
		// Unlike the header views, the collection button is found in the activity layout.
		collectionBtn = (ImageView) findViewById(R.id.collection_btn);
		collectionBtn.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(this);
		// 加载更多的View
		mLoading_more = (LinearLayout) findViewById(R.id.foot_view);
		// 加载数据中
		loading = LayoutInflater.from(mContext).inflate(
				R.layout.footer_view_loading, null);
		// mLoading belongs to the inflated footer, while mLoading_more was found in the activity
		// layout. The two share the id foot_view but are different views.
		mLoading = (LinearLayout) loading.findViewById(R.id.foot_view);
		mPullToZoomListViewEx.setFooterView(loading);
	}

	@Override
	public void initData() {

		// mArtist is set only when the extra is an Artist. getAuthor and getArts both read
		// mArtist.getId(), so the extra has to carry an Artist.
		Serializable mSerializable = getIntent().getSerializableExtra(
				"art_detail");

		if (mSerializable instanceof Artist) {
			mArtist = (Artist) mSerializable;
		}

		getAuthor();
		getArts(indexSize);
	}

	/**
	 * @Title: getAuthor
	 * @Description: 获取艺术家详情.
	 * @return void
	 */
	private void getAuthor() {
		// The loading view is hidden again only when the response data turns out to be an Artist.
		setLoadingViewVisible();
		DiscoverTaskImpl.getInstance().execute(mContext,
				TaskName.DiscoverTaskName.GET_AUTHOR,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == Task.RESULT_OK) {
							ResponseImpl baseResp = (ResponseImpl) bundle
									.getSerializable("data");

							Object object = baseResp.getData();
							if (object instanceof Artist) {
								// The server's Artist replaces the one from the intent, so later
								// reads of isHasCollect and getIntroduce use the fetched data.
								mArtist = (Artist) object;
								showView(mArtist);
								setLoadingViewGone();
							}
						}
					}
				}, mContext, mArtist.getId());
	}

	private void showView(Artist mArtist) {
		mAuthor_name.setText(mArtist.getName());
		// The second line shows birthday and city joined by a dot.
		mAuthor_time_name.setText(mArtist.getBirthday() + "."
				+ mArtist.getCity());
		if (mArtist.isHasCollect()) {
			collectionBtn.setImageResource(R.drawable.colection);
		} else {
			collectionBtn.setImageResource(R.drawable.special_collection_icon);
		}
		// The cover is requested at the 200x200 scaled address and shown in the round head view;
		// with no cover path, the head view is left unchanged.
		if (!TextUtils.isEmpty(mArtist.getCoverPath())) {
			ImageLoaderUtil.loadImage(mHead_photo,
					ImageUtil.getScaleImageAddress(mArtist.getCoverPath(),
							"200x200"), R.drawable.default_icon);
		}
	}

	/**
	 * @Title: getArts
	 * @Description: 获取内容.
	 * @param index
	 *            索引值
	 * @return void
	 */
	private void getArts(final int index) {
		// The full footer spinner is shown only for the first page; later pages use mLoading_more,
		// which the scroll callback shows.
		if (index == 0) {
			mLoading.setVisibility(View.VISIBLE);
		} else {
			mLoading.setVisibility(View.GONE);
		}
		// REFRESHING makes the scroll callback skip new requests until onFinish sets WAIT again.
		state = REFRESHING;
		// Arguments after the listener are 1, the author id, the page index and a page size of 20.
		// indexSize counts pages from 0, so the third page is index 2. It moves to index only when
		// the page arrives, so a failed page is asked for again.
		DiscoverTaskImpl.getInstance().execute(mContext,
				TaskName.DiscoverTaskName.GET_ART_LIST_BY_AUTHOR_ID,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == Task.RESULT_OK) {
							ResponseImpl baseResp = (ResponseImpl) bundle
									.getSerializable("data");

							Object object = baseResp.getData();

							if (object instanceof PagingList<?>) {
								PagingList<Art> list = (PagingList<Art>) object;
								indexSize = index;

								// A first page clears the old rows, so a refresh replaces the
								// list; later pages append to it.
								if (list.isFirst()) {
									mAdapter.removeAll();
								}

								// Once the last page has arrived, load_all stops the scroll
								// callback from asking for more.
								load_all = list.isLast();

								if (load_all) {
									mLoading_more.setVisibility(View.GONE);
									mLoading.setVisibility(View.GONE);
								}
								mAdapter.addAll(list.getContent());
							}
						} else {
							showErrorMsg(bundle);
						}
						// This runs after both success and failure, so paging is unblocked and the
						// refresh spinner stops either way.
						state = WAIT;
						mLoading_more.setVisibility(View.GONE);
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}, mContext, 1, mArtist.getId(), index, 20);

		// The click listener is set again on every getArts call, each time with the same
		// behaviour.
		mPullToZoomListViewEx
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position 0 是列表头部
						if (type == 0 && mAdapter.getList().size() > 0
								&& position >= 1
								&& position - 1 < mAdapter.getList().size()) {
							// Rows are offset by the header, so position 3 opens the art at index
							// 2.
							Art art = mAdapter.getList().get(position - 1);
							// 作品详情
							UIControl.Discover.startArtDetailActivity(
									mContext, art);
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_user_head:
			// The head image opens full size only when the artist has a cover path.
			if(mArtist!=null&&!TextUtils.isEmpty(mArtist.getCoverPath())){
				UIControl.Common.StartHeadImageDetailActivity(mContext,mArtist.getCoverPath());
			}
			break;
		case R.id.share_btn:
			if (mArtist != null) {
				new ShareSdkUtil().ShareArtists(mContext, mArtist);
			}
			break;
		case R.id.collection_btn:
			requestCollectionArtist();
			break;
		default:
			break;
		}
	}

	/** 收藏事件 */
	public void requestCollectionArtist() {
		// The button stays disabled until the response arrives, so taps cannot send overlapping
		// requests; onFinish enables it again whatever the result.
		collectionBtn.setEnabled(false);
		// The last argument is 0 while the artist is not collected and 1 while it is, read before
		// the toggle.
		OtherTaskImpl.getInstance().execute(mContext,
				TaskName.OtherTaskName.FOCUS_AUTHOR,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						collectionBtn.setEnabled(true);
						if (result == Task.RESULT_OK) {
							// The flag and the icon flip only on success; on failure both keep
							// their old state.
							if (mArtist.isHasCollect()) {
								mArtist.setHasCollect(false);
								collectionBtn
										.setImageResource(R.drawable.special_collection_icon);
							} else {
								mArtist.setHasCollect(true);
								collectionBtn
										.setImageResource(R.drawable.colection);
							}
						} else {
							showErrorMsg(bundle);
						}
					}
				}, mContext, mArtist.getId(),
				!mArtist.isHasCollect() ? 0 : 1);

	}

	private PullToZoomCallBack callBack = new PullToZoomCallBack() {

		@Override
		public void callBack(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			LogUtil.d("BaseListView", "onScroll");
			boolean enable = false;
			// Refresh is enabled only when item 0 is first and its top edge is at 0, so a pull
			// mid-list scrolls instead of refreshing.
			if (view != null && view.getChildCount() > 0) {
				// 第一项第一个位置对齐
				boolean firstItemAlign = view.getFirstVisiblePosition() == 0;
				// 最顶部
				boolean isTopOfFirst = view.getChildAt(0).getTop() == 0;

				LogUtil.i("BaseListView", "view.getChildAt(0).getTop():"
						+ view.getChildAt(0).getTop());
				// enabling or disabling the refresh layout
				enable = firstItemAlign && isTopOfFirst;
			}

			mSwipeRefreshLayout.setEnabled(enable);

			// While item 0 is visible no page is requested, so a list that fits on one screen
			// never pages past page 0.
			if (firstVisibleItem == 0) {
				return;
			}

			// 如果是加载页面，如果到了最底部的Item就加载更多
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (load_all) {
					mLoading.setVisibility(View.GONE);
				}
				// This check prevents a second request while one is running and any request after
				// the last page.
				if (state == REFRESHING || load_all) {
					return;
				}
				if (type == 0) {
					mLoading_more.setVisibility(View.VISIBLE);
				} else {
					mLoading_more.setVisibility(View.GONE);
				}
				switch (type) {
				case 0:
					// Asks for the page after the last one that arrived.
					getArts(indexSize + 1);
					break;

				}

				if (type != 0) {
					return;
				}
			}
		}

	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.artist_desc:
			// Each tab acts only when it is not already the active type, so tapping the current
			// tab reloads nothing.
			if (type != 1) {
				type = 1;
				mLoading.setVisibility(View.GONE);
				mLoading_more.setVisibility(View.GONE);
				// This adapter is not stored in mAdapter, which keeps the art adapter. The
				// description list holds one row with the introduce text.
				DescAdapter descAdapter = new DescAdapter(mContext);
				mPullToZoomListViewEx.setAdapter(descAdapter);
				List<String> texts = new ArrayList<String>();
				// The introduction comes from mArtist, which is the server copy once getAuthor has
				// succeeded.
				texts.add(mArtist.getIntroduce());
				descAdapter.addAll(texts);
			}
			break;
		case R.id.artist_product:
			// 艺术品详情
			if (type != 0) {
				type = 0;
				// The works tab resets paging to page 0 with a fresh adapter. It swaps the article
				// footer back for the loading footer and then reloads.
				indexSize = 0;
				mAdapter.removeAll();
				mAdapter = new ArtistsArtAdapter(mContext);
				mPullToZoomListViewEx.setAdapter(mAdapter);
				mPullToZoomListViewEx.removeFooterView(introduceView);
				mPullToZoomListViewEx.setFooterView(loading);
				getArts(indexSize);
			}
			break;
		case R.id.artist_article:
			// 艺术家文章
			if (type != 2) {
				type = 2;
				// The articles tab shows an empty works adapter, with the loading footer replaced
				// by a centred text footer.
				mPullToZoomListViewEx.removeFooterView(loading);
				mLoading_more.setVisibility(View.GONE);
				mLoading.setVisibility(View.GONE);
				mAdapter.removeAll();
				mAdapter = new ArtistsArtAdapter(mContext);
				mPullToZoomListViewEx.setAdapter(mAdapter);
				// The text footer is created once and reused on later visits to the articles tab.
				if (introduceView == null) {
					introduceView = new TextView(mContext);
					int margin = mContext.getResources().getDimensionPixelSize(
							R.dimen.size_10dp);
					AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
					introduceView.setPadding(margin,
							margin, margin, margin);
					introduceView.setLayoutParams(mLayoutParams);
				}
				introduceView.setText("暂未开放");
				introduceView.setGravity(Gravity.CENTER);
				mPullToZoomListViewEx.setFooterView(introduceView);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// Only the works tab reloads on pull; the other tabs stop the spinner at once.
		if (type == 0) {
			indexSize = 0;
			getArts(indexSize);
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Renders the introduction tab. getView always shows the first list entry, which is the single
	 * introduce string.
	 */
	class DescAdapter extends BaseListAdapter<String> {

		public DescAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.art_desc_listview_item, null);
			}
			TextView tv = (TextView) ViewHolder.get(convertView,
					R.id.art_desc_textview);
			tv.setText(mList.get(0));
			return convertView;
		}

		@Override
		public void displayImage(ImageView view, Object object) {
		}
	}

}
