/*
 * Fetches one page of income-fill records for a project as a suspend GET. Optional filters are
 * added only when the caller supplied them, so blank inputs widen the query instead of narrowing
 * it.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class SelectSchemeRepository {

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
                // StringUtils.isEmpty does not smart-cast, so !! restates that the value is
                // non-null; null or empty filters are left out.
                if (!StringUtils.isEmpty(incomeType)) add("incomeType", incomeType!!)
            }
            .apply {
                if (!StringUtils.isEmpty(checkStatus)) add("checkStatus", checkStatus!!)
            }
            .apply {
                // The fill-time range is added only when both ends are non-empty; a single end on
                // its own sends neither.
                if (!StringUtils.isEmpty(fillTimeStart)&&!StringUtils.isEmpty(fillTimeEnd)){
                    add("fillTimeStart", fillTimeStart!!).add("fillTimeEnd", fillTimeEnd!!)
                }
            }
            .toParser(object : RowResponseParser<ArrayList<SettlementListBean>>(){})
            .await()
    }

}
