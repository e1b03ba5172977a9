/*
 * Requests project master-plan statistics for the leader board. masterPlanStatisticsLeader builds
 * a JSON POST in which optional string filters are sent only when non-empty, while fixed fields
 * and the stored user id are always sent. proStatistics fetches the statistics of a single project
 * by GET. Both suspend until DataResponseParser yields the typed result.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.HistoryBean
import com.dordalin.module_monitor.bean.LeaderStatisticsBean
import com.dordalin.module_monitor.bean.SingleProStatisicsBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser
import java.util.ArrayList

class LeaderBoardRepository {
    suspend fun masterPlanStatisticsLeader(
        deptId: String, deptLevel: String, historyIndex: String,
        queryLevel: String, queryType: String, nowDept: Boolean,
        queryHistoryList: ArrayList<HistoryBean>
    ): LeaderStatisticsBean {
        val param = RxHttp.postJson(
            HttpConstants.base_url + "project/masterBase/masterPlanStatisticsLeader"
        )

        // StringUtils.isEmpty guards each optional filter, so an empty or blank-by-emptiness
        // argument leaves the key out of the body entirely rather than sending "".
        if (!StringUtils.isEmpty(deptId)) {
            param.add("deptId", deptId)
        }
        if (!StringUtils.isEmpty(deptLevel)) {
            param.add("deptLevel", deptLevel)
        }
        // filterDept is always false and nowDept is always sent, whatever the other filters hold.
        param.add("filterDept", false)
        if (!StringUtils.isEmpty(historyIndex)) {
            param.add("historyIndex", historyIndex)
        }
        param.add("nowDept", nowDept)
        if (!StringUtils.isEmpty(queryLevel)) {
            param.add("queryLevel", queryLevel)
        }
        if (!StringUtils.isEmpty(queryType)) {
            param.add("queryType", queryType)
        }
        // The whole history list is sent as it is, even when it is empty.
        param.add("queryHistoryList", queryHistoryList)
        // Empty start and end times are sent explicitly on every request.
        param.add("startTime", "")
        param.add("endTime", "")
        // Read from UserInfoStore at call time, so the statistics follow whichever user is
        // currently stored.
        param.add("userId", UserInfoStore.userID)

        return param.toParser<LeaderStatisticsBean>(
            object : DataResponseParser<LeaderStatisticsBean>() {})
            .await()
    }

    /**
     * The GET carries the project id with queryType fixed to 1, and the result is parsed into a
     * SingleProStatisicsBean.
     */
    suspend fun proStatistics(projectId: String): SingleProStatisicsBean {
        val param =
            RxHttp.get(HttpConstants.base_url + "project/masterBase/masterPlanStatisticsByProjectId")
        param.add("projectId", projectId)
        param.add("queryType", 1)
        return param.toParser<SingleProStatisicsBean>(object :
            DataResponseParser<SingleProStatisicsBean>() {}).await()
    }
}
