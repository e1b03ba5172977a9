/*
 * Fetches one page of per-user task feedback rows from the server and returns them as a list of
 * PerformWaitInfoBean, suspending until the request completes.
 */
package com.dordalin.module_monitor.action_ana.personal_feedback

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import rxhttp.RxHttp
import rxhttp.toParser

class PersonalFeedBackUserDataRepository {

    suspend fun requestData(
        deptId: String?,
        qoType: String?,
        userId: String?,
        pageNum: Int
    ): ArrayList<PerformWaitInfoBean> {
        // The page number is sent under both page and pageNum. The page size is fixed at 20, so
        // callers move through results by raising pageNum. RowResponseParser turns the response
        // into the list.
        return RxHttp.get(HttpConstants.base_url + "perform/taskFeedback/taskFeedbackUserList")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("userId", userId)
            .add("page", pageNum)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<PerformWaitInfoBean>>(object :
                RowResponseParser<ArrayList<PerformWaitInfoBean>>() {

            }).await()
    }
}
