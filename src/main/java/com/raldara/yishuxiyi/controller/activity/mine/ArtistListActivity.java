/*
 * Shows the current user's artists in a two-column paged grid, with keyword search,
 * pull-to-refresh and a long-press menu to edit or delete. initData loads page 0 by store id, and
 * onScroll asks for the next page of whichever source is active, the store list or the search, as
 * chosen by isSearch. Both loaders clear the adapter on a first page and append on later ones,
 * using state and load_all so that only one page request runs at a time and paging stops at the
 * last page. Typing starts a search, while refresh, deletion and returning results reload the
 * store list from page 0. When the launching intent carries data 1, tapping an artist hands it
 * back by broadcast instead of opening its detail screen.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.raldara.yishuxiyi.util.ToastUtil;
import com.raldara.yishuxiyi.util.UserUtil;

import java.io.Serializable;
import java.util.List;

public class ArtistListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private CommonListView mCommonListView;
	private LinearLayout mAdd_Art;
	private List<Artist> list;
	private GridViewAdapter adapter;
	private TextView mRight;
	/**
	 * Launch mode read from the "data" extra; 1 turns item taps into a pick-and-return, and it is
	 * also forwarded to the screen opened by the header button.
	 */
	private int data;
	private TextView mCancel, mDelete, mEdit;
	private PopupWindow pop;
	private long storeId;
	private EditText mSearch;
	/**
	 * True while the grid shows search results; it routes load-more to the search loader and
	 * blocks the long-press menu.
	 */
	private boolean isSearch;
	private String mSearchContent;
	/**
	 * Initialized from indexSize's value when the activity is built; every search resets it to 0
	 * before the first request.
	 */
	private int indexSearch = indexSize;
	private final int TEXT_CHANGE = 0;
	/**
	 * Static, so the last picked artist stays readable after this activity finishes.
	 */
	public static Artist mArtist;

	@Override
	protected void createActivityImpl() {
		// A missing or non-Integer extra leaves data at 0, which gives the normal browse mode.
		Serializable mData = getIntent().getSerializableExtra("data");
		if (null != mData && mData instanceof Integer) {
			data = (Integer) mData;
		}

		setContentView(R.layout.activity_alllart_list);
	}

	@Override
	public void initView() {
		super.initView();

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_mine_header_view, null);
		mRight = (TextView) v.findViewById(R.id.edit_account);
		mRight.setText("添加艺术家");
		HeaderView header = new HeaderView(mContext);
		header.addHeaderRightView(v);
		header.getLogoImage().setVisibility(View.GONE);
		header.getTitle().setVisibility(View.VISIBLE);
		header.getBackBtn().setVisibility(View.VISIBLE);
		header.setHeaderTitle("艺术库");
		this.setHeadView(header);
		mRight.setOnClickListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mCommonListView = (CommonListView) findViewById(R.id.commonListView);
		mCommonListView.getGridView().setNumColumns(2);
		mCommonListView.getGridView().setHorizontalSpacing(10);
		mCommonListView.getEmptyTip().setText("已全部加载完毕");

		adapter = new GridViewAdapter(mContext);
		mCommonListView.setViewAdapter(adapter, 0);
		mAdd_Art = (LinearLayout) findViewById(R.id.add_art);

		// The bounds and null checks guard against a position past the adapter's current list.
		mCommonListView.getGridView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Editing and deleting are offered only for the store list, not for search
						// results.
						if (adapter.getList().size() > position
								&& adapter.getList().get(position) != null
								&& !isSearch) {
							createPopupWindow(adapter.getList().get(position));
						}
						// Returning true consumes the long press, so the normal item click does
						// not also fire.
						return true;
					}
				});

		mSearch = (EditText) findViewById(R.id.search_artist);
		mSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field never starts a search, so clearing the text keeps the current
				// results.
				if (s.length() >= 1) {
					mSearchContent = s.toString();
					// The latest text is stored in mSearchContent and only a signal is queued, so
					// the delayed search reads whatever the field holds when it runs.
					textHander.removeMessages(TEXT_CHANGE);
					textHander.obtainMessage(TEXT_CHANGE).sendToTarget();
				}
			}

		});

		mCommonListView.getGridView().setOnScrollListener(this);
	}

	@Override
	public void initData() {
		super.initData();

		// The current user's id serves as the store id for both the first load and every later
		// reload.
		storeId = UserUtil.getCurrentUser().getId();
		getAuthoristListByStoreId(storeId, indexSize);
	}

	/**
	 * Builds a fresh popup for each long press; the listener holds the pressed artist, so its
	 * buttons act on that entry.
	 */
	private void createPopupWindow(Artist mArtist) {
		PopupWindowBtnListener listener = new PopupWindowBtnListener(mArtist);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.edit_popupwindow, null);
		mEdit = (TextView) v.findViewById(R.id.edit);
		mEdit.setOnClickListener(listener);
		mDelete = (TextView) v.findViewById(R.id.delete);
		mDelete.setOnClickListener(listener);
		mCancel = (TextView) v.findViewById(R.id.cancel);
		mCancel.setOnClickListener(listener);

		pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with focusable and outside-touchable so that a
		// touch outside the popup or the back key closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 修改监听器
	 */
	class PopupWindowBtnListener implements View.OnClickListener {
		private Artist mArtist;
		public PopupWindowBtnListener(Artist mArtist) {
			this.mArtist=mArtist;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit:
				UIControl.Common.startForResultAddArtistActivity(mContext,mArtist);
				pop.dismiss();
				break;
			// Delete leaves the popup open; the dialog's confirm button closes it after the delete
			// starts.
			case R.id.delete:
				createDialog(mArtist.getId());
				break;
			case R.id.cancel:
				pop.dismiss();
				break;
			}
		}
	}

	/**
	 * The confirm action sits on the negative button and cancel on the neutral one; only confirm
	 * calls deleteArtist.
	 */
	private void createDialog(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.add_art_log)
				.setMessage("是否删除艺术家？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteArtist(id);
						pop.dismiss();

					}

				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				}).setCancelable(true).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_account:
			UIControl.Common.startForResultSearchArtListActivity(mContext, data);
			break;
		}
	}

	/**
	 * Each TEXT_CHANGE message schedules a search 500 ms later on the same handler; the run
	 * switches to search mode and restarts from page 0.
	 */
	Handler textHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TEXT_CHANGE:
				textHander.postDelayed(new Runnable() {

					@Override
					public void run() {
						isSearch = true;
						indexSearch = 0;
						getAuthoristListByType(mSearchContent, indexSearch);
					}
				}, 500);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Re-bound after every page with the adapter's own list, so a tapped position maps to the
	 * entry shown at that position.
	 */
	private void setItemClickListener(final List<Artist> list) {
		mCommonListView.getGridView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Pick mode: the artist goes out in an "ARTIST" broadcast and in the
						// static mArtist, then the screen closes.
						if (data == 1) {
							mArtist = list.get(position);
							Intent mIntent = new Intent("ARTIST");
							mIntent.putExtra("data", mArtist);
							sendBroadcast(mIntent);
							finish();
						} else {
							UIControl.Discover.startArtitsDetailActivity(
									mContext, list.get(position));
						}
					};
				});
	}

	class GridViewAdapter extends BaseListAdapter<Artist> {

		public GridViewAdapter(Context context) {
			super(context);
		}

		/**
		 * Views are reused when passed in; ViewHolder.get caches the child lookups. Concatenating
		 * with "" shows a null name or count as the text "null".
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.allart_list_gridview_item, null);
			}
			Artist artist = mList.get(i);
			ImageView mTitle_photo = ViewHolder.get(view, R.id.title_photo);
			TextView mAuthor_name = ViewHolder.get(view, R.id.author_name);
			TextView mTime_city = ViewHolder.get(view, R.id.time_city);
			TextView mArt_collection_number = ViewHolder.get(view,
					R.id.art_collection_number);
			mAuthor_name.setText("" + artist.getName());
			mTime_city.setText(artist.getBirthday() + "."
					+ artist.getCity());
			mArt_collection_number.setText("" + artist.getCollectionTimes());
			// Before an image width is known, the base adapter's autoGetImage is used; after that
			// the cover is requested at a fixed square size.
			if (getImageWidth() <= 0) {
				autoGetImage(mTitle_photo, artist.getCoverPath());
			} else {
				displayImage(mTitle_photo, artist.getCoverPath());
			}
			return view;
		}

		@Override
		public void displayImage(ImageView view, Object object) {
			String url = object == null ? "" : object.toString();
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Makes the cover square by setting its height to its current width.
			if (view.getWidth() != view.getHeight()) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = view.getWidth();
				view.setLayoutParams(layoutParams);
			}
			// A null or empty cover path shows default_icon without a request; otherwise a width
			// of 300 asks for a "300x300" scaled address, with default_icon as the fallback.
			if (!TextUtils.isEmpty(url)) {
				ImageLoaderUtil
						.loadImage(
								view,
								ImageUtil.getScaleImageAddress(url,
										getImageWidth() + "x" + getImageWidth()),
								R.drawable.default_icon);
			} else {
				view.setImageResource(R.drawable.default_icon);
			}
		}
	}

	/**
	 * 获取艺术家列表
	 * 
	 * @param storeId
	 * @param index
	 */
	private void getAuthoristListByStoreId(long storeId, final int index) {
		// Only a first-page load shows the full loading view; later pages rely on the grid's
		// load-more footer.
		if (index == 0) {
			setLoadingViewVisible();
		}
		// state 0 marks a request in flight, which makes onScroll skip further page requests until
		// onFinish sets it back to 1.
		state = 0;
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.AUTHORIST_LIST_BY_STORE_ID,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == Task.RESULT_OK) {
							ResponseImpl baseresp = (ResponseImpl) bundle
									.getSerializable("data");
							if (baseresp.isOK()
									&& baseresp.getData() instanceof PagingList<?>) {
								@SuppressWarnings("unchecked")
								PagingList<Artist> mAuthorist = (PagingList<Artist>) baseresp
										.getData();
								// On the last page the base class is told that all data is loaded.
								if (mAuthorist.isLast()) {
									loadAllData();
								}
								// As on the search path, a reload from page 0 pages on again.
								load_all = mAuthorist.isLast();
								list = mAuthorist.getContent();
								// A first page replaces the grid contents, and later pages are
								// appended to them.
								if (mAuthorist.isFirst()) {
									adapter.removeAll();
								}
								adapter.addAll(list);
								setItemClickListener(adapter.getList());
								mCommonListView.showAbsListView(true,
										mCommonListView.getAbsListView());
							}
						} else {
							showErrorMsg(bundle);
						}
						// After a failed or unusable page-0 response, the grid is still shown so
						// that the empty tip can appear.
						if (index == 0) {
							mCommonListView.showAbsListView(true,
									mCommonListView.getAbsListView());
						}
						// These cleanup steps run on success and on failure alike, so refresh and
						// paging are never left blocked.
						state = 1;
						mSwipeRefreshLayout.setRefreshing(false);
						setLoadingViewGone();
					}
				}, mContext, storeId, index, 20, true);
	}

	/**
	 * Same paging flow as the store loader, but keyed by keyword; the call passes -1 as the first
	 * argument, where the store loader passes storeId.
	 */
	private void getAuthoristListByType(String keyword, final int index) {
		if (index == 0) {
			setLoadingViewVisible();
		}
		state = 0;
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.GET_AUTHORIST_LIST_BY_TYPE,
				new AbstractTaskListener() {

					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == Task.RESULT_OK) {
							ResponseImpl baseresp = (ResponseImpl) bundle
									.getSerializable("data");
							if (baseresp.isOK()
									&& baseresp.getData() instanceof PagingList<?>) {
								@SuppressWarnings("unchecked")
								PagingList<Artist> mAuthorist = (PagingList<Artist>) baseresp
										.getData();
								if (mAuthorist.isFirst()) {
									adapter.removeAll();
								}
								if (mAuthorist.isLast()) {
									loadAllData();
								}
								list = mAuthorist.getContent();
								load_all = mAuthorist.isLast();
								adapter.addAll(list);
								setItemClickListener(adapter.getList());
								mCommonListView.showAbsListView(true,
										mCommonListView.getAbsListView());
							}
						} else {
							showErrorMsg(bundle);
						}
						if (indexSize == 0) {
							mCommonListView.showAbsListView(true,
									mCommonListView.getAbsListView());
						}
						mSwipeRefreshLayout.setRefreshing(false);
						state = 1;
						setLoadingViewGone();
					}
				}, mContext, -1, keyword, index, 20);
	}

	/**
	 * On success the grid is emptied and the store list is reloaded from page 0 to drop the
	 * deleted artist; on failure the list stays as it was.
	 */
	private void deleteArtist(long id) {
		setLoadingViewVisible();
		MineTaskImpl.getInstance().execute(mContext,
				TaskName.MineTaskName.DELETE_AUTHOR,
				new AbstractTaskListener() {
					@Override
					public void onFinish(Bundle bundle) {
						int result = bundle.getInt("result");
						if (result == Task.RESULT_OK) {
							adapter.removeAll();
							indexSize = 0;
							getAuthoristListByStoreId(storeId, indexSize);
							ToastUtil.showToastLong(mContext, "删除成功");
						} else {
							showErrorMsg(bundle);
						}
						setLoadingViewGone();
					}
				}, mContext, id);
	}

	@Override
	public void onRefresh() {
		isSearch = false;
		indexSearch = 0;
		indexSize = 0;
		mSearch.setText("");
		getAuthoristListByStoreId(storeId, indexSize);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either of these two request codes with RESULT_OK reloads the store list from page 0 to
		// show the changes.
		if ((requestCode == 10003)
				&& resultCode == Activity.RESULT_OK) {
			indexSize = 0;
			getAuthoristListByStoreId(storeId, indexSize);
		}
		if ((requestCode == 10005) && resultCode == Activity.RESULT_OK) {
			indexSize = 0;
			getAuthoristListByStoreId(storeId, indexSize);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		LogUtil.d("BaseListView", "onScroll");
		// Pull-to-refresh is enabled only when the first child sits exactly at the top; an empty
		// grid has no children and keeps it disabled.
		boolean enable = false;
		if (view != null && view.getChildCount() > 0) {
			// 检查是否滚到顶部
			boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
			// 检查顶部是否到边
			boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
			// 是否开启/关闭刷新
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		mSwipeRefreshLayout.setEnabled(enable);

		// Load-more needs the last item visible and a first visible item other than 0, so a list
		// that fits on one screen from the top never pages. For example, with 20 items, first 14
		// and 6 visible, 14+6 equals 20 and the next page is requested.
		if ((firstVisibleItem != 0)
				&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
			if ((state != 0) && !load_all) {
				if (isSearch) {
					// The page counter is pre-incremented, so indexSearch 0 asks for page 1, and
					// each source pages independently.
					getAuthoristListByType(mSearchContent, ++indexSearch);
				} else {
					getAuthoristListByStoreId(storeId, ++indexSize);
				}
				mCommonListView.displayLoadMore(true);
			}
			// Once the last page is in, the load-more footer is hidden instead of firing more
			// requests.
			if ((state != 0) && load_all) {
				mCommonListView.displayLoadMore(false);
			}
		}
	}

}
