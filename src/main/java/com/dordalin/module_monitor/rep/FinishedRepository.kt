/*
 * Loads finished workflow processes page by page and revokes a process, each in one awaited RxHttp
 * call, with no state kept. Pages have a fixed size of 20. If pages count from 1, pageNum 3 asks
 * for items 41 to 60.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.TaskBean
import rxhttp.RxHttp
import rxhttp.toParser

class FinishedRepository {
    suspend fun finishedList(
        pageNum: Int,
        processName: String?,
    ) = RxHttp.get(HttpConstants.base_url + "workflow/process/finishedList")
        .add("pageNum", pageNum)
        .add("pageSize", 20)
        .add("processName", processName)
        .toParser(object : RowResponseParser<ArrayList<TaskBean>>() {}).await()

    /**
     * The process instance and the task are both sent, as JSON fields.
     */
    suspend fun revokeProcess(procInsId:String, taskId:String) = RxHttp.postJson(HttpConstants.base_url + "workflow/task/revokeProcess")
        .add("procInsId", procInsId)
        .add("taskId", taskId)
        .toParser(object : DataResponseParser<String>() {}).await()

}
