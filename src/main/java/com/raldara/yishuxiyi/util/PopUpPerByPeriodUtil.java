/*
 * Throttles a popup by keeping one timestamp in a private preferences file. isPopUp compares the
 * current epoch-millis time against that timestamp, which savePopUpTime writes and getPopUpTime
 * reads.
 */
package com.raldara.yishuxiyi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

public class PopUpPerByPeriodUtil {

    public static boolean isPopUp(Context context, long timeout) {
        boolean popUp = true;
        long longtime = new Date().getTime();
        // A stored value of 0 (the default when absent) counts as never shown: now is saved and
        // true is returned.
        if (getPopUpTime(context) == 0) {
            savePopUpTime(context, longtime);
            Log.i("info_pop", "0");
        } else {
            // isPopUp itself never rewrites the time after the first save, so with timeout one
            // day, a call 1 h after t0 returns false and every call after 24 h returns true until
            // the time is saved again.
            if (longtime - getPopUpTime(context) < timeout) {
                popUp = false;
            }
        }
        return popUp;
    }


    public static void savePopUpTime(Context context, long time) {
        SharedPreferences perfer = context.getSharedPreferences("PopUpPerByPeriod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perfer.edit();
        editor.putLong("PopUpTime", time);
        // commit writes synchronously, so a following getPopUpTime already sees the new value.
        editor.commit();
    }

    public static long getPopUpTime(Context context) {
        SharedPreferences perfer = context.getSharedPreferences("PopUpPerByPeriod", Context.MODE_PRIVATE);
        return perfer.getLong("PopUpTime", 0);
    }

}
