/*
 * Base for pager screens. A subclass builds its fragments and matching title views and passes both
 * to initViewPager, which lays the titles out side by side and attaches the pager. currIndex holds
 * the shown page: it starts from the "common_key" intent extra, follows every page change through
 * MyOnPageChangeListener, and decides which title is checked. Tapping a title moves the pager to
 * that page.
 */
package com.raldara.yishuxiyi.controller.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.activity.view.ViewPagerTitleView;
import com.raldara.yishuxiyi.controller.adapter.MainFragmentPagerAdapter;

import java.util.List;

/**
 * 含有ViewPager的活动
 */
public class BaseViewPagerActivity extends BaseActivity {

    // 头部文本信息
    protected HeaderView mHeaderView;

    private ViewGroup viewGroup;

    // ViewPager
    protected ViewPager mPager;

    // Fragment List
    private List<Fragment> fragmentList;

    private List<ViewPagerTitleView> titleList;

    // 当前显示的页面在集合中的索引
    protected int currIndex = 0;

    @Override
    protected void createActivityImpl() {
        setCommonContentView(R.layout.activity_common_viewpager);
    }

    @Override
    protected void initView() {
        mHeaderView = new HeaderView(mContext);
        setHeadView(mHeaderView);
        mHeaderView.getBackBtn().setVisibility(View.VISIBLE);
        viewGroup = (ViewGroup) findViewById(R.id.title_container);
        // -1 marks an absent extra; any other value becomes the first page shown.
        int startIndex = getIntent().getIntExtra("common_key", -1);
        if (startIndex != -1) {
            currIndex = startIndex;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // titleList must already be set by initViewPager, for example from initData during
        // onCreate. The listener is attached after the initial setCurrentItem, so this call also
        // checks the starting title.
        changeBottomStatus(currIndex);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped title's position and selects that page; onPageSelected then updates
        // currIndex and the checked title.
        for (View view : titleList) {
            if (v == view) {
                mPager.setCurrentItem(titleList.indexOf(view));
            }
        }
    }

    public void initViewPager(List<Fragment> fragmentList,
                              List<ViewPagerTitleView> titleList) {
        mPager = (ViewPager) findViewById(R.id.viewpager);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
        for (ViewPagerTitleView view : this.titleList) {
            // Width 0 with weight 1 splits the row evenly, so three titles each take a third.
            viewGroup.addView(view, new LinearLayout.LayoutParams(0,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f));
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(this);
        }
        // Keeps up to three pages alive on each side of the current one, so a pager of four keeps
        // every fragment.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(new MainFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(currIndex);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    // 更新标题的选中状态
    private void changeBottomStatus(int currentPosition) {
        // Checks only the title at currentPosition. For example, position 1 of 3 checks the middle
        // title and clears the other two.
        for (int i = 0; i < titleList.size(); i++) {
            ViewPagerTitleView view = titleList.get(i);
            if (i == currentPosition) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            changeBottomStatus(currIndex);
        }
    }

}
