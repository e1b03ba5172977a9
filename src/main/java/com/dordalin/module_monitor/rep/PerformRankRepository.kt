/*
 * Fetches quarterly performance rankings by department and by user, and posts an evaluation for
 * one record, each as a suspend call against the shared base URL. Every method builds an RxHttp
 * request, adds its parameters by name, and suspends on await until DataResponseParser yields the
 * typed result. The class keeps no state, so the methods can be called in any order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.PerDeptBean
import com.dordalin.module_monitor.bean.PerUserBean
import rxhttp.RxHttp
import rxhttp.toParser

class PerformRankRepository {
    suspend fun loadDeptPerform(perYear: String, perQuarter: String): ArrayList<PerDeptBean> {
        val url = "${HttpConstants.base_url}perform/deptPerformance/laodDeptPerform"
        val dataRequest = RxHttp.get(url)
        dataRequest.add("perYear", perYear)
        dataRequest.add("perQuarter", perQuarter)
        // The anonymous subclass keeps the generic list type for the parser, so the body is read
        // as a list of PerDeptBean rather than as a raw type.
        return dataRequest.toParser(object : DataResponseParser<ArrayList<PerDeptBean>>() {})
            .await()
    }

    suspend fun loadPerformUserList(
        perDeptId: String,
        perYear: String,
        perQuarter: String
    ): ArrayList<PerUserBean> {
        val url = "${HttpConstants.base_url}perform/userPerformance/loadPerforUserList"
        val dataRequest = RxHttp.get(url)
        dataRequest.add("perDeptId", perDeptId)
        dataRequest.add("perYear", perYear)
        dataRequest.add("perQuarter", perQuarter)
        return dataRequest.toParser(object : DataResponseParser<ArrayList<PerUserBean>>() {})
            .await()
    }

    suspend fun addEvaluation(id: String, evaluation: String): String {
        val url = "${HttpConstants.base_url}perform/userPerformance/addEvaluation"
        // Unlike the two loads, this call posts a JSON body, so id and evaluation travel as fields
        // of one object and not as query parameters.
        val dataRequest = RxHttp.postJson(url)
        dataRequest.add("id", id)
        dataRequest.add("evaluation", evaluation)
        return dataRequest.toParser(object : DataResponseParser<String>() {}).await()
    }
}
