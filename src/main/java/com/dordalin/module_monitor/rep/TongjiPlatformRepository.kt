/*
 * Loads the stations under a block and the history series for a set of stations, both as
 * suspending GET requests. getChartHistoryData returns the parsed data as a plain String and
 * leaves decoding to the caller.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.StationIDBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class TongjiPlatformRepository {

    suspend fun stationListByBlockID(
        blockId: String
    ): ArrayList<StationIDBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/station/stationListByBlockId").let {
            it.add("blockId", blockId)
            it.add("systemType", "0711")
            it.toParser<DataResponseParser<ArrayList<StationIDBean>>>().await()
        }
    }

    suspend fun getChartHistoryData(
        bids: String,
        rangTime: String
    ): String {
        return RxHttp.get(HttpConstants.base_url + "monitor/datasync/config/query").let {
            it.add("flagType",1)
            it.add("rangTime",rangTime)
            it.add("dataType",1)
            it.add("bids",bids)
            it.add("asc",1)
            it.add("dataCodes","008A,008C")
            it.add("deviceCodes","0802,0802")
            // subSystem, page and limit are chained onto the same builder as it, so they are sent
            // like the other parameters. A limit of 999999 with page 1 requests every row in a
            // single page.
            it.add("subSystem","0711")
                .add("page",1)
                .add("limit",999999)
            it.toParser<DataResponseParser<String>>().await()
        }
    }

}
