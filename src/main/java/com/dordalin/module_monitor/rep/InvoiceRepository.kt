/*
 * Backs the invoice step of a master plan. queryInvoiceList loads the invoice records for a plan,
 * and queryInvoiceDetailList loads the income lines for one execution. uploadFile posts a local
 * file to storage and returns a ServerFileBean, the same type submitInvoice accepts in fileList.
 * submitInvoice then sends the bean's ids, the texts, the income lines and the file list back in
 * one JSON body.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.InvoiceDetailsInfoBean
import com.dordalin.module_monitor.bean.InvoiceListBean
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toParser

class InvoiceRepository {

    /**
     * taskID is sent under the name planId.
     */
    suspend fun queryInvoiceList(taskID: String, projectId: String): ArrayList<InvoiceDetailsInfoBean> {
        val param =
            RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/queryInvoiceList")
                .add("planId", taskID)
                .add("projectId", projectId)
        return param.toParser(object : DataResponseParser<ArrayList<InvoiceDetailsInfoBean>>() {}).await()
    }

    suspend fun queryInvoiceDetailList(execId: String, projectId: String): ArrayList<InvoiceListBean> {
        val param =
            RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExecIncome/queryInvoiceDetailIncomeList")
                .add("execId", execId)
                .add("projectId", projectId)
        return param.toParser(object : DataResponseParser<ArrayList<InvoiceListBean>>() {}).await()
    }

    /**
     * addFile on a form request sends the file at filePath as a multipart part named file.
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        val param = RxHttp
            .postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
        return param.toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    suspend fun submitInvoice(
        bean: InvoiceDetailsInfoBean,
        execContent: String,
        execTime: String,
        expectReturnTime: String,
        incomeList: ArrayList<InvoiceListBean>,
        fileList: ArrayList<ServerFileBean>
    ): String {
        // id, projectId, planId and contractId are copied from the bean, while planType is fixed
        // at "3" on every submission.
        val param = RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/masterPlanExecSubmitInvoice")
            .add("id", bean.id)
            .add("planType", "3")
            .add("projectId", bean.projectId)
            .add("planId", bean.planId)
            .add("contractId", bean.contractId)
            .add("execContent", execContent)
            .add("execTime", execTime)
            .add("expectReturnTime", expectReturnTime)
            .add("incomeList", incomeList)
            .add("files", HashMap<String, String>().apply {
                // files is a map of strings: modelCode and modelName label the attachment group,
                // and fileList is converted to JSON text by GsonUtils, unlike incomeList, which is
                // added as the list itself.
                put("modelCode", "PLAN_invoice_exec")
                put("modelName", "开票")
                put("fileList", GsonUtils.toJson(fileList))
            })
        // The server's reply is returned unparsed as a String.
        return param.toParser(object : DataResponseParser<String>() {}).await()
    }
}
