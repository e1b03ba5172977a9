/*
 * Supports rating an order: queryDict loads dictionary entries of one type, and
 * taskRaterEditByOrder posts the scores as JSON. Both are stateless suspend calls that return once
 * await has the parsed reply.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class GroupRatingRepository {

    /**
     * 按类型查询字典数据
     */
    suspend fun queryDict(dictType: String): ArrayList<DataDictBean> {
        // dictType becomes the last segment of the URL path as given, with no encoding applied
        // here.
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/" + dictType)
            .toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }

    /**
     * 提交评分
     */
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
        // The first five scores are converted with toInt, so a blank or non-numeric string throws
        // NumberFormatException before any request is sent; the remaining fields go out as
        // strings.
        return RxHttp.postJson(HttpConstants.base_url + "perform/taskUserRaters/taskUserRatersEditByOrder")
            .add("insOrderId", insOrderId)
            .add("ratersInitiative", ratersInitiative.toInt())
            .add("ratersOrientation", ratersOrientation.toInt())
            .add("ratersInfluence", ratersInfluence.toInt())
            .add("ratersHardiness", ratersHardiness.toInt())
            .add("ratersThinking", ratersThinking.toInt())
            .add("ratersImprove", ratersImprove)
            .add("ratersGood", ratersGood)
            .add("remark", remark)
            .add("ratersScore", ratersScore)
            .add("hiddenName", hiddenName)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
