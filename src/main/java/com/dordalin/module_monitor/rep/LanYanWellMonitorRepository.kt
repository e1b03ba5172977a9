/*
 * Fetches live well-monitoring data from the backend through suspending RxHttp calls. listCurWells
 * returns the wells of one block. wellTimeData joins the given parameter codes and well codes into
 * comma-separated strings, posts them as JSON and returns the unwrapped response body as a plain
 * string. The class holds no state, and each call stands alone.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser
import java.util.ArrayList

class LanYanWellMonitorRepository {
    /**
     * Sends a GET filtered by the block's id plus fixed system, flag and type values, and returns
     * the well list unwrapped by DataResponseParser.
     */
    suspend fun listCurWells(blockBean: BlockBean): ArrayList<WellBean> {
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("sysType", "0711")
            .add("isAnonymous", 1)
            .add("blockId", blockBean.id)
            .add("flagType", "1")
            .add("type", "0")
            .toParser<ArrayList<WellBean>>(object : DataResponseParser<ArrayList<WellBean>>() {})
            .await()
    }

    suspend fun wellTimeData(
        paramList: ArrayList<ParamCodeBean>,
        wellList: ArrayList<WellBean>
    ): String {
        val param = RxHttp.postJson(
            HttpConstants.base_url + "monitor/index/query/curdata"
        )
        // Each code is appended with a trailing comma, and the last comma is then removed. For
        // example, codes A and B become "A,B". An empty list stays "" because endsWith fails and
        // nothing is deleted.
        val paramCodes = StringBuffer()
        paramList.forEach {
            paramCodes.append(it.code + ",")
        }
        if (paramCodes.endsWith(",")) {
            paramCodes.deleteCharAt(paramCodes.length - 1)
        }
        val wellStr = StringBuffer()
        wellList.forEach {
            wellStr.append(it.code + ",")
        }
        if (wellStr.endsWith(",")) {
            wellStr.deleteCharAt(wellStr.length - 1)
        }
        param.add("dataCodes", paramCodes.toString())
        param.add("systemType", "0711")
        param.add("wellCodes", wellStr)
        // Suspends until the response arrives; the parser hands back its data as an unparsed
        // String.
        return param.toParser<String>(object : DataResponseParser<String>() {}).await()
    }
}
