/*
 * Feeds a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter. The page count
 * and each page come straight from that list, and each item lookup is logged. Because every
 * position reports itself as changed, a data set change notification makes the pager rebuild its
 * pages from getItem.
 */
package com.raldara.yishuxiyi.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.raldara.yishuxiyi.util.LogUtil;

import java.util.List;

/**
 * 首页viewpager适配器
 *
 */
public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "MainFragmentPagerAdapter";

    private int updateFragmentPosition = -1; // 待更新的fragment位置
    private Fragment updateFragment; // 待更新的fragment

    private FragmentManager fm;
    private List<Fragment> fragmentList;

    public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fm = fm;
        this.fragmentList = fragmentList;
    }

    /**
     * 设置下次需要更新的fragment位置和实例
     */
    public void setUpdateFragmentPosition(int position, Fragment fragment) {
        updateFragmentPosition = position;
        updateFragment = fragment;
    }

    /**
     * Returning POSITION_NONE for every page tells the pager that all current pages are stale, so
     * notifyDataSetChanged destroys and re-adds them instead of keeping the old instances.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int currentPosition) {
        // The same Fragment instance from the list is handed back each time, so a rebuilt page
        // reuses that object rather than a new one.
        Fragment fragment = fragmentList.get(currentPosition);
        LogUtil.d(TAG, "getItem:" + fragment.getClass().getName());
        return fragment;
    }
}
