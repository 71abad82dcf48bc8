/*
 * Static helpers for choosing the thread a Runnable runs on; the UI handler is created once and
 * shared by every post.
 */
package com.raldara.yishuxiyi.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on a new background thread or on the UI thread through a Handler on the main Looper.
 */
public final class ThreadUtil {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    public static void runOnNewThread(Runnable runnable) {
        // Each call starts a separate unpooled thread, which is a daemon only if the calling
        // thread is one.
        new Thread(runnable).start();
    }

    /**
     * Runs at once when called on the UI thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    /**
     * Posts to the UI thread to run after delayMillis.
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // Always posts, even from the UI thread, so the runnable never runs before this returns.
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }
}
