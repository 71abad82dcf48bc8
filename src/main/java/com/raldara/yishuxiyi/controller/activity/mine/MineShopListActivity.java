/*
 * Shows the signed-in user's gallery: a header, the store name fetched on each resume, and a
 * three-page ViewPager of MyStoreDetailFragment instances built with 1, 2 and 3, under three tab
 * layouts. Tabs and pages are kept in step from both sides. A tab tap animates the indicator line
 * and sets the page, and a page change updates the tab selection and animates the line. The line's
 * position is shared through last_index and width, and width is set only after the first layout
 * pass. The fragments report item counts through one shared callback that writes them beside the
 * tabs.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseListActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.MainFragmentPagerAdapter;
import com.raldara.yishuxiyi.controller.fragment.MyStoreDetailFragment;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.interfaces.ArtDetailHeightCallback;
import com.raldara.yishuxiyi.util.UserUtil;

import java.util.ArrayList;

/**
 * 我的艺廊
 */
public class MineShopListActivity extends BaseListActivity {

    private LinearLayout mAll_Art;
    private LinearLayout mMine_Put;
    private LinearLayout mMine_Buy;
    public TextView mFirst_count;
    public TextView mSecond_count;
    public TextView mThird_count;
    private View mLine;
    public TextView mName;
    private ViewPager mViewPager;
    /**
     * Index of the tab the indicator line sits under; both the tab listeners and the page listener
     * read it as the animation start and overwrite it afterwards.
     */
    private int last_index = 0;
    /**
     * Full pixel width of the tab row, stored by setLineWidth once layout has run; it stays 0
     * before that, so any indicator offset computed earlier is 0.
     */
    private int width;
    private LinearLayout mWidth;
    public TextView mManager_btn;

    /**
     * Shared by all three fragments: type picks which tab count is updated and count is shown in
     * parentheses, e.g. callBack(12, 2) sets the second count to (12); any type other than 1 to 3
     * is ignored.
     */
    private ArtDetailHeightCallback callback = new ArtDetailHeightCallback() {
        @Override
        public void callBack(int count, int type) {
            switch (type) {
                case 1:
                    mFirst_count.setText("("+count+")");
                    break;
                case 2:
                    mSecond_count.setText("("+count+")");
                    break;
                case 3:
                    mThird_count.setText("("+count+")");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_store_detail);
    }

    @Override
    public void initView() {
        HeaderView header = new HeaderView(mContext);
        header.getLogoImage().setVisibility(View.GONE);
        header.getTitle().setVisibility(View.VISIBLE);
        header.setHeaderTitle("我的艺廊");
        setHeadView(header);
        mManager_btn = (TextView)findViewById(R.id.manager_btn);
        mManager_btn.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setCurrentItem(0);
        // With a limit of 3 and only three pages, none of the fragments is destroyed as the user
        // moves between pages.
        mViewPager.setOffscreenPageLimit(3);
        header.getBackBtn().setVisibility(View.VISIBLE);
        mWidth = (LinearLayout) findViewById(R.id.width);
        mLine = findViewById(R.id.index_line);
        mFirst_count = (TextView)findViewById(R.id.first_count);
        mSecond_count = (TextView)findViewById(R.id.second_count);
        mThird_count = (TextView)findViewById(R.id.third_count);
        mName = (TextView)findViewById(R.id.name);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The arguments 1 to 3 are the same values the callback switches on, and the order these
        // are added to the list fixes their page positions 0 to 2.
        MyStoreDetailFragment fragment0 = MyStoreDetailFragment.getInstance(1);
        MyStoreDetailFragment fragment1 = MyStoreDetailFragment.getInstance(2);
        MyStoreDetailFragment fragment2 = MyStoreDetailFragment.getInstance(3);
        fragment0.setCallback(callback);
        fragment1.setCallback(callback);
        fragment2.setCallback(callback);
        fragments.add(fragment0);
        fragments.add(fragment1);
        fragments.add(fragment2);
        MainFragmentPagerAdapter mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // Must run after mLine and mWidth are found, since the layout listener it registers uses
        // both.
        setLineWidth();
        mAll_Art = (LinearLayout) findViewById(R.id.all_Art);
        mMine_Put = (LinearLayout) findViewById(R.id.mine_Put);
        mMine_Buy = (LinearLayout) findViewById(R.id.mine_Buy);
        // Tab indices 0 to 2 match page positions; the first tab starts selected because the pager
        // opens on page 0.
        mAll_Art.setOnClickListener(new StoreOnclickListener(0));
        mAll_Art.setSelected(true);
        mMine_Put.setOnClickListener(new StoreOnclickListener(1));
        mMine_Buy.setOnClickListener(new StoreOnclickListener(2));
        findViewById(R.id.enter_my_store).setOnClickListener(this);
        setViewPagerOnPagerChangeListener();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        getStore();
    }



    /**
     * Without a signed-in user the login screen is opened and this one closed; otherwise the store
     * is requested for the current user's id. A Store reply sets the name only when it is non-null
     * and hides the loading view, and a not-OK reply hides it and shows the error from the bundle.
     */
    private void getStore(){
        if (UserUtil.getCurrentUser() == null ){
            UIControl.Common.startLoginActivity(mContext);
            finish();
        }else {
            MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_STORE, new AbstractTaskListener() {
                @Override
                public void onFinish(Bundle bundle) {
                    int result  = bundle.getInt("result");
                    if (result == Task.RESULT_OK){
                        ResponseImpl baseResp = (ResponseImpl)bundle.getSerializable("data");
                        if (baseResp.isOK()){
                            if (baseResp.getData() instanceof Store){
                                Store mStore = (Store)baseResp.getData();
                                if (mStore.getStoreName() != null){
                                    mName.setText( mStore.getStoreName());
                                }
                                setLoadingViewGone();
                            }
                        }else{
                            setLoadingViewGone();
                            showErrorMsg(bundle);
                        }
                    }
                }
            }, mContext, UserUtil.getCurrentUser().getId());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.enter_my_store:
                UIControl.Store.startStoreDetailActivity(mContext, null);
                break;
            case R.id.manager_btn://艺术专题
                UIControl.Common.startMineThemmaticActivity(mContext);
                break;
            default:
                break;
        }
    }


    /**
     * Each branch marks only the matching tab selected and slides the line from
     * last_index*(width/3) to position*(width/3); with width 1080, moving from page 0 to page 2
     * slides from 0 to 720 px. setFillAfter keeps the line at its end point, which is where the
     * next animation starts from.
     */
    private void setViewPagerOnPagerChangeListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mAll_Art.setSelected(true);
                        mMine_Put.setSelected(false);
                        mMine_Buy.setSelected(false);
                        TranslateAnimation ta0 = new TranslateAnimation(last_index*(width/3), 0*(width/3), 0, 0);
                        ta0.setFillAfter(true);
                        ta0.setDuration(300);
                        mLine.startAnimation(ta0);
                        last_index = 0;
                        break;
                    case 1:
                        mAll_Art.setSelected(false);
                        mMine_Put.setSelected(true);
                        mMine_Buy.setSelected(false);
                        TranslateAnimation ta1 = new TranslateAnimation(last_index*(width/3), 1*(width/3), 0, 0);
                        ta1.setFillAfter(true);
                        ta1.setDuration(300);
                        mLine.startAnimation(ta1);
                        last_index = 1;
                        break;
                    case 2:
                        mAll_Art.setSelected(false);
                        mMine_Put.setSelected(false);
                        mMine_Buy.setSelected(true);
                        TranslateAnimation ta2 = new TranslateAnimation( last_index*(width/3), 2*(width/3), 0, 0);
                        ta2.setFillAfter(true);
                        ta2.setDuration(300);
                        mLine.startAnimation(ta2);
                        last_index = 2;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs once after the first layout, removing its own listener so later layouts do not reset
     * anything, and sizes the indicator to a third of the row width and 2 px high.
     */
    private void setLineWidth() {
        ViewTreeObserver ob = mWidth.getViewTreeObserver();
        ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWidth.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        mWidth.getWidth() / 3, 2);
                mLine.setLayoutParams(params);
                width = mWidth.getWidth();
            }
        });
    }

    /**
     * Handles a tap on one tab: it animates the line itself and stores index in last_index before
     * setCurrentItem, so the onPageSelected that follows slides from index to index and the line
     * stays where it landed.
     */
    class StoreOnclickListener implements View.OnClickListener {

        private int index;

        public StoreOnclickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            TranslateAnimation ta = new TranslateAnimation( last_index*(width/3), index*(width/3), 0, 0);
            ta.setFillAfter(true);
            ta.setDuration(300);
            mLine.startAnimation(ta);
            last_index = index;
            mViewPager.setCurrentItem(index);
        }
    }
}
