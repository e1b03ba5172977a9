/*
 * Wraps the workflow calls for processes: listing all categories, paging through own process
 * instances filtered by category, stopping an instance and deleting one. The list calls return
 * typed collections through their parsers, while stop and delete return the String parsed from the
 * reply. Each call stands alone and shares no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.ProcessCategoryBean
import com.dordalin.module_monitor.bean.TaskBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class OwnProcessRepository {
    /* 流程分类 */
    suspend fun processCategoryList(): ArrayList<ProcessCategoryBean> {
        val url = HttpConstants.base_url + "workflow/category/listAll"
        return RxHttp.get(url)
            .toParser(OwnProcessCategoryParser()).await()
    }

    suspend fun ownList(pageNum: Int, currentCategory: String): ArrayList<TaskBean> {
        val url = HttpConstants.base_url + "workflow/process/ownList"
        // The category is always sent along with pageNum, and the page size is fixed at 20.
        return RxHttp.get(url)
            .add("category", currentCategory)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(OwnProcessListParser()).await()
    }

    suspend fun stopProcess(procInsId: String): String {
        val url = HttpConstants.base_url + "workflow/task/stopProcess"
        // The process instance id goes in a JSON body through postJson, not as a query parameter.
        return RxHttp.postJson(url)
            .add("procInsId", procInsId)
            .toParser(OwnProcessStopParser()).await()
    }

    suspend fun deleteProcess(procInsId: String): String {
        val url = HttpConstants.base_url + "workflow/process/instance/${procInsId}"
        // procInsId is sent twice: once in the path and once as a field of the JSON delete body.
        return RxHttp.deleteJson(url)
            .add("procInsId", procInsId)
            .toParser(OwnProcessDeleteParser()).await()
    }
}
