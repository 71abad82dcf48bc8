/*
 * Logging helper with a single static method; the private constructor keeps it from being created.
 */
package com.raldara.yishuxiyi.util;

import android.util.Log;

public final class DebugUtil {
    private static final String TAG = "DebugUtil";

    private DebugUtil() {
    }

    /**
     * Logs the throwable with its stack trace; a null throwable is logged as such.
     */
    public static void traceThrowableLog(Throwable throwable) {
        // The message is the throwable's toString, and the third argument adds its stack trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
