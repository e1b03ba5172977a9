/*
 * Provides two requests for the monitor index: the block configuration list, and counted block
 * data for a chosen date type. Both send the same subsystem code.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.SubSystemBean
import rxhttp.RxHttp
import rxhttp.toParser

class BlocksDataRepository {
    suspend fun queryParamName(): ArrayList<SubSystemBean> {
        return RxHttp.get(HttpConstants.base_url+"system/platf/basedata/chartsconf/list")
            .add("pageNum",1)
            .add("pageSize",999)
            .add("subSystem","0711")
            .add("code","MONITOR-INDEX-BLOCK-CONFIG")
            .toParser(object : RowResponseParser<ArrayList<SubSystemBean>>(){}).await()
    }

    suspend fun countBlockData(dateType:Int): String {
        // Sent as a form POST with fixed type, systemType and isAnonymous fields; only dateType
        // changes between calls.
        return RxHttp.postForm(HttpConstants.base_url+"monitor/index/query/countblockdata")
            .add("type",1)
            .add("dateType",dateType)
            .add("systemType","0711")
            .add("isAnonymous",1)
            .toParser(object : DataResponseParser<String>(){}).await()
    }


}
