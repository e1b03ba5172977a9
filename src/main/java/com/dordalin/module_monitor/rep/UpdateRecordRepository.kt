/*
 * Pages through the log records of one project, fetching one page of up to twenty records per
 * call.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.UpdateRecordBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class UpdateRecordRepository {

    suspend fun proLogs(
        projectId: String,
        pageNum: Int
    ): ArrayList<UpdateRecordBean> {
        return RxHttp.get(HttpConstants.base_url + "project/logs/logsList").let {
            it.add("projectId", projectId)
            // pageNum is passed through unchanged, so counting pages and choosing the first page
            // number are up to the caller.
            it.add("pageNum", pageNum)
            it.add("pageSize", 20)
            it.toParser<RowResponseParser<ArrayList<UpdateRecordBean>>>().await()
        }
    }

}
