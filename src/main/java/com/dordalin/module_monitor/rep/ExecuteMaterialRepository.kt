/*
 * Fetches the costStatistics summary for one project, sending its id as proId, and parses the data
 * as an ExecuteMaterialBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_monitor.bean.ExecuteMaterialBean
import rxhttp.RxHttp

/**
 * outcomeType is fixed at 1 here, while sibling repositories send 2 and 3 to the same path.
 */
class ExecuteMaterialRepository {
    //成本统计
    suspend fun executeMaterial(proBean: ProBean) = RxHttp.get("${HttpConstants.base_url}project/summary/costStatistics")
        .add("proId", proBean.id)
        .add("outcomeType",1)
        .toDataResponse<ExecuteMaterialBean>().await()
}
