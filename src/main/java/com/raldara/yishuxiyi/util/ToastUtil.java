/*
 * Static toast helpers that all funnel into show, which hands the toast to
 * ThreadUtil.runOnUiThread.
 */
package com.raldara.yishuxiyi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts that may be requested from any thread: the toast is always made and shown on the UI
 * thread.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, int resId) {
        // The string is resolved on the calling thread before the toast is handed on.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        // On the UI thread the toast shows at once; from other threads it is posted, and the
        // context is held until it runs.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
