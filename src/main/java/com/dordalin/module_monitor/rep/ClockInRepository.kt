/*
 * Groups the network calls behind the clock-in screen: sign status, the user's projects, today's
 * man-hour records, attendance mode, posting a clock-in, attendance history, assigned areas,
 * shifts and monthly rest days. Each method is a suspend function that sends one RxHttp request,
 * unwraps the reply with DataResponseParser and awaits it, so any request or parse failure reaches
 * the caller as an exception. Several calls take no user or date arguments and instead read shared
 * state when they run: the user ID from UserInfoStore, the static ClockInFragment.curDate and
 * LocationService.latestLocation. Their results therefore depend on those values being current at
 * call time.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.AreaBean
import com.dordalin.module_monitor.bean.AttendClassesBean
import com.dordalin.module_monitor.bean.AttendanceBean
import com.dordalin.module_monitor.bean.JudgeSignBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.fragment.ClockInFragment
import com.drarerix.gaode.service.LocationService
import rxhttp.RxHttp
import rxhttp.toParser

class ClockInRepository {
    suspend fun judgeIsSign(): JudgeSignBean {
        return RxHttp.get(HttpConstants.base_url + "perform/signRecord/judgeIsSign")
            .toParser(object : DataResponseParser<JudgeSignBean>() {})
            .await()
    }

    /**
     * 我参与的项目
     */
    suspend fun myProList(): ArrayList<ProBean> {
        return RxHttp.get(HttpConstants.base_url + "project/masterBase/findByUserJoin")
            .add("isMyProject", true)
            .toParser(object : DataResponseParser<ArrayList<ProBean>>() {})
            .await()
    }

    suspend fun todayManHourList(): ArrayList<ManHourRecordBean> {
        // The date is read from ClockInFragment.curDate when the call runs, unlike attendanceList,
        // which takes its date as a parameter.
        return RxHttp.get(HttpConstants.base_url + "project/incomWork/incomWorkToday")
            .add("userId", UserInfoStore.getUserID())
            .add("fillDate", ClockInFragment.curDate)
            .toParser(object : DataResponseParser<ArrayList<ManHourRecordBean>>() {})
            .await()
    }

    /**
     * 当前打卡模式
     */
    suspend fun getAttendType(): Boolean {
        return RxHttp.get(HttpConstants.base_url + "perform/attendance/flow/getAttendType")
            .toParser(object : DataResponseParser<Boolean>() {})
            .await()
    }

    /**
     * 考勤打卡
     */
    suspend fun attendance(wifiName: String, attendIp: String): String {
        // The fields go out as a JSON body, with wifiName sent under the key "remark".
        // latestLocation is read separately for each coordinate field. When no location has been
        // recorded yet, the ?. chains give null for latitude, longitude and area name instead of
        // throwing.
        return RxHttp.postJson(HttpConstants.base_url + "perform/attendance/flow")
            .add("remark", wifiName)
            .add("attendIp", attendIp)
            .add("attendLatitude", LocationService.latestLocation?.latitude)
            .add("attendLongitude", LocationService.latestLocation?.longitude)
            .add("attendAreaName", LocationService.latestLocation?.address)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * 考勤记录列表（当前用户）
     */
    suspend fun attendanceList(curDate: String): ArrayList<AttendanceBean> {
        // The group ID is fixed to "1" here, while getAllRestByMonth takes its group ID from the
        // caller.
        return RxHttp.get(HttpConstants.base_url + "perform/attendance/flow/getUserAttendRecord")
            .add("groupId", "1")
            .add("userId", UserInfoStore.getUserID())
            .add("date", curDate)
            .toParser(object : DataResponseParser<ArrayList<AttendanceBean>>() {})
            .await()
    }

    /**
     * 获取用户关联的考勤点
     */
    suspend fun userAreas(): ArrayList<AreaBean> {
        return RxHttp.get(HttpConstants.base_url + "perform/attendance/groupArea/userAreas")
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : DataResponseParser<ArrayList<AreaBean>>() {})
            .await()
    }

    /**
     * 获取用户关联的班次
     */
    suspend fun getUserAttendClasses(): AttendClassesBean {
        // The user ID goes into the URL path, not into a query parameter.
        return RxHttp.get(HttpConstants.base_url + "perform/attendance/flow/getUserAttendClasses/${UserInfoStore.getUserID()}")
            .toParser(object : DataResponseParser<AttendClassesBean>() {})
            .await()
    }

    /**
     * 休息日
     */
    suspend fun getAllRestByMonth(groupId: String, month: String): ArrayList<String> {
        // The result is the server's list of strings for the given group and month, returned
        // without further conversion.
        return RxHttp.get(HttpConstants.base_url + "perform/attendance/flow/getAllRestByMonth")
            .add("groupId", groupId)
            .add("month", month)
            .toParser(object : DataResponseParser<ArrayList<String>>() {})
            .await()
    }
}
