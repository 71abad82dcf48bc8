/*
 * Formatting helpers for dates, remaining auction time, order deadlines and resource strings with
 * highlighted parts. Full timestamps go through one shared formatter with the China locale. The
 * shorter patterns build a new formatter on each call with the default locale.
 */
package com.raldara.yishuxiyi.util;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.raldara.yishuxiyi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串格式化工具
 */
public class Utils {

    private static final String TAG = "Utils";

    private final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 替换花括号中的字符为指定颜色
     *
     * @param textView
     * @param resId
     * @param addStr
     */
    public static final void stringFormat(TextView textView, int resId, String addStr) {
        Context context = textView.getContext();
        // Every "{" becomes a line break plus opening bold and colored font tags and every "}" the
        // closing tags, e.g. "Total{12}" renders 12 bold and colored on a new line.
        textView.setText(Html.fromHtml(context.getString(resId, addStr).replace("{", "<br/><b><font color='#ED7950' size='28'>").replace("}", "</b></font>")));
    }

    /**
     * 带参数字符串格式化
     *
     * @param context
     * @param resId
     * @param object  动态参数
     * @param object2 传参为空时采用的默认字符
     * @return
     */
    public static final String stringFormat(Context context, int resId, Object object, Object object2) {
        // A null object makes object2 the format argument instead.
        if (object == null)
            return context.getString(resId, object2);
        return context.getString(resId, object);
    }

    /**
     * 时间戳转化为完整时间
     *
     * @param time 传入时间戳
     * @return yyyy-MM-dd HH:mm:ss格式的时间
     */
    public static final String timeFormatFull(long time) {
        return simpleDateFormat.format(new Date(time));
    }

    /**
     * 时间戳转化为日期时间
     *
     * @param time 传入时间戳
     * @return yyyy-MM-dd格式的时间
     */
    public static final String timeFormatDay(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(new Date(time));
    }

    public static final String timeFormatDayDetail(long time) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm:ss");
        return f.format(new Date(time));
    }

    /**
     * 计算剩余时间
     *
     * @param context
     * @param endTime   拍卖结束时间
     * @param startTime 拍卖开始时间
     * @return
     */
    public static final String timeCalculateUtil(Context context, long endTime, long startTime) {
        // Millis left until the end; zero or negative keeps the fixed "ended" literal without the
        // remaining-time resource wrap.
        long l = endTime - new Date().getTime();

        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        // The start time is always prefixed, formatted as MM-dd HH:mm.
        String start_time = f.format(startTime);
        start_time = context.getString(R.string.bidding_art_start_time, start_time);
        String format = "拍卖结束";
        if (l > 0) {
            //相差天数
            long day = l / DateUtils.DAY_IN_MILLIS;
            if (day > 0) {
                // Whole days only: 2.5 days left gives "2天".
                format = day + "天";
            } else {
                 //相差小时数
                long hour = (l / DateUtils.HOUR_IN_MILLIS - day * 24);
                //相差分钟数
                long min = ((l / DateUtils.MINUTE_IN_MILLIS) - day * 24 * 60 - hour * 60);
                //相差秒数
                long s = (l / DateUtils.SECOND_IN_MILLIS - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

                // Under a day the day terms are 0, and fields are not zero-padded: 3,725,000 ms
                // gives hour 1, min 62 - 60 = 2, s 3725 - 3600 - 120 = 5, so "1:2:5".
                format = hour + ":" + min + ":" + s;
            }

            format = context.getString(R.string.bidding_art_last_time, format);
        }

        return start_time + format;
    }

    /**
     * 计算拍品开始拍卖剩余时间
     *
     * @param context
     * @param startTime 拍卖开始时间
     * @return
     */
    public static final String timeCalculateUtilBegin(Context context, long startTime) {
        // Same day or h:m:s breakdown as timeCalculateUtil, measured to the start time; a start in
        // the past returns the fixed in-progress literal alone.
        long l = startTime - new Date().getTime();
        String format = "拍卖中";
        if (l > 0) {
            //相差天数
            long day = l / DateUtils.DAY_IN_MILLIS;
            if (day > 0) {
                format = day + "天";
            } else {
                //相差小时数
                long hour = (l / DateUtils.HOUR_IN_MILLIS - day * 24);
                //相差分钟数
                long min = ((l / DateUtils.MINUTE_IN_MILLIS) - day * 24 * 60 - hour * 60);
                //相差秒数
                long s = (l / DateUtils.SECOND_IN_MILLIS - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

                format = hour + ":" + min + ":" + s;
            }

            format = context.getString(R.string.bidding_art_last_time_begin, format);
        }

        return format;
    }

    public static final String timeCalculateUtilEndThree(Context context, long endTime) {
        // Computed in int arithmetic and fits: 3 days is 259,200,000 ms, and even the 15-day
        // variant's 1,296,000,000 is below Integer.MAX_VALUE.
        long tempTime = 3 * 24 * 60 * 60 * 1000;
        long displayTime = endTime + tempTime;
        String resultStr = "订单已关闭";
        // While endTime plus the grace period is still ahead, shows that deadline in full format;
        // otherwise the fixed closed literal.
        if (displayTime > System.currentTimeMillis()) {
            Date time = new Date(displayTime);
            String formatTime = simpleDateFormat.format(time);
            resultStr = context.getString(R.string.order_last_time, formatTime);
        }

        return resultStr;
    }

    public static final String timeCalculateUtilEnd(Context context, long endTime) {
        // Same as the three-day variant with a seven-day grace period, 604,800,000 ms.
        long tempTime = 7 * 24 * 60 * 60 * 1000;
        long displayTime = endTime + tempTime;
        String resultStr = "订单已关闭";
        if (displayTime > System.currentTimeMillis()) {
            Date time = new Date(displayTime);
            String formatTime = simpleDateFormat.format(time);
            resultStr = context.getString(R.string.order_last_time, formatTime);
        }

        return resultStr;
    }

    public static final String timeCalculateUtilEndFifteen(Context context, long endTime) {
        // Fifteen-day grace period, 1,296,000,000 ms, otherwise identical.
        long tempTime = 15 * 24 * 60 * 60 * 1000;
        long displayTime = endTime + tempTime;
        String resultStr = "订单已关闭";
        if (displayTime > System.currentTimeMillis()) {
            Date time = new Date(displayTime);
            String formatTime = simpleDateFormat.format(time);
            resultStr = context.getString(R.string.order_last_time, formatTime);
        }

        return resultStr;
    }

}
