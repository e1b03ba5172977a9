package com.drarerix.lib_utils.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** AndroidUtilCode's TimeUtils with the formats and conversions the project adds. */
public class TimeUtils extends com.drarerix.lib_utils.util.LibTimeUtils {

    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** "yyyy-MM-dd", this thread's shared instance. */
    public static SimpleDateFormat getYearMonthDayFormat() {
        return getSafeDateFormat("yyyy-MM-dd");
    }

    /** "yyyy-MM", this thread's shared instance. */
    public static SimpleDateFormat getYearMonthFormat() {
        return getSafeDateFormat("yyyy-MM");
    }

    /** "HH:mm", this thread's shared instance. */
    public static SimpleDateFormat getHourMinFormat() {
        return getSafeDateFormat("HH:mm");
    }

    /** The milliseconds as text in the given pattern. */
    public static String formatTime(final long millis, final String pattern) {
        return millis2String(millis, pattern);
    }

    /** A calendar in the default time zone set to the date. */
    public static Calendar dateToCalendar(final Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
