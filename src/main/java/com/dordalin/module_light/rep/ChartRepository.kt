/*
 * Fetches history rows for chosen wells and data codes over a time range with one POST form
 * request, and returns the response parsed as a String. The request carries a fixed sub-system
 * value and flag, a very large limit so one page holds everything, and the chosen codes flattened
 * into two comma-joined fields.
 */
package com.dordalin.module_light.rep

import com.dordalin.module_light.bean.CodeBean
import com.drarerix.lib_utils.util.TimeUtils
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class ChartRepository {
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
            .add("limit", 999999)
            .add("asc", 1).apply {
                // Both buffers are filled in the same pass, so the nth data code lines up with the
                // nth device type; for example, two beans with codes A and B give "A,B," before
                // the last character is dropped.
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
                // With an empty choosedCode, nothing is appended, and both fields are still sent
                // with empty values.
                add("dataCodes", dataCodesString)
                add("deviceCodes", deviceCodesString)
            }
            .toParser(object : ResponseParser<String>() {})
            .await()
    }
}
