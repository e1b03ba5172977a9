/*
 * Searches the projects that can be filled in, by name, type filter and node, one page of 20 at a
 * time through a suspend GET.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toParser

class ProListRepository {
    suspend fun proList(
        projectName: String,
        projectTypeFilter: String,
        proNode: String,
        pageNum: Int
    ): ArrayList<ProBean> {
        val url = HttpConstants.base_url + "project/masterBase/findCanFillProject"
        // All four filters are sent on every call whatever their value, and the body is read with
        // DataResponseParser, not the RowResponseParser used for masterBaseList in the other
        // repositories.
        val result = RxHttp.get(url)
            .add("projectTypeFilter", projectTypeFilter)
            .add("proNode", proNode)
            .add("projectName", projectName)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<ProBean>>(object :
                DataResponseParser<ArrayList<ProBean>>() {})
            .await()
        return result
    }
}
