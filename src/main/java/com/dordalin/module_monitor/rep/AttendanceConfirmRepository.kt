/*
 * Wraps the attendance requests for one user: attendance classes and clock records for a date,
 * outing and leave records, monthly statistics, rest days and records, plus the workflow process
 * list. Each method builds a single GET request and suspends until the parsed result returns. The
 * methods share no state and can be called in any order. Those that send a user id read
 * UserInfoStore.userID when called, so it must already be set.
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
import com.dordalin.module_monitor.fragment.NewProcessBean
import rxhttp.RxHttp
import rxhttp.toParser

class AttendanceConfirmRepository {
    suspend fun getAttendClassesByUser(intoTime:String): AttendClassesBean {
        return RxHttp.get(HttpConstants.base_url+"perform/attendance/flow/getAttendClassesByUser")
            .add("userId",UserInfoStore.userID)
            .add("date",intoTime)
            .toParser(object :DataResponseParser<AttendClassesBean>(){}).await()
    }

    suspend fun attendanceList(intoTime:String): ArrayList<AttendanceBean>{
        return RxHttp.get(HttpConstants.base_url+"perform/attendance/flow/getUserAttendRecord")
            .add("groupId","1")
            .add("userId", UserInfoStore.userID)
            .add("date",intoTime)
        .toParser(object : DataResponseParser<ArrayList<AttendanceBean>>(){}).await()
    }
    suspend fun outRecord(outStartDate: String): ArrayList<OutRecordBean>{
        return RxHttp.get(HttpConstants.base_url+"perform/perform/outRecord/allList")
            .add("outStartDate",outStartDate)
            .add("userId", UserInfoStore.userID)
            .toParser(object : DataResponseParser<ArrayList<OutRecordBean>>(){}).await()
    }
    suspend fun leaveRecord(currentDate: String): ArrayList<LeaveRecordBean>{
        return RxHttp.get(HttpConstants.base_url+"perform/attendance/leaveRecord/allList")
            .add("currentDate", currentDate)
            .add("userId", UserInfoStore.userID)
            .toParser(object : DataResponseParser<ArrayList<LeaveRecordBean>>(){}).await()
    }

    suspend fun statistic(month:String):StaticBean{
        return RxHttp.get(HttpConstants.base_url+"perform/attendance/flow/attendCountByDateRange")
            .add("groupId","1")
            .add("month", month)
            .add("userId", UserInfoStore.userID)
            .toParser(object : DataResponseParser<StaticBean>(){}).await()
    }

    suspend fun getAllRestByMonth(month:String):ArrayList<String>{
        return RxHttp.get(HttpConstants.base_url+"perform/attendance/flow/getAllRestByMonth")
            .add("groupId","1")
            .add("month", month)
            .toParser(object : DataResponseParser<ArrayList<String>>(){}).await()
    }

    /**
     * The month's records come back as a plain String rather than a typed list, so any further
     * parsing falls to the caller.
     */
    suspend fun getUserAttendRecordByMonth(month: String):String{
        return RxHttp.get(HttpConstants.base_url+"perform/attendance/flow/getUserAttendRecordByMonth")
            .add("groupId","1")
            .add("userId", UserInfoStore.userID)
            .add("month", month)
            .toParser(object : DataResponseParser<String>(){}).await()
    }
    suspend fun newProcessList(): ArrayList<NewProcessBean>{
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
                .add("pageNum", 1)
                .add("pageSize", 100)
                .toParser(object : RowResponseParser<ArrayList<NewProcessBean>>(){})
                .await()
    }
}
