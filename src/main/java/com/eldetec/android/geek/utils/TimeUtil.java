package com.eldetec.android.geek.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名：TimeUtil
 * 描述：Formats times for display. Timestamps are milliseconds since 1970, shown in the phone's
 * time zone.
 */
public class TimeUtil {

    /**
     * e.g. (0, "yyyy-MM-dd") gives "1970-01-01" in UTC.
     */
    public static String getDateToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Date and time to the second: "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateToStringss(long time) {
        return getDateToString(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Date and time for lists, to the minute: "yyyy-MM-dd HH:mm".
     */
    public static String getDateToStringOrder(long time) {
        return getDateToString(time, "yyyy-MM-dd HH:mm");
    }

    public static String parseString(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Remaining time from a number of seconds: "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String getDeadTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * Play length from milliseconds: "mm:ss" under an hour, else "H:mm:ss"; e.g. 65000 gives
     * "01:05", 3725000 gives "1:02:05".
     */
    public static String getHourMiniteSecondFromLong(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

}
