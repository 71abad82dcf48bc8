package com.raldara.yishuxiyi.controller.fragment.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldara.yishuxiyi.R;
import com.raldara.yishuxiyi.util.LogUtil;
import com.raldara.yishuxiyi.util.ThreadUtil;

/**
 * Fragment的基类,保存宿主Activity并提供消息提示。
 * Subclasses inflate their layout in onCreateView and call initView and initData there
 * themselves; this class never calls them.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "BaseFragment";

    /**
     * The host activity, assigned in onAttach, so it can be used from onCreateView onward.
     */
    protected Activity mContext;

    private Toast toast;

    private View toastView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    /**
     * Looks up the views of the inflated layout.
     */
    protected abstract void initView(View view);

    /**
     * Fills the views found in initView, so it runs after it.
     */
    protected abstract void initData();

    @Override
    public abstract void onClick(View v);

    public void showErrorMsg(Bundle data) {
        // Same as BaseActivity: the "message" key is shown and logged; an empty message shows no
        // toast.
        String msg = data.getString("message");
        showMsg(msg);
        LogUtil.e(TAG, msg);
    }

    @SuppressLint("ShowToast")
    public void showMsg(final String msg) {
        // Posted to the UI thread because task listeners may call this from a worker thread.
        ThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(msg)) {
                    if (null == toast)
                        toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                    if (null == toastView)
                        toastView = View.inflate(mContext, R.layout.view_toast, null);
                    ((TextView) toastView).setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setView(toastView);
                    toast.show();
                }
            }
        });
    }
}
