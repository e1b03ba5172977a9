/*
 * Loads the reimbursement budget figures for one project with a GET to
 * costReimbursementAllListCount. DataResponseParser turns the reply into one
 * CostReimbursementBudgetTotalBean, even though the method is named costPackageBudgetList.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CostReimbursementBudgetTotalBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CostReimbursementBudgetRepository {
    /**
     * 获取报销费预算列表
     */
    suspend fun costPackageBudgetList(
        proBean: ProBean
    ): CostReimbursementBudgetTotalBean {
        // Only proBean.id is sent, as projectId, so other ProBean fields have no effect.
        return RxHttp.get(HttpConstants.base_url + "project/costReimbursement/costReimbursementAllListCount")
            .add("projectId", proBean.id)
            .toParser<CostReimbursementBudgetTotalBean>(object : DataResponseParser<CostReimbursementBudgetTotalBean>() {})
            .await()
    }
}
