/*
 * Loads every rater record for one group task in a single suspend GET keyed by groupTaskId, with
 * the reply parsed into a list of RaterBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.RaterBean
import rxhttp.RxHttp
import rxhttp.toParser

class PersonalRaterDoneRepository {
    suspend fun taskRaterDetails(groupTaskId: String): ArrayList<RaterBean> {
        val url = "${HttpConstants.base_url}perform/taskUserRaters/taskUserRatersAllListByGroupTaskId"
        val dataRequest = RxHttp.get(url)
        // groupTaskId is sent as a query parameter, not as part of the path.
        dataRequest.add("groupTaskId", groupTaskId)
        return dataRequest.toParser(object : DataResponseParser<ArrayList<RaterBean>>() {})
            .await()
    }
}
