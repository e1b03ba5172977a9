/*
 * Fetches the plan-confirmation data for the current user: two department trees, a pending count,
 * the user's post, the first page of examine records and two totals for the current month. Each
 * suspend method sends one GET to HttpConstants.base_url plus a path, adds any query parameters
 * and awaits the body decoded by its own parser subclass. Methods that send userId read
 * UserInfoStore.userID at the moment they are called. The two monthly totals share the private
 * date helpers, which limit the range to the current calendar month.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.CountAllBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.PostBean
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.TimeUtils

import java.util.ArrayList
import java.util.Calendar

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class PlanConfirmRepository {
    suspend fun deptUserSurePlanTreeLeader():ArrayList<DeptBean>{
        return RxHttp.get(HttpConstants.base_url+"perform/task/taskPlan/deptUserSurePlanTreeLeader")
            .toParser(DeptUserSurePlanTreeLeaderParser()).await()
    }

    suspend fun countAll():CountAllBean{
        return RxHttp.get(HttpConstants.base_url+"production/instruction/public/countAllWaitMe")
            .toParser(CountAllParser()).await()
    }

    suspend fun userPost():PostBean{
        return RxHttp.get(HttpConstants.base_url+"system/user/")
            .toParser(UserPostParser()).await()
    }

    suspend fun deptUserTreeLeader():ArrayList<DeptBean>{
        return RxHttp.get(HttpConstants.base_url+"perform/task/taskPlan/deptUserTreeLeader")
            .toParser(DeptUserTreeLeaderParser()).await()
    }

    /**
     * The request always asks for page 1 with a limit of 10, and callers cannot pass any paging
     * values.
     */
    suspend fun examineRecord():ArrayList<ExamineBean>{
        return RxHttp.get(HttpConstants.base_url+"perform/examine/record/list")
            .add("userId",UserInfoStore.userID)
            .add("page",1)
            .add("limit",10)
            .toParser(ExamineRecordParser()).await()
    }

    /**
     * The range runs from the first day of this month at 00:00:00 to its last day at 23:59:59,
     * with both bounds sent as request parameters.
     */
    suspend fun countSjy009Source():Float{
        return RxHttp.get(HttpConstants.base_url+"production/instruction/public/countSjy009Source")
            .add("userId",UserInfoStore.userID)
            .add("startTime",getFirstDayOfMonthString()+" 00:00:00")
            .add("endTime",getLastDayOfMonthString()+" 23:59:59")
            .apply {
                // These log calls run the date helpers again instead of reading the parameters
                // that were already added.
                LogUtils.e(getFirstDayOfMonthString()+" 00:00:00")
                LogUtils.e(getLastDayOfMonthString()+" 23:59:59")
            }
            .toParser(Sjy009SourceParser()).await()
    }

    private  fun getFirstDayOfMonthString(): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1) // 设置为当月的第一天

        val date = calendar.time
        return TimeUtils.date2String(date, TimeUtils.getYearMonthDayFormat())
    }

    private  fun getLastDayOfMonthString(): String {
        val calendar = Calendar.getInstance()
        // getActualMaximum gives the length of the current month. For example, in a leap-year
        // February it returns 29, so the end bound becomes the 29th at 23:59:59.
        val lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, lastDay) // 设置为当月的最后一天

        val date = calendar.time
        return TimeUtils.date2String(date, TimeUtils.getYearMonthDayFormat())
    }

    /**
     * This method uses the same month window as countSjy009Source, but it decodes an Int count
     * instead of a Float.
     */
    suspend fun countUserFinishTemporaryOrderNum():Int{
        return RxHttp.get(HttpConstants.base_url+"production/instruction/public/countUserFinishTemporaryOrderNum")
            .add("userId",UserInfoStore.userID)
            .add("startTime",getFirstDayOfMonthString()+" 00:00:00")
            .add("endTime",getLastDayOfMonthString()+" 23:59:59")
            .toParser(UserFinishTemporaryOrderNumParser()).await()
    }

}
