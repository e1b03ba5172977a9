/*
 * Wraps workflow and project endpoints as suspend calls: a page of to-do tasks, a project's full
 * info by id, and batch completion of tasks with a comment. Each method builds an RxHttp request
 * on HttpConstants.base_url and suspends on await until the parsed body arrives; the class keeps
 * no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.TaskBean
import rxhttp.RxHttp
import rxhttp.toClass
import rxhttp.toDataResponse

class WaitingTaskRepository {
    /**
     * Page size is fixed at 20, so callers step pageNum to move through pages; the whole body is
     * parsed into BaseRowBean instead of going through toDataResponse.
     */
    suspend fun toDoList(pageNum: Int) = RxHttp.get(HttpConstants.base_url + "workflow/process/todoList")
        .add("pageNum", pageNum)
        .add("pageSize", 20)
        .toClass<BaseRowBean<ArrayList<TaskBean>>>()
        .await()

    suspend fun proDetails(proID: String) = RxHttp.get(HttpConstants.base_url + "project/masterBase/getFullInfo/$proID")
        .toDataResponse<ProBean>()
        .await()

    /**
     * Each timeout is raised to 30 s (30 * 1000L ms), and userId is read from UserInfoStore when
     * the request is built, not passed in.
     */
    suspend fun batchComplete(
        taskIds: Array<String>,
        comment: String
    ) = RxHttp.postJson(HttpConstants.base_url + "workflow/task/batchComplete")
        .connectTimeout(30 * 1000L)
        .readTimeout(30 * 1000L)
        .writeTimeout(30 * 1000L)
        .add("taskIds", taskIds)
        .add("userId", UserInfoStore.userID)
        .add("comment", comment)
        .toDataResponse<String>()
        .await()
}
