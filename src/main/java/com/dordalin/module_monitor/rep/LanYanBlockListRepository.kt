/*
 * Loads data for the LanYan block list screen. listCurWells fetches the block list with fixed
 * sysType and isAnonymous fields, and wellsStatics fetches summary statistics with type "1". Both
 * parse their result with DataResponseParser, and the class keeps no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.WellsStaticsBean
import com.dordalin.module_monitor.bean.node.BlockBean
import rxhttp.RxHttp
import rxhttp.toParser

class LanYanBlockListRepository {

    /**
     * Both query values are constants, so callers cannot narrow the list; the response is parsed
     * into BlockBean items.
     */
    suspend fun listCurWells(): ArrayList<BlockBean> {
        val param = RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("sysType", "0711")
            .add("isAnonymous", 1)
        return param.toParser(object : DataResponseParser<ArrayList<BlockBean>>() {}).await()
    }

    suspend fun wellsStatics(): WellsStaticsBean {
        val param = RxHttp.get(HttpConstants.base_url + "monitor/index/query/list")
            .add("type", "1")
        return param.toParser(object : DataResponseParser<WellsStaticsBean>() {}).await()
    }
}
