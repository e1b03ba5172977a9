/*
 * Fetches one page of the workflow copyList endpoint with an RxHttp GET, and RowResponseParser
 * turns the rows into TaskBean objects.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.TaskBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CopyRepository {
    /**
     * 获取抄送列表
     */
    suspend fun copyList(
        pageNum: Int
    ): ArrayList<TaskBean> {
        // Page size is fixed at 20, and pageNum is passed through unchanged.
        return RxHttp.get(HttpConstants.base_url + "workflow/process/copyList")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<TaskBean>>(object: RowResponseParser<ArrayList<TaskBean>>(){})
            .await()
    }
}
