/*
 * Wraps the board-task server endpoints as suspend calls, plus one download of an attached file
 * into the shared downloads folder. Each method builds an RxHttp request on
 * HttpConstants.base_url, parses the reply with a DataResponseParser subclass and awaits it, so it
 * must run in a coroutine and failures surface as exceptions from await. The class holds no state.
 * The statistics query reads the current user ID from UserInfoStore at call time. The download
 * first checks that the target path resolves inside the downloads folder.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.BoardTaskListBean
import com.dordalin.module_monitor.bean.BoardTaskScoreBean
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException

/**
 * 三重一大
 */
class BoardTaskDetailsRepository {

    /**
     * 下载文档
     */
    suspend fun downloadDocFile(bean:ServerFileBean): String {
        // The server-supplied file name is appended as is, so a name holding "../" could point
        // outside the folder; the next line checks this before any request is made.
        val destPath = AppConstants.localExternalDownloadsPath+"/${bean.fileName}"
        // Throwing IOException here means no network call happens, and the caller sees the same
        // exception type as a failed download.
        if (!isInsideDir(File(AppConstants.localExternalDownloadsPath + "/"), File(destPath))) {
            throw IOException("Invalid file name: ${bean.fileName}")
        }
        return RxHttp.get(bean.url)
            .toDownload(destPath)
            .await()
    }

    /**
     * Compares canonical paths so ".", ".." and symbolic links are resolved first; e.g. base
     * /d/Download and name "../x" give /d/x, which lacks the prefix "/d/Download/" and returns
     * false.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        // The trailing separator stops a sibling such as /d/Download2 from passing a plain prefix
        // test against /d/Download.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return target.canonicalPath.startsWith(prefix)
    }


    //三重一大详情数据
    suspend fun boardTaskDetails(bean: BoardTaskListBean): BoardTaskListBean {
        return RxHttp.get("${HttpConstants.base_url}perform/boardTask/${bean.id}")
            .toParser(object : DataResponseParser<BoardTaskListBean>() {}).await()
    }

    //接收任务
    suspend fun recBoardTask(bean: BoardTaskListBean): String {
        return RxHttp.get("${HttpConstants.base_url}perform/boardTask/taskRec/${bean.id}")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //完成任务
    suspend fun submitBoardTask(bean:BoardTaskListBean): String {
        // The id goes in a JSON body, with an empty string when it is null, while the GET calls
        // put bean.id straight into the path, where null becomes the text "null".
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
        // Form-encoded, unlike taskSubmit's JSON body.
        return RxHttp.postForm("${HttpConstants.base_url}perform/boardTask/taskCheck")
            .add("id",bean.id?:"")
            .add("checkResult",checkResult)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //删除任务
    suspend fun deleteBoardTask(bean:BoardTaskListBean): String {
        return RxHttp.deleteJson("${HttpConstants.base_url}perform/boardTask/${bean.id}")
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    //根据条件获取响应的三重一大统计
    suspend fun getReportInfoByQo(type: Int): BoardTaskScoreBean {
        return RxHttp.get("${HttpConstants.base_url}perform/boardTask/getReportInfoByQo")
            .add("type", type)
            .run {
                // Type 2 adds the current user as userId and type 3 as recUserId; any other type
                // sends only type. The block returns this so the same request continues down the
                // chain.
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
