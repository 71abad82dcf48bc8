/*
 * Lists Art items found by category or by keyword in pages of 20, appending pages on scroll and
 * replacing them on refresh or when a new category is picked; tapping an item opens its art detail
 * screen. Built without arguments it shows a category button that opens a popup grid, and the
 * chosen id goes into the shared types list sent with every request. Built with a non-empty
 * keyword it hides the category row and sends the keyword instead. discoverArt sets the inherited
 * state flag to REFRESHING and onFinish sets it back to WAIT; onScroll checks it before asking for
 * the next page.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldara.yishuxiyi.Constants;
import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.DiscoverTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.view.CommonListView;
import com.raldara.yishuxiyi.controller.adapter.BaseListAdapter;
import com.raldara.yishuxiyi.controller.adapter.MainDiscoverArtAdapter;
import com.raldara.yishuxiyi.controller.adapter.MainGridAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseListFragment;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.other.DictionaryType;
import com.raldara.yishuxiyi.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainDiscoverArtFragment extends BaseListFragment {
    /**
     * Raw type so that discoverArt can pass the untyped list from a PagingList straight to addAll.
     */
    private BaseListAdapter mAdapter;
    private TextView mArtType;
    private View categoryLayout;
    private PopupWindow popupWindow;
    /**
     * Null when built by getInstance(String) with a null keyword, empty when built with no
     * arguments; it is sent with every request.
     */
    private String keyword;
    /**
     * Category filter sent with every request; empty means no category, and the popup holds at
     * most one id in it.
     */
    private List<Integer> types = new ArrayList<>();
    
    /**
     * No arguments Bundle is set, so initData sees null and uses an empty keyword.
     */
    public static MainDiscoverArtFragment getInstance(){
        return new MainDiscoverArtFragment();
    }
    
    /**
     * The keyword is stored under "common_key", which initData reads back.
     */
    public static MainDiscoverArtFragment getInstance(String keyword){
        MainDiscoverArtFragment mainDiscoverArtFragment = new MainDiscoverArtFragment();
        Bundle bundle = new Bundle();
        bundle.putString("common_key", keyword);
        mainDiscoverArtFragment.setArguments(bundle);
        return mainDiscoverArtFragment;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mAdapter = new MainDiscoverArtAdapter(mContext);
        mCommonListView.setViewAdapter(mAdapter, 2);
        mCommonListView.getAbsListView().setOnScrollListener(this);
        mArtType = (TextView) rootView.findViewById(R.id.artType);
        categoryLayout = rootView.findViewById(R.id.categoryLayout);
        mArtType.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // No arguments give an empty keyword; a Bundle with a null keyword gives null, and
        // TextUtils.isEmpty treats both as empty, so the category row stays visible in either
        // case.
        keyword = bundle == null? "":bundle.getString("common_key");
        LogUtil.i("BaseListView", this + " keyword:" + keyword);
        // a keyword search hides the category filter
        if(!TextUtils.isEmpty(keyword)){
            categoryLayout.setVisibility(View.GONE);
        }
        discoverArt(indexSize, types);
    }

    /**
     * Inflates the layout that holds the categoryLayout and artType views initView looks up, then
     * runs initView and initData in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * The parameters are the page and filter sent with the request; the caller keeps the indexSize
     * field in step with the page passed here.
     */
    public void discoverArt(int indexSize, List<Integer> types) {
        state = REFRESHING;
        DiscoverTaskImpl.getInstance().execute(mContext,
                TaskName.DiscoverTaskName.DISCOVER_ART_BY_CATEGORY,
                new AbstractTaskListener() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        int result = bundle.getInt("result");
                        if (result == Task.RESULT_OK) {
                            ResponseImpl baseResp = (ResponseImpl) bundle
                                    .getSerializable("data");
                            Object object = baseResp.getData();
                            if (object instanceof PagingList) {
                                PagingList<Art> list = (PagingList)object;
                                // load_all follows the last-page flag on each response, so it
                                // turns back to false when a new category's page 0 is not the
                                // last.
                                if (list.isLast()) {
                                    loadAllData();
                                }
                                load_all = list.isLast();
                                // A first-page response clears the adapter, which is how a refresh
                                // or a new category replaces the old rows.
                                if(list.isFirst()){
                                    mAdapter.removeAll();
                                }
                                if(list.getContent() != null && !list.getContent().isEmpty()){
                                    mAdapter.addAll(list.getContent());
                                }
                                // Registered again after every response, even an empty one, with
                                // the adapter's list; taps index that list by position.
                                setItemClickListener(mAdapter.getList());
                            }
                        } else {
                            showErrorMsg(bundle);
                        }
                        // On both outcomes the spinner stops, the list is shown and paging is
                        // unlocked.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mCommonListView.showAbsListView(true, mCommonListView.getAbsListView());
                        state = WAIT;
                    }
                }, mContext, types, indexSize, 20, keyword);
    }

    private void setItemClickListener(final List<Art> list) {
        mCommonListView.getAbsListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long l) {
                        Art art = list.get(position);
                        UIControl.Discover.startArtDetailActivity(mContext, art);
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the category label opens the popup; other clicks are left to the base class.
        switch (view.getId()){
            case R.id.artType:
                showPopupWindow(view);
                break;
        }
    }

    private void showPopupWindow(View view){
        // The popup and its grid are built once on the first click and reused after, so the
        // category list is read from the dictionary only then.
        if(popupWindow == null){
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_view_dircover_art_by_type, null, false);
            CommonListView commonListView = (CommonListView) contentView.findViewById(R.id.commonListView);
            final BaseListAdapter<DictionaryType> adapter = new MainGridAdapter(mContext);
            // "all" entry with id -1 clears the category filter
            DictionaryType type = new DictionaryType();
            // A non-positive id makes the click handler leave types empty.
            type.setId(-1);
            type.setValue("全部");
            adapter.add(type);
            // The dictionary categories follow the "all" entry, so position 0 always maps to it.
            adapter.addAll(Constants.CONSTANTS_DATA.DICTIONARY.getD0());
            LogUtil.d("BaseListView","获取艺术品类别列表"+ Constants.CONSTANTS_DATA.DICTIONARY.getD0().toString());
            commonListView.getGridView().setNumColumns(3);
            commonListView.setViewAdapter(adapter, 0);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The popup gets a background drawable and is made focusable and outside-touchable, so
            // a tap outside it dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            commonListView.getGridView().setOnItemClickListener(
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Position maps straight into the adapter: 0 is the
                                                // "all" entry, 1 onward the dictionary categories in
                                                // order.
                                                DictionaryType dictionaryType = adapter.getItem(position);
                                                mArtType.setText(dictionaryType.getValue());
                                                types.clear();
                                                // Example: picking the "all" entry with id -1 leaves
                                                // types empty, so the request has no category
                                                // filter; a category with id 5 makes types [5].
                                                if(dictionaryType.getId() != null && dictionaryType.getId() > 0 ){
                                                    types.add(dictionaryType.getId());
                                                }
                                                // The page restarts at 0, so the response's
                                                // first-page flag clears the rows of the previous
                                                // category.
                                                indexSize  = 0;
                                                mCommonListView.reLoading();
                                                discoverArt(indexSize, types);
                                                popupWindow.dismiss();
                                            }
                                        });
        }

        // A second click on the label closes an open popup rather than opening it again.
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }else{
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Example: 40 rows with row 34 first and 6 visible gives 34 + 6 == 40, so page indexSize +
        // 1 is asked for with the current types and keyword, unless a request is running or every
        // page is loaded; at firstVisibleItem 0 nothing loads.
        if (firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount && state != REFRESHING &&
                !load_all) {
            indexSize += 1;
            discoverArt(indexSize, types);
            mCommonListView.displayLoadMore(true);
        }
    }

    /**
     * Refresh restarts at page 0 with the current category and keyword, and its first-page flag
     * clears the old rows.
     */
    @Override
    public void onRefresh() {
        indexSize = 0;
        discoverArt(indexSize, types);
    }
}
