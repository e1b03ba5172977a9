/*
 * Fetches one page of danger records for a project through a stateless suspend call, using the
 * row-list parser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.DangerBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class DangerRepository {
    suspend fun dangerList(projectId: String, pageNum: Int): ArrayList<DangerBean> {
        return RxHttp.get(HttpConstants.base_url + "project/danger/dangerList").apply {
            add("projectId", projectId)
            // The page size is fixed at 20, so passing pageNum 2 asks for the second batch of up
            // to 20 records.
            add("pageNum", pageNum)
            add("pageSize", 20)
        }.toParser(object : RowResponseParser<ArrayList<DangerBean>>() {}).await()
    }
}
