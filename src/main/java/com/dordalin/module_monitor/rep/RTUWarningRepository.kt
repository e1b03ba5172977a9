/*
 * Fetches wells, RTU device lists, single-device details and device statistics, and posts a set
 * value for a device. Each is one suspending RxHttp call whose body DataResponseParser converts,
 * with failures thrown from await. The list and statistics queries take the same code and type
 * filters, and both add the same fixed deviceCode value. The class keeps no state, so the calls
 * can be made in any order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.RTUDeviceBean
import com.dordalin.module_monitor.bean.RTUDeviceStaticsBean
import com.dordalin.module_monitor.bean.node.WellBean
import rxhttp.RxHttp
import rxhttp.toParser

class RTUWarningRepository() {

    suspend fun queryListCurWells(): ArrayList<WellBean> {
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("isAnonymous",0)
            .toParser(object : DataResponseParser<ArrayList<WellBean>>() {})
            .await()
    }

    /**
     * code and type are passed through unchanged as query parameters beside the fixed deviceCode.
     */
    suspend fun rtuDeviceList(code: String,type:String): ArrayList<RTUDeviceBean> {
        return RxHttp.get(HttpConstants.base_url + "monitor/config/rtudevice/list")
            .add("code",code).add("type",type).add("deviceCode","0879")
            .toParser(object : DataResponseParser<ArrayList<RTUDeviceBean>>() {})
            .await()
    }

    suspend fun rtuDeviceDetails(id: String): RTUDeviceBean {
        return RxHttp.get(HttpConstants.base_url + "monitor/config/rtudevice/$id")
            .toParser(object : DataResponseParser<RTUDeviceBean>() {})
            .await()
    }

    suspend fun rtuDeviceStatistics(code:String,type:String): RTUDeviceStaticsBean {
        return RxHttp.get(HttpConstants.base_url + "monitor/config/rtudevice/statistics")
            .add("code",code) .add("type",type).add("deviceCode","0879")
            .toParser(object : DataResponseParser<RTUDeviceStaticsBean>() {})
            .await()
    }


    /**
     * Both values go in a JSON body as strings, and await returns the string the parser extracts
     * from the reply.
     */
    suspend fun rtuSetValue(assetId:String,setValue:String): String {
        return RxHttp.postJson(HttpConstants.base_url + "monitor/config/rtudevice/setValue")
            .add("assetId",assetId) .add("setValue",setValue)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

}
