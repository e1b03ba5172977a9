/*
 * Holds two POST form queries for history data. One lists the data codes available for a bid and
 * data type; the other fetches rows for chosen codes over a time range and returns them as a raw
 * String. Both send the fixed system value "0716" and flag 0, under different parameter names.
 */
package com.dordalin.module_light.rep

import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.net.ResponseParser
import com.dordalin.module_light.bean.CodeBean
import com.dordalin.module_light.bean.ParamsBean
import com.drarerix.lib_utils.util.TimeUtils
import rxhttp.RxHttp
import rxhttp.toParser

class HistoryDataRepository {
    suspend fun getDataCodeList(bid: String, dataType: Int): BaseListBean<ParamsBean> {
        // Only page 1 is requested, with a limit of 999, so any codes beyond that count are not
        // returned by this call.
        return RxHttp.postForm("monitor/data/query/datacodelist")
            .add("systemType", "0716")
            .add("flagType", 0)
            .add("page", 1)
            .add("limit", 999)
            .add("bid", bid)
            .add("dataType", dataType)
            .toParser(object : ResponseParser<BaseListBean<ParamsBean>>() {})
            .await()
    }

    suspend fun getChartHistoryData(
        bids: String,
        wellCodes: String,
        wellName: String,
        currentDataCategoryPos: Int,
        startMills: Long,
        endMills: Long,
        page: Int,
        choosedCode: ArrayList<CodeBean>
    ): String {
        // This builds the same request as ChartRepository.getChartHistoryData, except that it is
        // paged by AppConstants.PAGE_SIZE and sends asc as 0 instead of 1.
        return RxHttp.postForm("monitor/config/datasync/query")
            .add("bids", bids)
            .add("wellCodes", wellCodes)
            .add("wellName", wellName)
            .add("dataType", currentDataCategoryPos)
            .add("curveCode", "")
            .add(
                "rangTime",
                "${TimeUtils.millis2String(startMills)} - ${TimeUtils.millis2String(endMills)}"
            )
            .add("subSystem", "0716")
            .add("flagType", 0)
            .add("page", page)
            .add("limit", AppConstants.PAGE_SIZE)
            .add("asc", 0).apply {
                // Each chosen CodeBean adds its code and its deviceType at the same position in
                // the two lists. The trailing comma stays only until the deleteCharAt calls below
                // remove it.
                val dataCodesString = StringBuffer()
                val deviceCodesString = StringBuffer()
                if (choosedCode.isNotEmpty()) {
                    choosedCode.forEach {
                        dataCodesString.append(it.code + ",")
                        deviceCodesString.append(it.deviceType + ",")
                    }
                    // strip the trailing comma
                    dataCodesString.deleteCharAt(dataCodesString.length - 1).toString()
                    deviceCodesString.deleteCharAt(deviceCodesString.length - 1).toString()
                }
                // An empty choosedCode leaves both buffers empty, and both fields are still added.
                add("dataCodes", dataCodesString)
                add("deviceCodes", deviceCodesString)
            }
            .toParser(object : ResponseParser<String>() {})
            .await()
    }
}
