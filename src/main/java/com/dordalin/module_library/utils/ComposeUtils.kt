/*
 * Formats a millisecond timestamp relative to the start of the current day in the device's default
 * time zone. Anything before today's midnight shows a date, and anything from midnight onward,
 * including future instants, shows only hours and minutes. Both functions share this cutoff and
 * differ only in the pattern used for older times.
 */
package com.dordalin.module_library.utils

import com.drarerix.lib_utils.util.TimeUtils
import java.util.Calendar

object ComposeUtils {


    /**
     *   显示的时间：今天之前为 yyyy/MM/dd，今天为 HH:mm
     */
    fun getFriendTimeByMills(mills : Long) : String{
        // Calendar.getInstance starts at the current instant, and zeroing the hour, minute, second
        // and millisecond fields moves it back to 00:00:00.000 of today.
        val todayTime: Calendar = Calendar.getInstance()
        todayTime.set(Calendar.HOUR_OF_DAY, 0);
        todayTime.set(Calendar.MINUTE, 0);
        todayTime.set(Calendar.SECOND, 0);
        todayTime.set(Calendar.MILLISECOND, 0);
        val friendTime : String
        if(  mills < todayTime.timeInMillis  ){
            friendTime = TimeUtils.millis2String(mills, "yyyy/MM/dd")
        } else{
            friendTime = TimeUtils.millis2String(mills, "HH:mm")
        }
        return friendTime
    }

    /**
     *   显示的时间：今天之前为 MM/dd HH:mm，今天为 HH:mm
     */
    fun getFriendTimeByMillsSub(mills : Long) : String{
        val todayTime: Calendar = Calendar.getInstance()
        todayTime.set(Calendar.HOUR_OF_DAY, 0);
        todayTime.set(Calendar.MINUTE, 0);
        todayTime.set(Calendar.SECOND, 0);
        todayTime.set(Calendar.MILLISECOND, 0);
        val friendTime : String
        if(  mills < todayTime.timeInMillis  ){
            friendTime = TimeUtils.millis2String(mills, "MM/dd HH:mm")
        } else{
            friendTime = TimeUtils.millis2String(mills, "HH:mm")
        }
        return friendTime
    }

}
