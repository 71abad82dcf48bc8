/*
 * Static logging helpers that forward to android.util.Log only while the static debug flag is on
 * and the message is non-empty.
 */
package com.raldara.yishuxiyi.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
	
	private static final String TAG = "LogUtil";
	
	private static boolean isDebug = true;
	
	public static String makeLogTag(Class<?> cls){
		// Prefixes the simple class name with "LogUtil", e.g. class Foo gives "LogUtilFoo".
		return TAG + cls.getSimpleName();
	}

	public static boolean isDebug() {
		return isDebug;
	}
	
	public static int d (String subTAG, String msg){
		// Returns 0 when logging is off or msg is null or empty, else Log's own result.
		return isDebug && !TextUtils.isEmpty(msg)? Log.d(subTAG, msg) : 0;
	}
	
	public static int i (String subTAG, String msg){
		return isDebug && !TextUtils.isEmpty(msg)? Log.i(subTAG, msg) : 0;
	}
	
	public static int e (String subTAG, String msg){
		return isDebug && !TextUtils.isEmpty(msg)? Log.e(subTAG, msg) : 0;
	}
	
}
