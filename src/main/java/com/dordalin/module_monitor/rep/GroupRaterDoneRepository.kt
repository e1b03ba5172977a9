/*
 * Fetches the raters listed for one group task through a single suspend call.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.RaterBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

class GroupRaterDoneRepository {

    /**
     * 查询任务评分人列表
     */
    suspend fun taskRaterDetails(groupTaskId: String): ArrayList<RaterBean> {
        // groupTaskId is sent as a GET query parameter, and the reply is parsed into a list of
        // RaterBean.
        return RxHttp.get(HttpConstants.base_url + "perform/taskUserRaters/taskUserRatersAllListByGroupTaskId")
            .add("groupTaskId", groupTaskId)
            .toParser(object : DataResponseParser<ArrayList<RaterBean>>() {})
            .await()
    }
}
