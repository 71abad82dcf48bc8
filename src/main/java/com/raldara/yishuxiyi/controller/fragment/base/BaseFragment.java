/*
 * Base for fragments that keep their host activity from attach onward and pass messages to it. The
 * host must be a BaseActivity, since showMsg casts to it. Subclasses also serve as click listeners
 * for their own views through the abstract onClick.
 */
package com.raldara.yishuxiyi.controller.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.raldara.yishuxiyi.controller.activity.base.BaseActivity;
import com.raldara.yishuxiyi.util.LogUtil;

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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set again on every attach, so after a reattach it points at the new host activity.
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

    /**
     * data must not be null; the message is also logged at error level under this class's TAG.
     */
    public void showErrorMsg(Bundle data) {
        // Same as BaseActivity: the "message" key is shown and logged; an empty message shows no
        // toast.
        String msg = data.getString("message");
        showMsg(msg);
        LogUtil.e(TAG, msg);
    }

    public void showMsg(String msg) {
        // The screen showing this fragment shows the message, with its own toast.
        ((BaseActivity) mContext).showMsg(msg);
    }
}
