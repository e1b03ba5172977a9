/*
 * Converts between epoch milliseconds, Date objects and "yyyy-MM-dd HH:mm:ss" text, reading and
 * writing wall-clock fields in the Asia/Shanghai zone regardless of the device's zone. The two
 * text functions are inverses at one-second precision, so milliseconds are lost on a round trip.
 */
package com.dordalin.module_library.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object MonitorTimeUtils {

    /**
     * 获取当前毫秒时间戳
     * 使用 Asia/Shanghai 时区的日历
     *
     * @return 毫秒时间戳
     */
    fun getNowMills(): Long {
        // A Calendar's zone affects only its field values and not the epoch instant, so this
        // equals the current system time in milliseconds.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        return calendar.getTimeInMillis()
    }

    /**
     * 将时间戳转为 Date
     *
     * @param millis 毫秒时间戳
     * @return Date
     */
    fun millis2Date(millis: Long): Date {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        calendar.setTimeInMillis(millis)
        return calendar.getTime()
    }

    fun date2Millis(date: Date): Long {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        calendar.setTime(date)
        return calendar.getTimeInMillis()
    }


    fun millis2String(millis: Long): String {
        @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // Pinning the zone makes millis 0 format with hour 08, because Shanghai is eight hours
        // ahead of UTC.
        format.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        return format.format(Date(millis))
    }


    /**
     * 解析失败返回 -1
     */
    fun string2Millis(time: String): Long {
        try {
            @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            format.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            val date = format.parse(time)
            // A null parse result yields 0, while unparseable text throws ParseException and
            // yields -1, so callers see two different failure values.
            return date?.time ?: 0
        } catch (e: ParseException) {
            e.printStackTrace()
            return -1
        }
    }

}
