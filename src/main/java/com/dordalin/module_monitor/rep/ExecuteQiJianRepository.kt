/*
 * Fetches the costStatistics summary for one project, sending its id as proId, and parses the data
 * as an ExecuteQiJianBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_monitor.bean.ExecuteQiJianBean
import rxhttp.RxHttp

/**
 * Shares its path with ExecuteMaterialRepository and ExecuteWaiBaoRepository; only outcomeType,
 * here 3, and the bean type differ.
 */
class ExecuteQiJianRepository {
    //成本统计
    suspend fun executeQiJian(proBean: ProBean) = RxHttp.get("${HttpConstants.base_url}project/summary/costStatistics")
        .add("proId", proBean.id)
        .add("outcomeType",3)
        .toDataResponse<ExecuteQiJianBean>().await()
}
