/*
 * Gives every screen a shared frame. onCreate loads activity_base, finds its header, content,
 * bottom, loading and error containers, and then calls the subclass hooks createActivityImpl,
 * initView and initData in that order, so content layouts exist before subclasses look up views.
 * setContentView and its variants inflate into these containers instead of replacing the window.
 * Each instance registers a download-complete receiver and a local exit receiver in onCreate and
 * removes both in onDestroy, while toasts and loading or error states go through shared helpers.
 */
package com.raldara.yishuxiyi.controller.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.controller.activity.view.ErrorView;
import com.raldara.yishuxiyi.controller.activity.view.LoadingView;
import com.raldara.yishuxiyi.update.DownloadCompleteReceiver;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;

/**
 * Activity的基类,提供标题栏、内容区、底部栏、加载/错误视图及消息提示
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before any hook runs, and null before then, so field initializers in
     * subclasses cannot use it.
     */
    protected Activity mContext;

    protected static final String defaultStringValue = "";
    protected static final int defaultIntValue = 0;
    protected static final int validateValue = -1;

    public static final String TAG = "BaseActivity";

    // 退出应用接收器
    private ExitBroadCastReceiver exitBroadCastReceiver = new ExitBroadCastReceiver();

    /**
     * Created and registered in onCreate for the download manager's completion broadcast, and
     * unregistered in onDestroy.
     */
    private DownloadCompleteReceiver downloadCompleteReceiver;

    private View toastView;

    /**
     * Created on first use in showMsg and reused afterwards, so a single toast and view serve
     * every message from this activity.
     */
    private Toast toast;

    private View baseView;

    /**
     * 基类的标题栏的实现
     */
    private LinearLayout stateBarHeadLayout;

    /**
     * 页面的根布局和加载与失败的视图
     */
    private View allContentView;

    private LoadingView loadingView;

    private ErrorView errorView;

    /**
     * 页面内容填充框
     */
    private LinearLayout commonContentView;

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    };

    /**
     * 页面的底部导航栏填充框
     */
    private LinearLayout bottomContentView;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is called directly because the override below inflates into
        // commonContentView. That override would fail here, since mContext and the containers are
        // not set yet.
        super.setContentView(R.layout.activity_base);
        mContext = this;
        baseView = findViewById(R.id.base_layout);
        stateBarHeadLayout = (LinearLayout) findViewById(R.id.state_bar_and_head);
        allContentView = findViewById(R.id.all_content_view);
        commonContentView = (LinearLayout) findViewById(R.id.common_content_view);
        bottomContentView = (LinearLayout) findViewById(R.id.bottom_content_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        errorView = (ErrorView) findViewById(R.id.error_view);
        // Hook order matters: createActivityImpl adds the content layout, then initView can find
        // views in it, and then initData can use those views.
        createActivityImpl();
        initView();
        initData();
        downloadCompleteReceiver = new DownloadCompleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Every activity instance registers its own receiver, so each open screen receives the
        // completion broadcast.
        registerReceiver(downloadCompleteReceiver, filter);
        // 初始化退出广播
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter(
                "com.raldara.ysxy.action.exit");
        // Every open BaseActivity registers for this local action, so one exit broadcast finishes
        // all of them at once.
        broadcastManager.registerReceiver(exitBroadCastReceiver, intentFilter);
    }

    protected abstract void createActivityImpl();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onClick(View v) {

    }

    public void showErrorMsg(Bundle data) {
        // Expects the error text under the key "message". A missing key gives null, which showMsg
        // ignores.
        String msg = data.getString("message");
        showMsg(msg);
        LogUtil.e(TAG, msg);
    }

    @SuppressLint("ShowToast")
    public void showMsg(final String msg) {
        // Posted to the UI thread so it can be called from background work; null or empty text
        // shows nothing.
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    if (null == toast)
                        toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                    if (null == toastView)
                        toastView = View.inflate(mContext, R.layout.view_toast,
                                null);
                    ((TextView) toastView).setText(msg);
                    // Centers the toast and halves its default offsets.
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
                            toast.getYOffset() / 2);
                    toast.setView(toastView);
                    toast.show();
                }
            }
        });

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated against commonContentView without attaching, so its layout params come from
        // that container. It is then inserted at index 0, ahead of any child already there.
        View view = LayoutInflater.from(mContext).inflate(
                layoutResID, commonContentView, false);
        commonContentView.setVisibility(View.VISIBLE);
        commonContentView.addView(view, 0);
    }

    /**
     * Behaves exactly like the setContentView override above.
     */
    public void setCommonContentView(int layoutResID) {
        View view = LayoutInflater.from(mContext).inflate(
                layoutResID, commonContentView, false);
        commonContentView.setVisibility(View.VISIBLE);
        commonContentView.addView(view, 0);
    }

    /**
     * Fills the bottom bar the same way, inserting the inflated layout at index 0 and making the
     * bar visible.
     */
    public void setBottomContentView(int layoutResID) {
        View view = LayoutInflater.from(mContext).inflate(
                layoutResID, bottomContentView, false);
        bottomContentView.setVisibility(View.VISIBLE);
        bottomContentView.addView(view, 0);
    }

    /**
     * 采用代码的方式初始化进行状态栏和actionbar的改变
     */
    protected void setHeadView(View v) {
        stateBarHeadLayout.addView(v);
        // setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable. Either way, the header container takes the header view's
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            stateBarHeadLayout.setBackgroundDrawable(v.getBackground());
        } else {
            stateBarHeadLayout.setBackground(v.getBackground());
        }
    }

    protected void setHeadView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResID, stateBarHeadLayout, false);
        stateBarHeadLayout.addView(view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            stateBarHeadLayout.setBackgroundDrawable(view.getBackground());
        } else {
            stateBarHeadLayout.setBackground(view.getBackground());
        }
    }

    protected void setActivityBackground(int resID) {
        baseView.setBackgroundResource(resID);
    }

    public void setLoadingViewVisible() {
        loadingView.setVisibility(View.VISIBLE);
        // The overlay takes no focus or clicks of its own, and showing it hides the error view so
        // only one state is visible.
        loadingView.setFocusable(false);
        loadingView.setClickable(false);
        errorView.setVisibility(View.GONE);
    }

    public void setLoadingViewGone() {
        loadingView.setVisibility(View.GONE);
    }

    protected void setErrorViewVisible() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void setContentViewVisible() {
        // Reveals the content and hides both overlays.
        allContentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    class ExitBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exit broadcast closes this activity.
            finish();
        }

    }

    public LocalBroadcastManager broadcastManager;

    @Override
    protected void onDestroy() {
        // 注销本地广播
        broadcastManager.unregisterReceiver(exitBroadCastReceiver);
        // Both receivers registered in onCreate are removed here, before the activity is torn
        // down.
        this.unregisterReceiver(downloadCompleteReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
