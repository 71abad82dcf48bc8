/*
 * Lists the user's arts of a given type in a paged list, 20 per request, with pull-to-refresh and
 * loading of the next page when the list is scrolled to its end. The paging state comes from
 * BaseListFragment: indexSize is the page number, state blocks a second request while one is in
 * flight, and load_all stops requests after the last page. onStart and onRefresh restart at page
 * 0, and onScroll moves to the next page. When art ids are passed in, a tap picks an art and hands
 * it back to the calling activity; otherwise a tap opens negotiation or the art's detail. For type
 * 2, a long press offers deletion and each row can show an edit button.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.coretool.util.ViewHolder;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.mine.ThemmaticManager;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.interfaces.ArtDetailHeightCallback;
import com.raldara.yishuxiyi.util.ImageLoaderUtil;
import com.raldara.yishuxiyi.util.ImageUtil;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部作品
 */
public class AllArtFragment extends BaseListFragment {

    /**
     * Read from the arguments and sent with every list request. It is also passed back through the
     * callback, and the value 2 turns on long-press deletion and the edit button.
     */
    private int type;
    private AllArtFragmentAdapter adapter;
    /**
     * Holds the most recent page received, whose isLast value sets load_all.
     */
    private PagingList<Art> list;
    /**
     * Ids that cannot be picked again. When it is non-null the fragment is in picking mode; when
     * it is null, taps browse instead.
     */
    private ArrayList<Long> artIds;
     /**
      * Called with the total element count and the type after each page that has content. It is
      * not null-checked, so it must be set before the first page arrives.
      */
     private ArtDetailHeightCallback callback;

    /**
     * The keys "all_art" and "art_Ids" must match the ones read in onCreateView. Passing null
     * artIds gives browse mode.
     */
    public static AllArtFragment getInstance(int type, ArrayList<Long> artIds) {
        AllArtFragment allArtFragment = new AllArtFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("all_art", type);
        bundle.putSerializable("art_Ids", artIds);
        allArtFragment.setArguments(bundle);
        return allArtFragment;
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
        Bundle b = getArguments();
        // A missing type defaults to 0.
        type = b.getInt("all_art", 0);
        // Anything other than an ArrayList leaves artIds null, so the fragment falls back to browse
        // mode.
        Serializable mSerializable = b.getSerializable("art_Ids");
        if (mSerializable instanceof ArrayList<?>) {
            artIds = (ArrayList<Long>) mSerializable;
        }
        // initView builds the adapter and listeners here. The first request is made later, in
        // onStart, so the adapter exists before any page comes back.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from the first page each time the fragment starts, whose answer replaces the
        // rows. Coming back from an edit or detail screen therefore refreshes the rows shown.
        indexSize = 0;
        getArtListUploadedByMeWithType(indexSize);
    }


    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The listener reads adapter when a row is tapped, not when it is registered, so it can be
        // set before the adapter is created below.
        mCommonListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Picking mode: the art must have a non-zero state or a pending order, and must
                // not already be in artIds.
                if (artIds != null) {
                    // Skips positions that have no loaded art, such as a tap on a row past the end
                    // of the list.
                    if (adapter.getList() != null && i < adapter.getList().size() && adapter.getList().get(i) != null) {
                        if (adapter.getList().get(i).getState() != 0 || adapter.getList().get(i).getUnfinishedOrderSize() != 0) {
                            // Linear scan over the ids already used. A match shows a toast and
                            // returns, so the activity is not finished.
                            for (int j = 0; j < artIds.size(); j++) {
                                final long id = artIds.get(j);
                                LogUtil.d("BaseListView",j+"");
                                if (id == adapter.getList().get(i).getId()) {
                                    ToastUtil.showToastLong(mContext, "此作品已经创建,请选择未创建作品");
                                    return;
                                }
                            }
                            // Result code 10004 with the tapped art under "art" is what the
                            // calling activity receives. Finishing right away ends the picking
                            // screen.
                            Intent intent = new Intent(mContext, ThemmaticManager.class);
                            intent.putExtra("art", adapter.getmList().get(i));
                            mContext.setResult(10004, intent);
                            mContext.finish();
                        } else {
                            ToastUtil.showToastShort(mContext, "该艺术品未上架,不能添加请上架");
                        }
                    } else {
                        ToastUtil.showToastShort(mContext, "请选择正确的艺术品");
                    }
                } else {

                    if (adapter.getList() != null && i < adapter.getList().size() && adapter.getList().get(i) != null) {
                        Art art = adapter.getList().get(i);
                        // Example: state 1 with 0 pending orders opens negotiation. State 1 with 1
                        // pending order, or state 2 with none, opens the detail screen instead.
                        if ((art.getState() == 0 || art.getState() == 1) && art.getUnfinishedOrderSize() == 0) {
                            //协商出售
                            UIControl.Common.startNegotiationArtActivity(mContext, art.getId());
                        } else {
                            //作品详情
                            UIControl.Discover.startArtDetailActivity(mContext, art);
                        }
                    }

                }
            }
        });
        adapter = new AllArtFragmentAdapter(mContext);
        // The fragment registers itself as the scroll listener, so its onScroll override drives
        // the page loading.
        mCommonListView.setViewAdapter(adapter, 1);
        mSwipeRefreshLayout.setEnabled(true);
        mCommonListView.getListView().setOnScrollListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


    /**
     * Shows the loading view and runs DELETE_ART with the art's id. On success it finishes the
     * host activity and opens the store activity. When the server refuses, it shows a toast and
     * restores the list. When the task itself fails, it shows the error, restores the list and
     * still opens the store activity.
     */
    private void deleteArt(final Art art) {
        mCommonListView.reLoading();
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.DELETE_ART, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                final int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {
                    final ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    if (baseResp.isOK()) {
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                        mContext.finish();
                        ToastUtil.showToastShort(mContext, "成功删除");
                        UIControl.Common.startStoreActivity(mContext);
                    } else {
                        ToastUtil.showToastShort(mContext, "下架失败");
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                    }
                } else {
                    showErrorMsg(bundle);
                    mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                    UIControl.Common.startStoreActivity(mContext);
                }
            }
        }, mContext, art.getId());
    }


    /**
     * Requests page indexSize of size 20 for this type. Setting state to REFRESHING first stops
     * onScroll from starting another request until this one finishes.
     */
    private void getArtListUploadedByMeWithType(final int indexSize) {
          state = REFRESHING;
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ART_LIST_UPLOAD_BY_ME_WITH_TYPE, new AbstractTaskListener(true) {
            @SuppressWarnings("unchecked")
            @Override
            public void onFinish(Bundle bundle) {
                final int result = bundle.getInt("result");
                if (result == Task.RESULT_OK) {

                    final ResponseImpl baseResp = (ResponseImpl) bundle.getSerializable("data");
                    final Object object = baseResp.getData();

                    if (((PagingList<Art>) object).isFirst()) {
                        adapter.removeAll();
                    }
                    // Reaching the last page calls loadAllData, and load_all is set from the same
                    // page just below, so onScroll stops asking for more pages.
                    if (((PagingList<Art>) object).isLast()) {
                    loadAllData();
            }
                    list = (PagingList<Art>) object;
                    load_all = list.isLast();
                    if (list.getContent() != null) {
                        // The total is converted through toString to an int, so a total beyond the
                        // int range would throw. Example: 37 elements gives callBack(37, type).
                        callback.callBack(Integer.valueOf(list.getTotalElements().toString()), type);
                        if (list.isFirst()) {
                            adapter.removeAll();
                        }
                            adapter.addAll(list.getContent());
                            // Re-registers the long-press listener after each page with the
                            // adapter's current list, so its positions cover every loaded row.
                            setItemClickListener(adapter.getList());
                            adapter.notifyDataSetChanged();
                    }
                } else {
                    showErrorMsg(bundle);
                    // The failed page is asked for again on the next scroll to the end.
                    if (indexSize > 0) AllArtFragment.this.indexSize = indexSize - 1;
                }
                // The list view is switched to visible only after the response for page 0, whether
                // it succeeded or failed.
                if (indexSize == 0) {
                    mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                }
                // Every response ends here: the swipe spinner stops and state returns to WAIT,
                // which lets onScroll request the next page.
                mSwipeRefreshLayout.setRefreshing(false);
                state = WAIT;
            }
        }, mContext, type, indexSize, 20);
    }


    public void setItemClickListener(final List<Art> list) {
        // Only type 2 gets a long-press listener; for other types, a long press does nothing here.
        if (type == 2) {
            mCommonListView.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {



                    if (adapter.getmList().get(i)!=null) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setIcon(R.drawable.add_art_log)
                                .setMessage("是否删除艺术品？")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        // The art's state is checked when the deletion is
                                        // confirmed, not when the row is pressed. Only state 0
                                        // with no pending orders may be deleted.
                                        if ( adapter.getmList().get(i) != null && adapter.getmList().get(i).getState() == 0 && adapter.getmList().get(i).getUnfinishedOrderSize()==0) {
                                            deleteArt(list.get(i));
                                        } else {
                                            ToastUtil.showToastShort(mContext, "此件艺术品状态不允许下架");
                                        }
                                    }
                                })
                                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setCancelable(true)
                                .create();
                        dialog.show();
                    }
                    // Consumed, so the row's ordinary click does not follow the long press.
                    return true;
                }
            });
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // An idle scroll is only logged; the paging itself happens in onScroll.
        if (scrollState == SCROLL_STATE_IDLE) {
            LogUtil.d("BaseListView", "onScrollStateChanged");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        LogUtil.d("BaseListView", "onScroll");
        // Fires when the last row is visible. The firstVisibleItem != 0 test keeps a list that
        // fits on one screen from loading more. Example: with 20 rows, first visible 12 and 8
        // visible gives 12 + 8 = 20, so page indexSize + 1 is requested.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (state != REFRESHING) {
                if (!load_all) {
                    // The page number is raised before the request; if the request fails, the
                    // listener lowers it again.
                    indexSize++;
                    getArtListUploadedByMeWithType(indexSize);
                    mCommonListView.displayLoadMore(true);
                }
            }
            // Once every page has arrived, the load-more footer is hidden.
            if (state != REFRESHING && load_all) {
                mCommonListView.displayLoadMore(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Restarts at page 0. That page's answer is marked first, which clears the adapter before
        // its rows are added.
        indexSize = 0;
        getArtListUploadedByMeWithType(indexSize);
    }


    /**
     * An inner class, so it reads the fragment's type and getResources directly.
     */
    class AllArtFragmentAdapter extends BaseListAdapter<Art> {
        private Activity mContext;

        public AllArtFragmentAdapter(Activity context) {
            super(context);
            this.mContext = context;
        }

        /**
         * Returns the backing list itself, the same list that getView reads.
         */
        public List<Art> getmList() {
            return mList;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Reuses a recycled row view and inflates a new one only when none is given.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.mine_store_all_art_item, null);
            }
            final Art art = mList.get(i);
            final TextView mName = ViewHolder.get(view, R.id.name);
            final TextView mAuthor = ViewHolder.get(view, R.id.author);
            final TextView mPrice = ViewHolder.get(view, R.id.price);
            final TextView mType = ViewHolder.get(view, R.id.type);
            final ImageView mPhoto = ViewHolder.get(view, R.id.photo);
            final ImageView mEdite = ViewHolder.get(view, R.id.edite);

            // An empty name or author leaves the TextView's earlier text in place.
            if (!art.getName().isEmpty())
                mName.setText(art.getName());
            if (!art.getAuthorName().isEmpty())
                mAuthor.setText(art.getAuthorName()+"");
            // Example: a bidding reference price of 500 shows "参考价:￥500". Otherwise the art's own
            // reference price is shown as a bare number.
            if ((art.getCurrentBiddingInfo() != null) && (art.getCurrentBiddingInfo().getReferencePrice() > 0)) {
                mPrice.setText("参考价:￥" + art.getCurrentBiddingInfo().getReferencePrice());
            } else {
                mPrice.setText( art.getReferencePrice()+"");
            }


            // The edit button appears only for type 2, state 0 and no pending orders; it opens the
            // upload screen with this art.
            if (type == 2 && art.getUnfinishedOrderSize() == 0 && art.getState() == 0 && art.getUnfinishedOrderSize() == 0 ) {
                mEdite.setVisibility(View.VISIBLE);
                mEdite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIControl.Common.startUploadStoreActivity(AllArtFragmentAdapter.this.mContext, art);
                    }
                });
            } else {
                mEdite.setVisibility(View.GONE);
            }

            // Pending orders take priority over the state for the badge. States other than 0 and 1
            // leave the badge unchanged.
            if (art.getUnfinishedOrderSize() != 0) {
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mType.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_orange_bg));
                } else {
                    mType.setBackground(getResources().getDrawable(R.drawable.shape_button_orange_bg));
                }
                mType.setText("订单处理中");
            } else {
                switch (art.getState()) {
                    case 0:
                        if (art.getUnfinishedOrderSize() == 0) {
                            mType.setText("未上架");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mType.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_orange_bg));
                            } else {
                                mType.setBackground(getResources().getDrawable(R.drawable.shape_button_orange_bg));
                            }
                        } else if (art.getUnfinishedOrderSize() == 1) {
                            mType.setText("交易中");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mType.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_gray_bg));
                            } else {
                                mType.setBackground(getResources().getDrawable(R.drawable.shape_button_gray_bg));
                            }
                        }
                        break;
                    case 1:
                        if (art.getTradeStatus() == 1) {
                            mType.setText("洽购中");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mType.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_green_bg));
                            } else {
                                mType.setBackground(getResources().getDrawable(R.drawable.shape_button_green_bg));
                            }
                        } else if (art.getTradeStatus() == 0) {
                            mType.setText("拍卖中");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mType.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_red_bg));
                            } else {
                                mType.setBackground(getResources().getDrawable(R.drawable.shape_button_red_bg));
                            }
                        }
                        break;
                }
            }
            // When getImageHeight is not yet positive, the image goes through autoGetImage;
            // otherwise displayImage is called directly.
            if (getImageHeight() <= 0) {
                autoGetImage(mPhoto, mList.get(i));
            } else {
                displayImage(mPhoto, mList.get(i));
            }
            return view;
        }

        @Override
        public void displayImage(ImageView view, Object object) {
            final Art art = (Art) object;
            // Sizes the image as a square with side getImageHeight. It loads the cover scaled to
            // "100x100" with default_icon as the placeholder, and shows default_icon when the art
            // has no cover path.
            view.setLayoutParams(new LinearLayout.LayoutParams(getImageHeight(), getImageHeight()));
            if (art.getDefaultCoverPath() != null) {
                ImageLoaderUtil.loadImage(view, ImageUtil.getScaleImageAddress(art.getDefaultCoverPath(), "100x100"), R.drawable.default_icon);
            } else {
                view.setImageResource(R.drawable.default_icon);
            }
        }
    }


}
