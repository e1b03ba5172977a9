/*
 * Wraps monitor endpoints as suspend calls, so callers must run them inside a coroutine. Each call
 * builds an RxHttp request from HttpConstants.base_url and its own arguments, attaches parameters
 * and awaits the parsed result. Dirty-data editing and saving row settings send a JSON body,
 * reading row settings sends a form, and the data-code list and paged history are GET queries. No
 * state is kept between calls.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.bean.MemoryKeyValueBean
import com.dordalin.module_monitor.bean.TechBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class RowRepository {

    suspend fun clearDirtyData(
        allSystem: String?,
        bids: String?,
        dataCodes: String?,
        dataType: String?,
        deviceCodes: String?,
        flagType: String?,
        pid: String?,
        rangTime: String?,
        rtuCode: String?,
        selectSysType: String?,
        subSystem: String?,
        sysCode: String?,
        wellCodes: String?,
        wellName: String?
    ): String {
        // Every argument is placed in the JSON body under its own name, alongside a fixed timeZone
        // value that callers cannot change.
        return RxHttp.postJson(HttpConstants.base_url + "monitor/datasync/config/editWellDirtyData")
            .add("allSystem", allSystem)
            .add("bids", bids)
            .add("dataCodes", dataCodes)
            .add("dataType", dataType)
            .add("deviceCodes", deviceCodes)
            .add("flagType", flagType)
            .add("pid", pid)
            .add("rangTime", rangTime)
            .add("rtuCode", rtuCode)
            .add("selectSysType", selectSysType)
            .add("subSystem", subSystem)
            .add("sysCode", sysCode)
            .add("timeZone","中国-上海")
            .add("wellCodes", wellCodes)
            .add("wellName", wellName)
            .toParser(object : DataResponseParser<String>(){})
            .await()
    }


    suspend fun paramsMemory(): ArrayList<MemoryKeyValueBean>{
        // Reads under the fixed key appRow, the same key addParamsMemory writes to, which pairs
        // the two calls.
        return RxHttp.postForm(HttpConstants.base_url + "monitor/platf/common/message/query")
            .add("key", "appRow")
            .toParser(object : DataResponseParser<ArrayList<MemoryKeyValueBean>>(){})
            .await()
    }

    suspend fun addParamsMemory(appRowJson: String?): String{
        // The caller's already-serialized appRowJson goes into the body as the single value field
        // for key appRow.
        return RxHttp.postJson(HttpConstants.base_url + "monitor/platf/common/message/add")
            .add("key", "appRow")
            .add("value", appRowJson)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }


    suspend fun techParams(bid: String?, flagType: Int, subSystem: String?): ArrayList<TechBean>{
        return RxHttp.get(HttpConstants.base_url + "monitor/data/query/datacodelist")
            .add("flagType", flagType)
            .add("bid", bid)
            .let {
                // systemType is sent only when flagType is 0, with a null subSystem sent as an
                // empty string; any other flagType leaves the parameter off.
                if (flagType==0){
                    it.add("systemType", subSystem?:"")
                }else{
                    it
                }
            }
            .toParser(object : DataResponseParser<ArrayList<TechBean>>() {})
            .await()
    }

    suspend fun getChartHistoryData(bids: String?, flagType: Int, subSystem: String?, currentDataCategoryPos: Int, startMills: Long, endMills: Long, page: Int,dataCodes : String?, deviceCodes : String?) : String{
        return RxHttp.get(HttpConstants.base_url + "monitor/datasync/config/query")
            .add("flagType", flagType)
            .add("rangTime", "${MonitorTimeUtils.millis2String(startMills)} - ${MonitorTimeUtils.millis2String(endMills)}")
            .add("dataType", currentDataCategoryPos)
            .add("bids", bids)
            .add("asc", 0)
            .let {
                // subSystem is added only for flagType 1, the reverse of techParams, which sends
                // its subsystem only for flagType 0.
                if (flagType==1){
                    it.add("subSystem", subSystem)
                }else it
            }
            .add("dataCodes", dataCodes)
            .add("deviceCodes", deviceCodes)
            .add("page", page)
            .add("limit", 20)
            .toParser(object : DataResponseParser<String>(){})
            .await()
    }

}
