/*
 * Shows the user's finance summary (total, held and available sums) and four swipeable record
 * lists, one AccountFragment per index from 0 to 3. The summary comes from the GET_ACCOUNT_INFO
 * task started in initData. Four radio buttons and a ViewPager stay in step through
 * onPageSelected, which also slides an underline one quarter of the container's width per tab. The
 * width is captured once after the first layout, and last_indext remembers the tab the underline
 * sits under, which is where each slide animation starts. The header's right button is relabelled
 * for withdrawal and opens the bank selection screen.
 */
package com.raldara.yishuxiyi.controller.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.api.task.AbstractTaskListener;
import com.raldara.yishuxiyi.api.task.Task;
import com.raldara.yishuxiyi.api.task.TaskName;
import com.raldara.yishuxiyi.api.task.impl.MineTaskImpl;
import com.raldara.yishuxiyi.controller.UIControl;
import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.controller.activity.view.HeaderView;
import com.raldara.yishuxiyi.controller.adapter.MainFragmentPagerAdapter;
import com.raldara.yishuxiyi.controller.fragment.AccountFragment;
import com.raldara.yishuxiyi.domain.mine.MoneyManager;

import java.util.ArrayList;

public class AccountSecondManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAccount;
    private TextView mHoldSum;
    private TextView mAvailableSum;
    private MoneyManager moneyManager = null;
    private View mLine;
    private ViewPager mViewPager;
    private RadioButton mAll;//全部
    private RadioButton mIncome;//收入
    private RadioButton mPay;//支出
    private RadioButton mTake_out;//提现
    private LinearLayout mWidth_size;
    /**
     * Container width in pixels, set after the first layout pass; it is 0 before that, so any
     * earlier animation moves by 0.
     */
    private int width;
    /**
     * Index of the tab the underline currently sits under, used as the start of the next slide;
     * only onPageSelected updates it.
     */
    private int last_indext = 0;
    private TextView mRight_Btn;//提现按钮

    @Override
    protected void createActivityImpl() {
        setContentView(R.layout.activity_account_second_manager);
    }

    @Override
    protected void initView() {
        HeaderView headerView = new HeaderView(mContext);
        headerView.setHeaderTitle("财务管理");
        headerView.getLogoImage().setVisibility(View.GONE);
        headerView.getTitle().setVisibility(View.VISIBLE);

        View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        // The withdrawal button reuses the edit_account view from the inflated header layout, so
        // onClick matches that id.
        mRight_Btn = (TextView) v.findViewById(R.id.edit_account);
        mRight_Btn.setOnClickListener(this);
        mRight_Btn.setText("提现");
        headerView.addHeaderRightView(v);

        headerView.getBackBtn().setVisibility(View.VISIBLE);
        setHeadView(headerView);

        mAccount = (TextView) findViewById(R.id.account);
        mHoldSum = (TextView) findViewById(R.id.holdSum);
        mAvailableSum = (TextView) findViewById(R.id.available_sum);
        mLine = findViewById(R.id.index_line);
        mWidth_size= (LinearLayout) findViewById(R.id.width);
        // Registers the one-shot layout listener before the pager exists, so width is known for
        // the later slide animations.
        setLineView(mLine,mWidth_size);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setCurrentItem(0);

        mAll = (RadioButton) findViewById(R.id.all_information);
        // Marks the first button selected to match page 0, because onPageSelected does not fire
        // for the initial page.
        mAll.setSelected(true);
        mIncome = (RadioButton) findViewById(R.id.income);
        mPay = (RadioButton) findViewById(R.id.pay);
        mTake_out = (RadioButton) findViewById(R.id.take_out);

        // Each listener's index is also the page index, which matches the order of the fragments
        // added below.
        mAll.setOnClickListener(new MyClickListener(0));
        mIncome.setOnClickListener(new MyClickListener(1));
        mPay.setOnClickListener(new MyClickListener(2));
        mTake_out.setOnClickListener(new MyClickListener(3));
        setViewPagerOnPagerChangerListener(mViewPager);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The getInstance argument matches the tab index, for example 1 for the income tab.
        Fragment mAllFragment = AccountFragment.getInstance(0);
        Fragment mIncomeFragment = AccountFragment.getInstance(1);
        Fragment mPayFragment = AccountFragment.getInstance(2);
        Fragment mTakeFragment = AccountFragment.getInstance(3);
        fragmentList.add(mAllFragment);
        fragmentList.add(mIncomeFragment);
        fragmentList.add(mPayFragment);
        fragmentList.add(mTakeFragment);
        //顺序添加Fragment
        MainFragmentPagerAdapter mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * 当滑动框发生改变时调用
     *
     * @param mViewPager 滑动框
     */
    private void setViewPagerOnPagerChangerListener(ViewPager mViewPager) {

        // Fires both for swipes and for setCurrentItem calls from the tab clicks, so the button
        // states and last_indext are updated in one place.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mAll.setSelected(true);
                        mIncome.setSelected(false);
                        mPay.setSelected(false);
                        mTake_out.setSelected(false);
                        // With width 1080, each quarter is 270; moving from tab 2 to tab 0
                        // animates the x offset from 540 to 0, and setFillAfter keeps the line at
                        // the end position.
                        TranslateAnimation ta0 = new TranslateAnimation(last_indext * (width / 4), (width / 4) * 0, 0, 0);
                        ta0.setDuration(300);
                        ta0.setFillAfter(true);
                        mLine.startAnimation(ta0);
                        last_indext = 0;
                        break;
                    case 1:
                        mAll.setSelected(false);
                        mIncome.setSelected(true);
                        mPay.setSelected(false);
                        mTake_out.setSelected(false);
                        TranslateAnimation ta1 = new TranslateAnimation(last_indext * (width / 4), (width / 4) * 1, 0, 0);
                        ta1.setDuration(300);
                        ta1.setFillAfter(true);
                        mLine.startAnimation(ta1);
                        last_indext = 1;
                        break;
                    case 2:
                        mAll.setSelected(false);
                        mIncome.setSelected(false);
                        mPay.setSelected(true);
                        mTake_out.setSelected(false);
                        TranslateAnimation ta2 = new TranslateAnimation(last_indext * (width / 4), (width / 4) * 2, 0, 0);
                        ta2.setDuration(300);
                        ta2.setFillAfter(true);
                        mLine.startAnimation(ta2);
                        last_indext = 2;
                        break;
                    case 3:
                        mAll.setSelected(false);
                        mIncome.setSelected(false);
                        mPay.setSelected(false);
                        mTake_out.setSelected(true);
                        TranslateAnimation ta3 = new TranslateAnimation(last_indext * (width / 4), (width / 4) * 3, 0, 0);
                        ta3.setDuration(300);
                        ta3.setFillAfter(true);
                        mLine.startAnimation(ta3);
                        last_indext = 3;

                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 设置下方radioView的宽度
     *
     *
     */
    private void setLineView(final View mLine, final LinearLayout mWidth_size) {
        ViewTreeObserver vto = mWidth_size.getViewTreeObserver();
        //利用了viewTreeObserver
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the measuring run only once, on the first
                // layout.
                mWidth_size.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The underline is sized to one quarter of the container width and 2 pixels high.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth_size.getWidth() / 4, 2);
                width=mWidth_size.getWidth();
                mLine.setLayoutParams(lp);
            }
        });
    }

    class MyClickListener implements View.OnClickListener {
        private int index;

        public MyClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The click animates from last_indext without updating it; if the page changes,
            // onPageSelected then starts its own animation over the same range and records the new
            // index.
            TranslateAnimation ta = new TranslateAnimation(last_indext * (width / 4), index * (width / 4), 0, 0);
            ta.setDuration(300);
            ta.setFillAfter(true);
            mLine.startAnimation(ta);
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void initData() {
        getAccountInfo();
    }

    private void getManagerInfo(MoneyManager mManager) {
    }

    /**
     * 获取账户信息
     */
    private void getAccountInfo() {
        MineTaskImpl.getInstance().execute(mContext, TaskName.MineTaskName.GET_ACCOUNT_INFO, new AbstractTaskListener() {

            @Override
            public void onFinish(Bundle data) {
                int result = data.getInt("result");
                if (result == Task.RESULT_OK) {
                    ResponseImpl entity = (ResponseImpl) data.getSerializable("data");
                    Object obj = entity.getData();
                    if (obj instanceof MoneyManager) {
                        moneyManager = (MoneyManager) obj;
                        showView(moneyManager);
                    }
                } else {
                    // Any non-OK result leaves the summary views unfilled and passes the whole
                    // result bundle to showErrorMsg.
                    showErrorMsg(data);
                }
            }
        }, mContext, 0, 1, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_account:UIControl.Common.startSelectBankActivity(mContext);
                break;
        }
    }

    private void showView(MoneyManager mManager) {
        // The total gets a "￥" prefix; the held sum falls back to "0.0" when it is null, and the
        // available sum is printed as-is.
        mAccount.setText("￥" + mManager.getSum());
        if (mManager.getHoldSum() == null) {
            mHoldSum.setText("0.0");
        } else mHoldSum.setText("" + mManager.getHoldSum());
        // The static copy is readable without an instance of this activity; it keeps the value
        // from the last successful load and is 0 until one succeeds.
        AvailableSum = mManager.getAvailableSum();
        mAvailableSum.setText("" + mManager.getAvailableSum());
    }

    public static double AvailableSum=0;
}
