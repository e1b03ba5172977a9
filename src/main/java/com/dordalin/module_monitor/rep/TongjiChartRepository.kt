/*
 * Fetches monitoring chart inputs as suspending RxHttp calls: the current wells, the chart
 * configuration entries, and the chart data for one block and date type. Each method builds its
 * own request from HttpConstants.base_url and returns whatever its parser yields. No state is
 * shared, so the calls can run in any order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.bean.node.BlockBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class TongjiChartRepository {

    suspend fun queryListCurWells(
    ): ArrayList<BlockBean> {
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("sysType", "0711").toParser<DataResponseParser<ArrayList<BlockBean>>>().await()
    }
    suspend fun queryParamName(
    ): ArrayList<SubSystemBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/chartsconf/list")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("subSystem", "0711")
            .add("code", "MONITOR-INDEX-CHART-CONFIG")
            .toParser<RowResponseParser<ArrayList<SubSystemBean>>>().await()
    }

    suspend fun getChartData(
        blockId: String,
        dateType: Int
    ): String {
        return RxHttp.postForm(HttpConstants.base_url + "monitor/index/query/indexcountchart").let {
            it.add("blockId", blockId)
            // This is the same chart code that queryParamName sends, so the data matches the
            // configuration list.
            it.add("chartCode", "MONITOR-INDEX-CHART-CONFIG")
            it.add("systemType", "0711")
            it.add("dateType", dateType)
            it.toParser<DataResponseParser<String>>().await()
        }
    }
}
