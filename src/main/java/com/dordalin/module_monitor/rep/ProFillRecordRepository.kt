/*
 * Pages through one project's fill summary records, filtered by type, with one suspend GET per
 * page parsed by RowResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.FillBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toParser

class ProFillRecordRepository {
    suspend fun fillRecordList(projectId: String, pageNum: Int, type: String): ArrayList<FillBean> {
        val url = HttpConstants.base_url + "project/summary/summaryCountList"
        return RxHttp.get(url)
            .add("type", type)
            .add("projectId", projectId)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<FillBean>>(object :
                RowResponseParser<ArrayList<FillBean>>() {})
            .await()
    }
}
