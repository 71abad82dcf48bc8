/*
 * Logs debug and error messages under a tag, skipping the call entirely when the message is null.
 */
package com.raldara.coretool.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that ignores null messages.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void d(String tag, String msg) {
        if (msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (msg != null) {
            Log.e(tag, msg);
        }
    }
}
