/*
 * addHours and addMinutes return a new Date moved by the amount, with negative amounts moving
 * back, through a Calendar in the default time zone.
 */
package com.welbetec.core.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

/** Date arithmetic for the weather freshness checks and the time label of a comment. */
public final class BsDateUtil {

    private BsDateUtil() {
    }

    public static Date addHours(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addMinutes(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    /** An epoch-seconds time as the user's locale shows it: the time today, else the date. */
    public static String formatTime(Context context, Long seconds) {
        if (seconds == null) {
            return "";
        }
        // Multiplies by 1000 because the platform call takes milliseconds, so 60 becomes 60000.
        return DateUtils.getRelativeTimeSpanString(context, seconds * 1000L).toString();
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        // A null date fails here with NullPointerException.
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
