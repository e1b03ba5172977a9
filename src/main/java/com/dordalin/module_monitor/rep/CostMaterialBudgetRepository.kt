/*
 * Loads the material cost budget figures for one project with a GET to costMaterialsAllListCount.
 * DataResponseParser turns the reply into a single CostMaterialBudgetTotalBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CostMaterialBudgetTotalBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CostMaterialBudgetRepository {
    /**
     * 获取总材料费预算
     */
    suspend fun costMaterialList(
        proBean: ProBean
    ): CostMaterialBudgetTotalBean {
        // Only proBean.id is sent, as projectId, so other ProBean fields have no effect.
        return RxHttp.get(HttpConstants.base_url + "project/costMaterials/costMaterialsAllListCount")
            .add("projectId", proBean.id)
            .toParser<CostMaterialBudgetTotalBean>(object : DataResponseParser<CostMaterialBudgetTotalBean>() {})
            .await()
    }
}
