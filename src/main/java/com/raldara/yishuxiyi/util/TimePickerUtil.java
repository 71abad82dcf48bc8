/*
 * Chains two system dialogs: the date dialog's listener opens the time dialog, and both write into
 * one shared Calendar that is finally formatted into the TextView.
 */
package com.raldara.yishuxiyi.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and then a time, and writes the result into a TextView as "yyyy-MM-dd HH:mm:ss".
 */
public final class TimePickerUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimePickerUtil() {
    }

    /**
     * Opens a date dialog, then a time dialog, both starting at the current moment. The text is
     * set only when both are confirmed; seconds are 00.
     */
    public static void showTimePicker(final Context context, final TextView textView) {
        // Starts at now; the date dialog replaces year, month and day, then the time dialog
        // replaces hour and minute, so a cancelled time dialog leaves the text untouched.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is 0-based as in Calendar, so it is passed on as given with no adjustment.
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        // For example 9:05 picked in the time dialog shows as 09:05:00, since HH
                        // pads to two digits on a 24-hour clock.
                        textView.setText(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
