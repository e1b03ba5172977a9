/*
 * Fetches one page of team task-feedback records for a department, feedback type and user, and
 * returns them as a parsed list; GroupFeedBackUserDataViewModel calls it from a coroutine.
 */
package com.dordalin.module_monitor.action_ana.group_feedback

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class GroupFeedBackUserDataRepository {
    suspend fun requestData(deptId:String,qoType:String,userId:String,pageNum:Int): ArrayList<PerformWaitInfoBean>{
        // Sends page and pageNum with the same value, plus a fixed pageSize of 20, as GET query
        // parameters, and await suspends until the response is parsed into the list.
        return RxHttp.get(HttpConstants.base_url + "perform/taskFeedback/taskFeedbackDeptList")
            .add("deptId",deptId)
            .add("qoType",qoType)
            .add("userId",userId)
            .add("page",pageNum)
            .add("pageNum",pageNum)
            .add("pageSize",20)
            .toParser(object : RowResponseParser<ArrayList<PerformWaitInfoBean>>() {})
            .await()
    }
}
