/*
 * Gathers dashboard data for the current user: scoring records, the pending-item count, post
 * configuration, the department tree, and this month's work-hour and temporary-order totals. Each
 * suspend method builds an RxHttp GET and adds the user ID from UserInfoStore where the endpoint
 * needs it. It then awaits a parser from this package. The monthly calls build their range from
 * the two private helpers, which read the device calendar each time they are called.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.TimeUtils

import java.util.Calendar

import rxhttp.RxHttp
import rxhttp.toParser

class TeamCalendarRepository {

    /**
     *考核打分明细记录列表
     */
    suspend fun recordCore(examineCycle:String) = RxHttp.get(HttpConstants.base_url + "perform/examine/record/list")
        .add("examineCycle",examineCycle)
        .add("userId", UserInfoStore.getUserID())
        .toParser(RecordCoreRowsParser())
        .await()

    /**
     *获取待办事宜数量
     */
    suspend fun countAll() = RxHttp.get(HttpConstants.base_url + "production/instruction/public/countAllWaitMe")
        .toParser(CountAllDataParser())
        .await()

    /**
     *查询用户岗位配置信息
     */
    suspend fun userPost() = RxHttp.get(HttpConstants.base_url + "system/user/")
        .toParser(UserPostDataParser())
        .await()

    /**
     *获取部门、人员、带ID
     */
    suspend fun deptUserTreeLeader() = RxHttp.get(HttpConstants.base_url + "perform/task/taskPlan/deptUserTreeLeader")
        .toParser(DeptUserTreeLeaderDataParser())
        .await()

    /**
     * Uses the same endpoint as recordCore but without a cycle, and asks for the first page of 10
     * rows.
     */
    suspend fun examineRecord() = RxHttp.get(HttpConstants.base_url + "perform/examine/record/list")
        .add("userId",UserInfoStore.getUserID())
        .add("page",1)
        .add("limit",10)
        .toParser(ExamineRecordRowsParser())
        .await()

    /**
     * The range covers the whole current month, from the first day at 00:00:00 to the last day at
     * 23:59:59.
     */
    suspend fun countSjy009Source() = RxHttp.get(HttpConstants.base_url + "production/instruction/public/countSjy009Source")
        .add("userId",UserInfoStore.getUserID())
        .add("startTime",getFirstDayOfMonthString()+" 00:00:00")
        .add("endTime",getLastDayOfMonthString()+" 23:59:59")
        .also {
            // Only logs the range, because also hands the request on to the chain unchanged.
            LogUtils.e(getFirstDayOfMonthString()+" 00:00:00")
            LogUtils.e(getLastDayOfMonthString()+" 23:59:59")
        }
        .toParser(CountSjy009SourceDataParser())
        .await()

    suspend fun countUserFinishTemporaryOrderNum() = RxHttp.get(HttpConstants.base_url + "production/instruction/public/countUserFinishTemporaryOrderNum")
        .add("userId",UserInfoStore.getUserID())
        .add("startTime",getFirstDayOfMonthString()+" 00:00:00")
        .add("endTime",getLastDayOfMonthString()+" 23:59:59")
        .toParser(CountUserFinishTemporaryOrderNumDataParser())
        .await()

    /**
     * Uses the local Calendar and the year-month-day format from TimeUtils.
     */
    private fun getFirstDayOfMonthString():String{
        val calendar = Calendar.getInstance()
        //设置为1号,当前日期既为本月第一天
        calendar[Calendar.DAY_OF_MONTH] = 1
        return TimeUtils.date2String(calendar.time,TimeUtils.getYearMonthDayFormat())

    }


    private fun getLastDayOfMonthString():String{
        // getActualMaximum gives 28 to 31 depending on the month and year, for example 29 for
        // February in a leap year.
        val calendar = Calendar.getInstance()
        //设置为本月最大天数,当前日期即为本月最后一天
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        return TimeUtils.date2String(calendar.time,TimeUtils.getYearMonthDayFormat())

    }


}
