/*
 * Backs the sign-execution flow with three suspending RxHttp calls, each parsed by
 * DataResponseParser and awaited. The caller loads the sign records, uploads attachments one at a
 * time through uploadFile, and passes the collected ServerFileBean list to commitSignInfo. That
 * call sends everything in a single JSON body.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.SignDetailsInfoBean
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toParser

class SignExeRepository {

    /**
     * taskID goes out under the key planId, as in the settlement queries.
     */
    suspend fun querySignInfo(taskID:String, projectId: String): ArrayList<SignDetailsInfoBean>{
        val querySignList = RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/querySignList")
            .add("planId",taskID)
            .add("projectId",projectId)
        return querySignList.toParser(object : DataResponseParser<ArrayList<SignDetailsInfoBean>>() {})
            .await()
    }
    /**
     * Multipart upload under the field "file". It returns the bean type that commitSignInfo
     * expects in fileList.
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        val uploadFile = RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)

        val data = uploadFile.toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
        return data

    }

    /**
     * planType is fixed at "1", which separates this submission from the settlement one. Ids come
     * from bean, and the sign start and end times are forwarded as given, with no checks.
     */
    suspend fun commitSignInfo(bean: SignDetailsInfoBean, execContent:String,
    execTime:String,execSignStartTime:String,
    execSignEndTime:String, fileList:ArrayList<ServerFileBean>): String {
        val commitSignInfo =
            RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/masterPlanExecSubmitSign")
                .add("id", bean.id)
                .add("planType","1")
                .add("projectId", bean.projectId)
                .add("planId", bean.planId)
                .add("contractId", bean.contractId)
                .add("execContent", execContent)
                .add("execTime", execTime)
                .add("execSignStartTime",execSignStartTime)
                .add("execSignEndTime", execSignEndTime)
                .add("files", hashMapOf<String, String>().apply {
                    put("modelCode", "PLAN_sign_exec")
                    put("modelName", "签单")
                    // fileList is sent as a JSON string inside the files map, not as an array.
                    put("fileList", GsonUtils.toJson(fileList))
                })

        val commitInfo = commitSignInfo.toParser(object : DataResponseParser<String>() {}).await()
        return commitInfo
    }
}
