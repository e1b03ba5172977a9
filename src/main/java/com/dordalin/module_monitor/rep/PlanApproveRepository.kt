/*
 * Backs the approval list. planList fetches one page of task plans with fixed filter values, and
 * the pass and back methods send the same approve and return requests as
 * PlanApproveDetailsRepository. Each call is a stateless suspend request awaited through RxHttp.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PlanTaskBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class PlanApproveRepository {

    //审批明细
    suspend fun planList(pageNum: Int): ArrayList<PlanTaskBean> {
        val url = HttpConstants.base_url + "perform/task/taskPlan/list"
        // The page size is fixed at 20, so the caller advances pageNum to load more rows. The
        // queryType and taskCheckStatus filters stay constant for this list.
        return RxHttp.get(url).add("queryType", 3).add("taskCheckStatus", 0).add("pageNum", pageNum).add("pageSize", 20)
            .toParser(object : RowResponseParser<ArrayList<PlanTaskBean>>() {}).await()
    }

    //审批通过
    suspend fun taskPlanPass(bean: PlanTaskBean): String {
        val url = HttpConstants.base_url + "perform/task/taskPlan/passApp"
        return RxHttp.putJson(url).add("id", bean.id).add("taskEndNormal",bean.taskEndNormal)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //退回修改
    suspend fun taskPlanBack(id: String, backReason: String): String {
        val url = HttpConstants.base_url + "perform/task/taskPlan/backApp"
        return RxHttp.putJson(url).add("id", id).add("backReason",backReason)
            .toParser(object : DataResponseParser<String>() {}).await()
    }
}
