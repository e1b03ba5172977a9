/*
 * Fetches the costStatistics summary for one project, sending its id as proId, and parses the data
 * as an ExecuteWaiBaoBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_monitor.bean.ExecuteWaiBaoBean
import rxhttp.RxHttp

/**
 * outcomeType 2 separates this request from the material (1) and QiJian (3) requests on the same
 * path.
 */
class ExecuteWaiBaoRepository {
    //成本统计
    suspend fun executeWaiBao(proBean: ProBean) = RxHttp.get("${HttpConstants.base_url}project/summary/costStatistics")
        .add("proId", proBean.id)
        .add("outcomeType",2)
        .toDataResponse<ExecuteWaiBaoBean>().await()
}
