/*
 * Loads what a user confirms for the current month: the previewed plans and the plan percentage,
 * and then posts the confirmation. Both reads limit their query to the current calendar month. The
 * two private date helpers rebuild that range on every call, so results follow the device clock
 * and default time zone.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.PlanTaskBean

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import rxhttp.RxHttp
import rxhttp.toParser

class PlanConfirmDetailsRepository {

    suspend fun previewForSure(usid: String): ArrayList<PlanTaskBean> {
        val url = HttpConstants.base_url + "perform/task/taskPlan/previewForSure"
        // The range covers the whole month: startTime ends in "-01 00:00:00" and endTime ends on
        // the month's last day at "23:59:59". Plans are included and instructions are left out.
        return RxHttp.get(url).add("usid", usid).add("startTime", getCurMonthFirstDayDate()+ " 00:00:00")
            .add("endTime", getCurMonthLastDayDate()+ " 23:59:59").add("showPlan", true).add("showInstruction", false)
            .toParser(object : DataResponseParser<ArrayList<PlanTaskBean>>() {}).await()
    }

    suspend fun countPlanPercentSource(usid: String): String {
        val url = HttpConstants.base_url + "perform/task/taskPlan/countPlanPercentSource"
        // Uses the same month range as previewForSure, but here the user id is sent as userId
        // rather than usid.
        return RxHttp.get(url).add("userId", usid).add("startTime", getCurMonthFirstDayDate()+ " 00:00:00")
            .add("endTime", getCurMonthLastDayDate()+ " 23:59:59")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    suspend fun planConfirm(confirmedPercent: String, confirmedUserId: String): String {
        val url = HttpConstants.base_url + "perform/perform/planConfirm"
        return RxHttp.postJson(url).add("confirmedPercent", confirmedPercent).add("confirmedUserId", confirmedUserId)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    private fun getCurMonthFirstDayDate(): String {
        val date = Calendar.getInstance()
        date[Calendar.DAY_OF_MONTH] = 1
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.time)
    }

    private fun getCurMonthLastDayDate(): String {
        val date = Calendar.getInstance()
        // getActualMaximum gives the month's real length, for example 28 in a non-leap February,
        // 29 in a leap one and 31 in January, so the end date never rolls over into the next
        // month.
        date[Calendar.DAY_OF_MONTH] = date.getActualMaximum(Calendar.DAY_OF_MONTH)
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.time)
    }
}
