/*
 * Handles payment-return records for a project plan: listing returns and their invoice rows,
 * uploading a file, submitting a return registration, and downloading an attachment. Every method
 * is a suspending RxHttp call resolved by await. downloadPath rejects file names that resolve
 * outside the downloads folder, as in ReportDetailsRepository.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.dordalin.module_monitor.bean.ReturnDetailsInfoBean
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

/**
 * 描述　: 回款 数据管理类
 *
 */
class ReturnRepository {

    //回款列表查询
    suspend fun returnList(taskID: String, projectId: String): ArrayList<ReturnDetailsInfoBean> {
        return RxHttp
            .postJson("${HttpConstants.base_url}project/masterPlanExec/queryReturnList")
            .add("planId", taskID)
            .add("projectId", projectId)
            .toParser(object : DataResponseParser<ArrayList<ReturnDetailsInfoBean>>() {})
            .await()
    }

    //开票列表查询
    suspend fun queryInvoiceList(execId: String, projectId: String): ArrayList<InvoiceListBean> {
        return RxHttp
            .postJson("${HttpConstants.base_url}project/masterPlanExecDetail/queryReturnDetailList")
            .add("planType", "4")//计划类型(4:回款)
            .add("execId", execId)
            .add("projectId", projectId)
            .toParser(object : DataResponseParser<ArrayList<InvoiceListBean>>() {})
            .await()
    }

    //上传文件
    suspend fun uploadFile(filePath: String): ServerFileBean {
        // Sends filePath as a multipart part named file. It returns the ServerFileBean type that
        // submitReturn takes in fileList.
        return RxHttp
            .postForm("${HttpConstants.base_url}resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    //提交回款登记
    suspend fun submitReturn(
        bean: ReturnDetailsInfoBean,
        execContent: String,
        execTime: String,
        fileList: ArrayList<ServerFileBean>,
        detailList: ArrayList<InvoiceListBean>
    ): String {
        // The identifiers id, projectId, planId and contractId all come from bean; the caller
        // supplies only content, time and the two lists. fileList is turned into a JSON string
        // inside the files map, so it travels as text nested in that object, while detailList is
        // added as the list itself.
        return RxHttp
            .postJson("${HttpConstants.base_url}project/masterPlanExec/masterPlanExecSubmitReturn")
            .add("id", bean.id)//执行id
            .add("planType", "4")//计划类型(4:回款)
            .add("projectId", bean.projectId)
            .add("planId", bean.planId)
            .add("contractId", bean.contractId)
            .add("execContent", execContent)
            .add("execTime", execTime)
            //回款明细表
            .add("detailList", detailList)
            //文件信息
            .add("files", hashMapOf(
                "modelCode" to "PLAN_return_exec",
                "modelName" to "回款",
                "fileList" to GsonUtils.toJson(fileList)
            ))
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * The name check in downloadPath runs as the argument is built, so a bad name throws before
     * await starts any transfer.
     */
    suspend fun downloadDocFile(bean: ServerFileBean): String{
        return  RxHttp.get(bean.url)
            .toDownload(downloadPath(bean.fileName))
            .await()
    }

    private fun downloadPath(fileName: String): String {
        val base = AppConstants.localExternalDownloadsPath
        val path = "$base/$fileName"
        val root = File("$base/").canonicalFile
        val target = File(path).canonicalFile
        // Rejects names such as "../x.pdf", which resolve above base, and ".", which resolves to
        // base itself. The unresolved path is returned when the check passes.
        require(target != root && target.toPath().startsWith(root.toPath())) { "Invalid file name: $fileName" }
        return path
    }


}
