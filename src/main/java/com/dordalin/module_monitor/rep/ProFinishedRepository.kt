/*
 * Lists finished workflow processes page by page and revokes one of them. The list is a GET with a
 * fixed page size of 20, and the revoke is a separate POST. Both calls suspend in await until the
 * reply is parsed.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.TaskBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toParser

class ProFinishedRepository {
    suspend fun finishedList(pageNum: Int): ArrayList<TaskBean> {
        val url = HttpConstants.base_url + "workflow/process/finishedList"
        return RxHttp.get(url)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<TaskBean>>(object : RowResponseParser<ArrayList<TaskBean>>() {})
            .await()
    }

    suspend fun revokeProcess(procInsId: String, taskId: String): String {
        val url = HttpConstants.base_url + "workflow/task/revokeProcess"
        // postJson puts procInsId and taskId into a JSON body rather than the query string, and
        // DataResponseParser reads the reply as a String.
        return RxHttp.postJson(url)
            .add("procInsId", procInsId)
            .add("taskId", taskId)
            .toParser<String>(object : DataResponseParser<String>() {})
            .await()
    }
}
