/*
 * Supplies the paged board-task list and the same task actions and statistics query as the details
 * repository, each as a suspend RxHttp call that is awaited. The list and statistics calls add a
 * user filter taken from UserInfoStore when the type asks for one. The class holds no state, so
 * calls need no order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.bean.BoardTaskScoreBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 三重一大
 */
class BoardTaskListRepository {

    //三重一大列表
    /**
     * pageNum	Number	页码
     * pageSize	Number	每页条数
     * type	Number	列表类型
     */
    suspend fun boardTaskList(
        pageNum:Int,
        type: Int
    ): ArrayList<BoardTaskListBean> {

        // pageNum is passed through unchanged and pageSize is fixed at 20 for every type. The
        // reply goes through RowResponseParser, not the DataResponseParser used by the
        // single-value calls.
        return RxHttp.get("${HttpConstants.base_url}perform/boardTask/taskList")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .add("type", type)
            .run {
                // Type 2 filters by userId and type 3 by recUserId, both the current user; other
                // types send no user filter.
                if (type == 2){
                    this.add("userId", UserInfoStore.userID)
                }
                if (type == 3){
                    this.add("recUserId", UserInfoStore.userID)
                }
                this
            }
            .toParser(object : RowResponseParser<ArrayList<BoardTaskListBean>>() {})
            .await()
    }

    //接收任务
    suspend fun recBoardTask(bean: BoardTaskListBean): String {
        // A null id is interpolated as "null" into the path.
        return RxHttp.get("${HttpConstants.base_url}perform/boardTask/taskRec/${bean.id}")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //完成任务
    suspend fun submitBoardTask(bean:BoardTaskListBean): String {
        return RxHttp.postJson("${HttpConstants.base_url}perform/boardTask/taskSubmit")
            .add("id",bean.id?:"")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //任务终止
    suspend fun terminateBoardTask(bean:BoardTaskListBean): String {
        return RxHttp.get("${HttpConstants.base_url}perform/boardTask/taskTermination/${bean.id}")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //任务评审
    suspend fun checkBoardTask(bean:BoardTaskListBean,checkResult:String): String {
        return RxHttp.postForm("${HttpConstants.base_url}perform/boardTask/taskCheck")
            .add("id",bean.id?:"")
            .add("checkResult",checkResult)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //删除任务
    suspend fun deleteBoardTask(bean:BoardTaskListBean): String {
        // Sends a DELETE with the id only in the path and no added fields.
        return RxHttp.deleteJson("${HttpConstants.base_url}perform/boardTask/${bean.id}")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //根据条件获取响应的三重一大统计
    suspend fun getReportInfoByQo(type: Int): BoardTaskScoreBean {
        // Same query and user filter rules as the list call, parsed into a BoardTaskScoreBean.
        return RxHttp.get("${HttpConstants.base_url}perform/boardTask/getReportInfoByQo")
            .add("type", type)
            .run {
                if (type == 2){
                    this.add("userId", UserInfoStore.userID)
                }
                if (type == 3){
                    this.add("recUserId", UserInfoStore.userID)
                }
                this
            }
            .toParser(object : DataResponseParser<BoardTaskScoreBean>() {}).await()
    }

}
