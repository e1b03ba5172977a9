/*
 * Uploads board-task attachments and submits a task result. Each call returns the parsed, awaited
 * value or lets the failure propagate to the calling coroutine.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.BoardTaskListBean
import rxhttp.RxHttp
import rxhttp.toParser

class SubmitBoardTaskRepository {

    suspend fun uploadFile(filePath:String): ServerFileBean{
        val uploadFile = RxHttp.postForm(HttpConstants.base_url+"resource/oss/upload")
            .addFile("file",filePath)

        return uploadFile.toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    /**
     * recFiles is one string, not a bean list, so the caller encodes the uploaded files before
     * calling. A null bean.id is sent as an empty string.
     */
    suspend fun submitBoardTask(bean: BoardTaskListBean,recRemark:String,recFiles:String): String{

        val commitInfo =
            RxHttp.postJson(HttpConstants.base_url + "perform/boardTask/taskSubmit")
                .add("id",bean.id?:"")
                .add("recRemark", recRemark)
                .add("recFiles",recFiles)
                .toParser(object : DataResponseParser<String>() {}).await()
        return commitInfo
    }
}
