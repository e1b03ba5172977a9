/*
 * Fetches one page of usage time records, filtered by user, department, qoType and type, with a
 * single suspending GET.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class UseTimeDetailsRepository {

    suspend fun requestData(
        pageNum: Int,
        userId: String,
        deptId: String,
        qoType: String,
        type: String
    ): ArrayList<ActionUserDataBean> {
        return RxHttp.get(HttpConstants.base_url + "system/user/queryusetimesubsystem").let {
            it.add("pageNum", pageNum)
            // The page size is fixed at 20, so the caller only chooses pageNum; it cannot change
            // how many rows a page holds.
            it.add("pageSize", 20)
            it.add("userId", userId)
            it.add("deptId", deptId)
            it.add("qoType", qoType)
            it.add("type", type)
            it.toParser<RowResponseParser<ArrayList<ActionUserDataBean>>>().await()
        }
    }

}
