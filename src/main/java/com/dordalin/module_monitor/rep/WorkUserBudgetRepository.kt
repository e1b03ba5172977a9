/*
 * Loads a project's staff cost-work summary and its full cost-work list. Each sends the project id
 * to its own endpoint and parses the data with DataResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.ProCostWorkVoBean
import com.dordalin.module_monitor.bean.WorkUserSumBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class WorkUserBudgetRepository {

    /**
     * The count and the list come from separate requests, so a caller that needs both makes two
     * calls, which may reflect different moments on the server.
     */
    suspend fun workUserSum(proBean: ProBean):WorkUserSumBean{
        return RxHttp.get(  HttpConstants.base_url + "project/costWork/costWorkAllListCount")
            .apply {
                add("projectId",proBean.id)
            }
            .toParser<WorkUserSumBean>(object : DataResponseParser<WorkUserSumBean>() {})
            .await()
    }

    suspend fun costWorkAllList(proBean: ProBean) :ArrayList<ProCostWorkVoBean>{
        return RxHttp.get(  HttpConstants.base_url + "project/costWork/costWorkAllList")
            .apply {
                add("projectId",proBean.id)
            }
            .toParser<ArrayList<ProCostWorkVoBean>>(object : DataResponseParser<ArrayList<ProCostWorkVoBean>>() {})
            .await()
    }
}
