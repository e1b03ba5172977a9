/*
 * Fetches a well's base data by id and pages through a station's control-parameter log. Both calls
 * suspend until the parsed response returns, and the class keeps no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.ControlLogBean
import com.dordalin.module_monitor.bean.WellInfoBean
import rxhttp.RxHttp
import rxhttp.toDataResponse
import rxhttp.toRowsResponse

class WellDataRepository {
    suspend fun queryWellInfo(wellID: String) =
        RxHttp.get(HttpConstants.base_url + "system/platf/basedata/well/$wellID")
            .toDataResponse<WellInfoBean>()
            .await()

    /**
     * bean.subID, not an id field, is sent as bid. Type "3" maps to flag "0" and any other type to
     * "1". This endpoint pages with page and limit rather than pageNum and pageSize, 20 rows a
     * page.
     */
    suspend fun queryControlLog(bean: CommonWellBean, pageNum: Int) =
        RxHttp.get(HttpConstants.base_url + "monitor/config/stationparamconf/querylog")
            .add("bid", bean.subID)
            .add(
                "flag",
                if (bean.type == "3") {
                    "0"
                } else {
                    "1"
                }
            )
            .add("page", pageNum)
            .add("limit", 20)
            .toRowsResponse<ArrayList<ControlLogBean>>()
            .await()
}
