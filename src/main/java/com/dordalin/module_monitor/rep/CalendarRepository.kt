/*
 * Fetches the current user's attendance, leave, trip, out-of-office, rest-day and approval data
 * from the backend. Each method builds a GET request from HttpConstants.base_url plus an endpoint
 * path, adds query parameters, then suspends until the parsed response arrives. Most of them read
 * the user ID from UserInfoStore at call time, so that store must hold the logged-in user first.
 * The methods share no state, can be called in any order, and must run inside a coroutine.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.AttendClassesBean
import com.dordalin.module_monitor.bean.AttendanceBean
import com.dordalin.module_monitor.bean.LeaveRecordBean
import com.dordalin.module_monitor.bean.OutRecordBean
import com.dordalin.module_monitor.bean.StaticBean
import com.dordalin.module_monitor.bean.TripRecordBean
import com.dordalin.module_monitor.fragment.NewProcessBean
import rxhttp.RxHttp
import rxhttp.RxHttpNoBodyParam
import rxhttp.await
import rxhttp.toParser

class CalendarRepository {
    /**
     * The date string goes out unchanged as "date", so its format is whatever the server accepts.
     */
    suspend fun getAttendClassesByUser(intoTime: String): AttendClassesBean {
        val param: RxHttpNoBodyParam = RxHttp.get(
            String.format(
                "%s%s", HttpConstants.base_url,
                "perform/attendance/flow/getAttendClassesByUser"
            )
        )
            .add("userId", UserInfoStore.getUserID())
            .add("date", intoTime)
        // The anonymous subclass records AttendClassesBean in its generic supertype so the parser
        // can read the target type at runtime; await suspends until the reply arrives, and request
        // or parse failures surface from this call.
        return param.toParser<AttendClassesBean>(object :
            DataResponseParser<AttendClassesBean>() {}).await()
    }

    /*考勤列表*/
    suspend fun attendanceList(
        intoTime: String
    ): ArrayList<AttendanceBean> {
        // groupId is fixed to "1" here and in statistic, getAllRestByMonth and
        // getUserAttendRecordByMonth; intoTime becomes the "date" parameter.
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/attendance/flow/getUserAttendRecord", HttpConstants.base_url))
            .add("groupId","1")
            .add("userId", UserInfoStore.getUserID())
            .add("date",intoTime)

        return param.toParser<ArrayList<AttendanceBean>>(object :
            DataResponseParser<ArrayList<AttendanceBean>>() {}).await()
    }

    /*公出记录*/
    suspend fun outRecord(
        outStartDate: String
    ): ArrayList<OutRecordBean> {
        // Unlike leaveRecord and tripRecord, the date goes out as "outStartDate" rather than
        // "currentDate", and the path repeats the "perform" segment.
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/perform/outRecord/allList", HttpConstants.base_url))
            .add("outStartDate",outStartDate)
            .add("userId", UserInfoStore.getUserID())

        return param.toParser<ArrayList<OutRecordBean>>(object :
            DataResponseParser<ArrayList<OutRecordBean>>() {}).await()
    }

    /*请假记录*/
    suspend fun leaveRecord(
        currentDate: String
    ): ArrayList<LeaveRecordBean> {
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/attendance/leaveRecord/allList", HttpConstants.base_url))
            .add("currentDate",currentDate)
            .add("userId", UserInfoStore.getUserID())

        return param.toParser<ArrayList<LeaveRecordBean>>(object :
            DataResponseParser<ArrayList<LeaveRecordBean>>() {}).await()
    }

    /*出差记录*/
    suspend fun tripRecord(
        currentDate: String
    ): ArrayList<TripRecordBean> {
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/perform/tripRecord/allList", HttpConstants.base_url))
            .add("currentDate",currentDate)
            .add("userId", UserInfoStore.getUserID())

        return param.toParser<ArrayList<TripRecordBean>>(object :
            DataResponseParser<ArrayList<TripRecordBean>>() {}).await()
    }
    /**
     * Month-level attendance counts for the current user, parsed into a single StaticBean rather
     * than a list.
     */
    suspend fun statistic(
        month: String
    ): StaticBean {
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/attendance/flow/attendCountByDateRange", HttpConstants.base_url))
            .add("groupId","1")
            .add("month",month)
            .add("userId", UserInfoStore.getUserID())

        return param.toParser<StaticBean>(object :
            DataResponseParser<StaticBean>() {}).await()
    }
    /**
     * This is the only month query here without a userId, so the request is the same for every
     * user in group "1"; the reply is a list of plain strings.
     */
    suspend fun getAllRestByMonth(
        month: String
    ): ArrayList<String> {
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/attendance/flow/getAllRestByMonth", HttpConstants.base_url))
            .add("groupId","1")
            .add("month",month)

        return param.toParser<ArrayList<String>>(object :
            DataResponseParser<ArrayList<String>>() {}).await()
    }
    /**
     * The reply is kept as a raw String, so any further parsing is left to the caller.
     */
    suspend fun getUserAttendRecordByMonth(
        month: String
    ): String {
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/attendance/flow/getUserAttendRecordByMonth", HttpConstants.base_url))
            .add("groupId","1")
            .add("userId",UserInfoStore.getUserID())
            .add("month",month)

        return param.toParser<String>(object :
            DataResponseParser<String>() {}).await()
    }

    /*获取审批详情*/
    suspend fun signRecord(
        examineId: String,
    ): String {
        // examineId is appended as a path segment without encoding, so a value containing '/' or
        // '?' would change the URL.
        val param: RxHttpNoBodyParam = RxHttp.get(HttpConstants.base_url + "perform/signRecord/" + examineId)
        return param.toParser<String>(object :
            DataResponseParser<String>() {}).await()
    }

    /*通用待办事项列表*/
    suspend fun newProcessList(): ArrayList<NewProcessBean> {
        // Only the first page of up to 100 items is requested, so entries past 100 are not
        // fetched; this is the only method in the class that uses RowResponseParser.
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sworkflow/process/list", HttpConstants.base_url))
        param.add("pageNum", 1)
        param.add("pageSize", 100)
        return param.toParser<ArrayList<NewProcessBean>>(object :
            RowResponseParser<ArrayList<NewProcessBean>>() {}).await()
    }
}
