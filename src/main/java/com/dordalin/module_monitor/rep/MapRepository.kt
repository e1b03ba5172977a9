/*
 * Supplies map data. It loads every well station, the pipeline line configuration of a block, and
 * the current station pressures of a block, each through a suspending RxHttp call. The line
 * configuration is parsed with RowResponseParser, and the other two calls use DataResponseParser.
 * The class holds no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.LineInfoBean
import com.dordalin.module_monitor.bean.StationPressBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser
import java.util.ArrayList

class MapRepository {
    /**
     * Uses the same listCurWells endpoint as the well-list query, but with flagType "3",
     * isAnonymous "0" and no blockId, so no block filter is applied.
     */
    suspend fun queryAllStations(): ArrayList<WellStationBean> {

        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("sysType", "0711")
            .add("flagType", "3")
            .add("isAnonymous", "0")
            .toParser<ArrayList<WellStationBean>>(
                object : DataResponseParser<ArrayList<WellStationBean>>() {})
            .await()
    }

    suspend fun queryLineInfo(
        blockId: String
    ): ArrayList<LineInfoBean> {

        // An empty stationId is sent, and page 1 with size 9999 requests all configured lines of
        // the block in one call.
        return RxHttp.get(HttpConstants.base_url + "monitor/line/config/list")
            .add("blockId", blockId)
            .add("stationId", "")
            .add("pageSize", 9999)
            .add("pageNum", 1)
            .toParser<ArrayList<LineInfoBean>>(
                object : RowResponseParser<ArrayList<LineInfoBean>>() {})
            .await()
    }


    suspend fun curStationPress(blockId: String): ArrayList<StationPressBean> {
        // A form POST with only the block id; the element type of the list is inferred from the
        // parser object.
        return RxHttp.postForm(HttpConstants.base_url + "monitor/index/query/curstationpress")
            .add("blockId", blockId)
            .toParser(object : DataResponseParser<ArrayList<StationPressBean>>() {})
            .await()
    }

}
