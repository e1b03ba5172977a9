/*
 * Loads a page of income-fill records for a project as a suspend GET on the same endpoint and with
 * the same parameter rules as the scheme selection query. Filters the caller leaves blank are
 * omitted rather than sent empty.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class SelectSettlementAmountRepository {

    suspend fun selectIncomeFillInProject(
        pageNum: Int,
        proId: String?,
        incomeType: String?,
        checkStatus: String?,
        fillTimeStart: String?,
        fillTimeEnd: String?
    ): ArrayList<SettlementListBean>{
        return RxHttp.get(HttpConstants.base_url + "project/incomeFill/selectIncomeFillInProject")
            .add("proId", proId)
            .add("useSettlement", 0)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .apply {
                // Because StringUtils.isEmpty gives no smart cast, !! is needed after the check;
                // null or empty values skip the parameter.
                if (!StringUtils.isEmpty(incomeType)) add("incomeType", incomeType!!)
            }
            .apply {
                if (!StringUtils.isEmpty(checkStatus)) add("checkStatus", checkStatus!!)
            }
            .apply {
                // Both range ends must be non-empty for either to be sent, so a lone start or end
                // is dropped.
                if (!StringUtils.isEmpty(fillTimeStart)&&!StringUtils.isEmpty(fillTimeEnd)){
                    add("fillTimeStart", fillTimeStart!!).add("fillTimeEnd", fillTimeEnd!!)
                }
            }
            .toParser(object : RowResponseParser<ArrayList<SettlementListBean>>(){})
            .await()
    }

}
