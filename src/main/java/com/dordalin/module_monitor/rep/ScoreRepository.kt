/*
 * Supplies score and performance data: pending counts, examine records, the user's post, the
 * department tree and two monthly counts. Each is a suspend RxHttp GET awaited in a coroutine.
 * Calls scoped to the signed-in user read the id from UserInfoStore at call time. The monthly
 * counts share private helpers that turn the current calendar month into start and end dates.
 * Responses go through RowResponseParser or DataResponseParser depending on the endpoint.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.CountAllBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.PostBean
import com.dordalin.module_monitor.bean.ScoreRecordBean
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.TimeUtils
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser
import java.util.Calendar

class ScoreRepository {

    suspend fun countAll() : CountAllBean{
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/countAllWaitMe")
            .toParser(object : DataResponseParser<CountAllBean>(){})
            .await()
    }

    suspend fun examineRecord() : ArrayList<ExamineBean>{
        // Fetches only the first 10 records for the user; recordCore hits the same endpoint
        // filtered by examineCycle and sends no paging parameters.
        return RxHttp.get(HttpConstants.base_url + "perform/examine/record/list")
            .add("userId", UserInfoStore.getUserID())
            .add("page", 1)
            .add("limit", 10)
            .toParser(object : RowResponseParser<ArrayList<ExamineBean>>(){})
            .await()
    }

    suspend fun recordCore(examineCycle: String?) : ArrayList<ScoreRecordBean>{
        return RxHttp.get(HttpConstants.base_url + "perform/examine/record/list")
            .add("examineCycle", examineCycle)
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : RowResponseParser<ArrayList<ScoreRecordBean>>(){})
            .await()
    }

    suspend fun userPost() : PostBean{
        return RxHttp.get(HttpConstants.base_url + "system/user/")
            .toParser(object : DataResponseParser<PostBean>(){})
            .await()
    }

    suspend fun deptUserTreeLeader() : ArrayList<DeptBean>{
        return RxHttp.get(HttpConstants.base_url + "perform/task/taskPlan/deptUserTreeLeader")
            .toParser(object : DataResponseParser<ArrayList<DeptBean>>(){})
            .await()
    }

    suspend fun countSjy009Source(): Float{
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/countSjy009Source")
            .add("userId", UserInfoStore.getUserID())
            .add("startTime", "${getFirstDayOfMonthString()} 00:00:00")
            .add("endTime", "${getLastDayOfMonthString()} 23:59:59")
            .apply { LogUtils.e("${getFirstDayOfMonthString()} 00:00:00") }
            .apply { LogUtils.e("${getLastDayOfMonthString()} 23:59:59") }
            .toParser(object : DataResponseParser<Float>(){})
            .await()
    }

    suspend fun countUserFinishTemporaryOrderNum(): Int{
        return RxHttp.get(HttpConstants.base_url + "production/instruction/public/countUserFinishTemporaryOrderNum")
            .add("userId", UserInfoStore.getUserID())
            .add("startTime", "${getFirstDayOfMonthString()} 00:00:00")
            .add("endTime", "${getLastDayOfMonthString()} 23:59:59")
            .toParser(object : DataResponseParser<Int>(){})
            .await()
    }

    private fun getFirstDayOfMonthString(): String {
        // Keeps the current year and month and moves only the day to 1 before formatting with
        // TimeUtils' year-month-day format; callers append their own time of day.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return TimeUtils.date2String(calendar.time, TimeUtils.getYearMonthDayFormat())
    }

    private fun getLastDayOfMonthString(): String {
        val calendar = Calendar.getInstance()
        // getActualMaximum gives the true length of the current month, for example 28 for February
        // in a common year, 29 in a leap year and 31 for March.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return TimeUtils.date2String(calendar.time, TimeUtils.getYearMonthDayFormat())
    }
}
