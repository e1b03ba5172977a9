/*
 * Builds the alarm requests: a paged list of current alarms, a paged history filtered by well and
 * alarm time, a status change for one or more alarms, and clearing one alarm by id. Every method
 * suspends on await and returns the parsed response; the class holds no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.WarningBean
import com.dordalin.module_monitor.bean.node.WellBean
import rxhttp.RxHttp
import rxhttp.toDataResponse
import rxhttp.toRowsResponse

class WarningRepository {
    suspend fun queryNewWarning(page: Int) = RxHttp.get(HttpConstants.base_url + "monitor/alarms/manage/list")
        .add("pageNum", page)
        .add("pageSize", 20)
        .toRowsResponse<ArrayList<WarningBean>>()
        .await()

    /**
     * Both list calls use pageSize 20, and the response is parsed with toRowsResponse.
     */
    suspend fun queryHistoryWarning(pageNum: Int, alarmTime: String, wellBean: WellBean) =
        RxHttp.get(HttpConstants.base_url + "monitor/query/alarm/list")
            .run {
                // alarmCategory is sent only for well type "3" (as 0) or "4" (as 1); any other
                // type sends no category. run returns the result of the last add, so bid is added
                // in every case and the chain goes on.
                if (wellBean.type == "3") {
                    add("alarmCategory", 0)
                } else if (wellBean.type == "4") {
                    add("alarmCategory", 1)
                }
                add("bid", wellBean.id)
            }
            .add("alarmTime", alarmTime)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toRowsResponse<ArrayList<WarningBean>>()
            .await()

    /**
     * The same id string is sent under a different key depending on status.
     */
    suspend fun knowOrConfirm(id: String, status: Int) =
        RxHttp.putJson(HttpConstants.base_url + "monitor/alarms/manage/setalarmstatus")
            .apply {
                // Status 1 sends it as "id" and status 2 as "ids"; any other status sends only the
                // status. apply returns the request itself, so the when result is discarded.
                when (status) {
                    1 -> {
                        add("id", id)
                    }
                    2 -> {
                        add("ids", id)
                    }
                }
            }
            .add("status", status)
            .toDataResponse<String>()
            .await()

    /**
     * The alarm id is placed in the path of a DELETE form request, with no other parameters.
     */
    suspend fun clearAlarm(id: String) =
        RxHttp.deleteForm(HttpConstants.base_url + "monitor/alarms/manage/update/clearalarm/$id")
            .toDataResponse<String>()
            .await()
}
