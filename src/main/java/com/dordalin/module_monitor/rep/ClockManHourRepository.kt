/*
 * Wraps the project and work-hour HTTP endpoints as suspend functions that build an RxHttp request
 * on HttpConstants.base_url, add parameters, and await a reply parsed by DataResponseParser into
 * the declared return type. The class keeps no state of its own. The user ID comes from
 * UserInfoStore and the fill date from ClockInFragment.curDate, so these must be set before the
 * calls that read them.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.ClockFillBean
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.ProPlanBean
import com.dordalin.module_monitor.fragment.ClockInFragment
import rxhttp.RxHttp
import rxhttp.toParser

class ClockManHourRepository {

    /**
     * Shares its endpoint with myJoinProList; only the isMyProject flag differs, true here and
     * false there.
     */
    suspend fun myProList(): ArrayList<ProBean> {
        return RxHttp.get("${HttpConstants.base_url}project/masterBase/findByUserJoin").add("isMyProject", true)
            .toParser(object : DataResponseParser<ArrayList<ProBean>>() {}).await()
    }

    suspend fun myJoinProList(): ArrayList<ProBean> {
        return RxHttp.get("${HttpConstants.base_url}project/masterBase/findByUserJoin").add("isMyProject", false)
            .toParser(object : DataResponseParser<ArrayList<ProBean>>() {}).await()
    }

    suspend fun allProList(): ArrayList<ProBean> {
        return RxHttp.get("${HttpConstants.base_url}project/masterBase/findCanFillProject")
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : DataResponseParser<ArrayList<ProBean>>() {}).await()
    }

    /**
     * Asks for page 1 with a page size of 999, so up to 999 plans for the project come back from
     * one call.
     */
    suspend fun masterPlanList(proID: String): ArrayList<ProPlanBean> {
        return RxHttp.get("${HttpConstants.base_url}project/masterPlan/masterPlanAllList")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("projectId", proID)
            .toParser(object : DataResponseParser<ArrayList<ProPlanBean>>() {})
            .await()
    }

    suspend fun appFillManHourLast(): ArrayList<ManHourRecordBean> {
        return RxHttp.get("${HttpConstants.base_url}project/incomWork/appFillWorkLast")
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : DataResponseParser<ArrayList<ManHourRecordBean>>() {}).await()
    }

    /**
     * ClockInFragment.curDate is read when the request is built, so the list follows whatever date
     * that field holds at call time.
     */
    suspend fun todayManHourList(): ArrayList<ManHourRecordBean> {
        return RxHttp.get("${HttpConstants.base_url}project/incomWork/incomWorkToday")
            .add("userId", UserInfoStore.getUserID()).add("fillDate", ClockInFragment.curDate)
            .toParser(object : DataResponseParser<ArrayList<ManHourRecordBean>>() {}).await()
    }

    /**
     * Sends userIds and projectId as form fields; userIds goes out exactly as the caller formatted
     * it.
     */
    suspend fun accumulatedHours(userIds: String, projectId: String): String {
        return RxHttp.postForm("${HttpConstants.base_url}project/incomWork/accumulatedHours")
            .add("userIds", userIds).add("projectId", projectId)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    /**
     * setBody sends the whole ClockFillBean as the request body rather than as separate
     * parameters.
     */
    suspend fun checkInFill(clockFillBean: ClockFillBean): String {
        return RxHttp.postBody("${HttpConstants.base_url}project/summary/checkinfill").setBody(clockFillBean)
            .toParser(object : DataResponseParser<String>() {}).await()
    }
}
