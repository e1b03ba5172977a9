/*
 * Loads the package contract budget figures for one project with a GET to costPackageAllListCount.
 * DataResponseParser turns the reply into a single CostPackageBudgetTotalBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CostPackageBudgetTotalBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CostPackageBudgetRepository {
    /**
     * 获取一揽子承包预算列表
     */
    suspend fun costPackageBudgetList(
        proBean: ProBean
    ): CostPackageBudgetTotalBean {
        // Only proBean.id is sent, as projectId, so other ProBean fields have no effect.
        return RxHttp.get(HttpConstants.base_url + "project/costPackage/costPackageAllListCount")
            .add("projectId", proBean.id)
            .toParser<CostPackageBudgetTotalBean>(object : DataResponseParser<CostPackageBudgetTotalBean>() {})
            .await()
    }
}
