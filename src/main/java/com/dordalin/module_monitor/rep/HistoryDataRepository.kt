/*
 * Wraps the monitor history HTTP endpoints as suspend calls. Each method builds an RxHttp request
 * on HttpConstants.base_url, adds query or form fields, and awaits a DataResponseParser result.
 * paramsMemory and addParamsMemory read and write the server-side record stored under the key
 * appHistory. flagType decides which extra field the tech-parameter and chart queries send. The
 * class holds no state between calls.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.bean.MemoryKeyValueBean
import com.dordalin.module_monitor.bean.TechBean
import rxhttp.RxHttp
import rxhttp.toParser

class HistoryDataRepository {

    /**
     * Reads back the stored history selections as a list, and shares the appHistory key with
     * addParamsMemory.
     */
    suspend fun paramsMemory(): ArrayList<MemoryKeyValueBean> {
        val param =
            RxHttp.postForm(HttpConstants.base_url + "monitor/platf/common/message/query")
                .add("key", "appHistory")
        return param.toParser(object : DataResponseParser<ArrayList<MemoryKeyValueBean>>() {}).await()
    }

    /**
     * The caller must already have serialised the selections to JSON, so they are sent as one text
     * value; the server's reply comes back unparsed as a String.
     */
    suspend fun addParamsMemory(appHistoryMemoryJson: String): String {
        val param =
            RxHttp.postJson(HttpConstants.base_url + "monitor/platf/common/message/add")
                .add("key", "appHistory")
                .add("value", appHistoryMemoryJson)
        return param.toParser(object : DataResponseParser<String>() {}).await()
    }

    /*
    flagType 1 ：锅炉
    flagType 0：汽轮机参数
     */
    suspend fun techParams(bid: String, flagType: Int, subSystem: String?): ArrayList<TechBean> {
        val param = RxHttp.get(HttpConstants.base_url + "monitor/data/query/datacodelist")
            .add("flagType", flagType)
            .add("bid", bid)
        // Only turbine requests (flagType 0) carry systemType, and a null subSystem is sent as an
        // empty string rather than left out.
        if (flagType == 0) {
            param.add("systemType", subSystem ?: "")
        }
        return param.toParser(object : DataResponseParser<ArrayList<TechBean>>() {}).await()
    }

    /**
     * Returns the server's local time as the raw string the endpoint sends.
     */
    suspend fun getLatestTime(): String {
        return RxHttp.get(HttpConstants.base_url + "monitor/platf/common/getlocaltime")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    suspend fun getChartHistoryData(
        bids: String,
        dataCodes: String,
        deviceCodes: String,
        flagType: Int,
        subSystem: String?,
        currentDataCategoryPos: Int,
        startMills: Long,
        endMills: Long
    ): String {
        // currentDataCategoryPos is sent as dataType, and rangTime is a single string: both
        // millisecond bounds are formatted by MonitorTimeUtils.millis2String and joined by " - ".
        val param = RxHttp.get(HttpConstants.base_url + "monitor/datasync/config/query")
            .add("flagType", flagType)
            .add(
                "rangTime",
                "${MonitorTimeUtils.millis2String(startMills)} - ${MonitorTimeUtils.millis2String(endMills)}"
            )
            .add("dataType", currentDataCategoryPos)
            .add("bids", bids)
            .add("asc", 1)
            .add("dataCodes", dataCodes)
            .add("deviceCodes", deviceCodes)
        // Here boiler requests (flagType 1) carry the subsystem, under subSystem, whereas
        // techParams attaches it only for flagType 0; the value is passed as given, even when it
        // is null.
        if (flagType == 1) {
            //锅炉
            param.add("subSystem", subSystem)
        }
        // Asks for page 1 with a limit of 999999, so the whole range is requested in one response;
        // the body is returned as a raw String for the caller to parse.
        param.add("page", 1)
            .add("limit", 999999)
        return param.toParser(object : DataResponseParser<String>() {}).await()
    }
}
