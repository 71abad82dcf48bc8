/*
 * Hosts three store lists (hot, new, recommended) in a ViewPager kept in step with a three-button
 * radio group, and opens a search popup from the activity header's search button. A radio check
 * moves the pager and a swipe checks the matching radio button, so either control can lead. The
 * popup is built on first use and then shown or hidden on each press; submitting non-empty text
 * opens the store search result screen.
 */
package com.raldara.yishuxiyi.controller.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.MainActivity;
import com.raldara.yishuxiyi.controller.adapter.MainFragmentPagerAdapter;
import com.raldara.yishuxiyi.controller.fragment.base.BaseFragment;
import com.raldara.yishuxiyi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainStoreFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private ViewPager mPager;
    private RadioGroup mRadioGroup;
    private View searchViewBtn;

    /**
     * The page order fixes the index mapping used by onCheckedChanged and changeMenuState: 0 hot,
     * 1 new, 2 recommended.
     */
    private List<Fragment> fragmentList;
    private MainFragmentPagerAdapter mAdapter;
    /**
     * Created lazily by showPopupWindow and reused afterwards.
     */
    private PopupWindow popupWindow;

    public static MainStoreFragment getInstance() {
        return new MainStoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        initViewPager(view);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        // The search button belongs to MainActivity's header, so this fragment hooks its own
        // handler onto it.
        searchViewBtn = ((MainActivity) getActivity()).getHeaderSearchViewBtn();
        searchViewBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other view are ignored.
        if (v == searchViewBtn) {
            showPopupWindow(v);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A radio check made by changeMenuState after a swipe lands here with the page already
        // shown, so setCurrentItem leaves the pager where it is.
        switch (checkedId) {
            case R.id.guest_hot_radio:
                mPager.setCurrentItem(0);
                break;
            case R.id.guest_new_radio:
                mPager.setCurrentItem(1);
                break;
            case R.id.guest_recommend_radio:
                mPager.setCurrentItem(2);
                break;
        }
    }

    public void initViewPager(View view) {
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        fragmentList = new ArrayList<Fragment>();
        Fragment hotFragment = StoreListFragment.getInstance(0); //热门
        Fragment newFragment = StoreListFragment.getInstance(1); //最新
        Fragment recommendFragment = StoreListFragment.getInstance(2); //推荐

        fragmentList.add(hotFragment);
        fragmentList.add(newFragment);
        fragmentList.add(recommendFragment);

        // Child fragment manager, so the three pages belong to this fragment rather than to the
        // activity.
        mAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // Only onPageSelected acts; it mirrors the new page into the radio group.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int index) {}

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position) {
                changeMenuState(position);
            }
        });
    }

    private void changeMenuState(int page) {
        switch (page) {
            case 0:
                mRadioGroup.check(R.id.guest_hot_radio);
                break;
            case 1:
                mRadioGroup.check(R.id.guest_new_radio);
                break;
            case 2:
                mRadioGroup.check(R.id.guest_recommend_radio);
                break;
        }
    }

    private void showPopupWindow(View view) {
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_view_search_store, null, false);
            final EditText inputView = (EditText) popupView.findViewById(R.id.inputView);
            View actionView = popupView.findViewById(R.id.actionView);
            // Fills the screen and takes focus, so its root view covers everything and a tap
            // outside the input reaches the dismiss listener below.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // An empty BitmapDrawable background lets a back press or outside touch close the
            // popup, which older Android versions only allow when a background is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input only shows a short toast and leaves the popup open for another
                    // try.
                    if (inputView.length() <= 0) {
                        ToastUtil.showToastShort(mContext, "\u8bf7\u8f93\u5165\u8725\u5ba2\u5173\u952e\u8bcd");
                    } else {
                        UIControl.Store.startSearchStoreResultActivity(mContext, inputView.getText().toString());
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // Pressing the search button while the popup is up closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Anchored below the button's grandparent view, so the popup drops from that enclosing
            // layout rather than from the button itself.
            popupWindow.showAsDropDown((View) view.getParent().getParent());
        }
    }
}
