/*
 * Reads a data dictionary by type and submits a rating for an order, each as one suspend request
 * parsed by DataResponseParser. The two methods share no state and can be called independently.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class PersonalRatingRepository {
    suspend fun queryDict(dictType: String): ArrayList<DataDictBean> {
        // dictType is placed in the URL path and not sent as a query parameter.
        val url = "${HttpConstants.base_url}system/dict/data/type/${dictType}"
        val dataRequest = RxHttp.get(url)
        return dataRequest.toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }

    suspend fun taskRaterEditByOrder(
        insOrderId: String,
        ratersInitiative: String,
        ratersOrientation: String,
        ratersInfluence: String,
        ratersHardiness: String,
        ratersThinking: String,
        ratersImprove: String,
        ratersGood: String,
        remark: String,
        ratersScore: String,
        hiddenName: String
    ): String {
        val url = "${HttpConstants.base_url}perform/taskUserRaters/taskUserRatersEditByOrder"
        // The first five rating fields are converted with toInt before sending, so they go as JSON
        // numbers. A value such as 4 goes as the number 4, while an empty or non-integer string
        // such as 4.5 throws NumberFormatException before any request is made. ratersImprove,
        // ratersGood, remark, ratersScore and hiddenName stay strings.
        val dataRequest = RxHttp.postJson(url).add("insOrderId", insOrderId)
            .add("ratersInitiative", ratersInitiative.toInt())
            .add("ratersOrientation", ratersOrientation.toInt())
            .add("ratersInfluence", ratersInfluence.toInt())
            .add("ratersHardiness", ratersHardiness.toInt())
            .add("ratersThinking", ratersThinking.toInt()).add("ratersImprove", ratersImprove)
            .add("ratersGood", ratersGood).add("remark", remark).add("ratersScore", ratersScore)
            .add("hiddenName", hiddenName)
        // The reply is parsed as a plain String.
        return dataRequest.toParser(object : DataResponseParser<String>() {}).await()
    }
}
