/*
 * Fetches one page of average-score examine rows with a GET request and parses the reply with
 * AvgScoreUserDataRowsParser. It suspends until the response is parsed.
 */
package com.dordalin.module_monitor.action_ana.avg_score

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.ExamineBean
import rxhttp.RxHttp
import rxhttp.toParser

class AvgScoreUserDataRepository {
    suspend fun requestData(
        qoType: String?,
        userId: String?,
        pageNum: Int
    ): ArrayList<ExamineBean>? {
        // The page size is fixed at 20, and the fragment relies on that to detect the last page.
        val url = HttpConstants.base_url + "perform/examine/queryAvgScoreTable"
        return RxHttp.get(url)
            .add("qoType", qoType)
            .add("userId", userId)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(AvgScoreUserDataRowsParser())
            .await()
    }
}
