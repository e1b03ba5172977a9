/*
 * Fetches one page of a project's master plan tree as a list of ExecuteScheduleBean, with the page
 * number from the caller and a page size of 20.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_monitor.bean.ExecuteScheduleBean
import rxhttp.RxHttp

/**
 * This endpoint names the project parameter projectId, not proId as the summary endpoints do.
 * Calling with pageNum 2 asks for the second block of 20 entries.
 */
class ExecuteScheduleRepository {
    //进度计划
    suspend fun executeSchedule(proBean: ProBean, pageNum: Int) = RxHttp.get("${HttpConstants.base_url}project/masterPlan/masterPlanAllListTree")
        .add("projectId", proBean.id)
        .add("pageNum", pageNum)
        .add("pageSize", 20)
        .toDataResponse<ArrayList<ExecuteScheduleBean>>().await()
}
