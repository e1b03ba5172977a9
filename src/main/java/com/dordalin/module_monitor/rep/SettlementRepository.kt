/*
 * Wraps the settlement screen's backend calls as suspending functions. Each one builds an RxHttp
 * request on HttpConstants.base_url, parses the reply with a module_library parser and awaits it.
 * The query methods load dictionary entries, settlement records and income lists. uploadFile
 * yields the ServerFileBean objects that submitSettlement takes as fileList. downloadDocFile saves
 * a server file under the local downloads folder, but only after resolveDownloadPath has checked
 * the file name.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.SettlementDetailsInfoBean
import com.dordalin.module_monitor.bean.SettlementListBean
import com.drarerix.lib_utils.util.GsonUtils
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException

class SettlementRepository {
    /**
     * dictType is concatenated into the URL path without encoding, so a slash or space in it
     * changes the endpoint that is hit.
     */
    suspend fun queryDict(dictType: String):ArrayList<DataDictBean>{
        val param = RxHttp.get(HttpConstants.base_url+"system/dict/data/type/"+ dictType)

        return param.toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }
    /**
     * taskID is sent under the key planId. querySettlementDetailList sends the same two keys to
     * the detail endpoint.
     */
    suspend fun querySettlementInfo(taskID:String,projectId:String): ArrayList<SettlementDetailsInfoBean>{
        val querySettlementList = RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/querySettlementList")
            .add("planId",taskID)
            .add("projectId",projectId)

        return querySettlementList.toParser(object : DataResponseParser<ArrayList<SettlementDetailsInfoBean>>() {})
            .await()
    }
    suspend fun querySettlementDetailList(taskID: String,projectId: String): ArrayList<SettlementListBean> {
        val param = RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExecDetail/querySettlementDetailList")
            .add("planId",taskID)
            .add("projectId",projectId)

        return param.toParser(object : DataResponseParser<ArrayList<SettlementListBean>>() {})
            .await()
    }
    /**
     * Keyed by execId instead of planId.
     */
    suspend fun querySettlementIncomeList(execId:String,projectId:String): ArrayList<SettlementListBean> {
        val param = RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExecIncome/querySettlementIncomeList")
            .add("execId",execId)
            .add("projectId",projectId)

        return param.toParser(object : DataResponseParser<ArrayList<SettlementListBean>>() {})
            .await()
    }
    suspend fun getIncomeFillBySettlement(id:String): ArrayList<SettlementListBean> {
        val param = RxHttp.get(HttpConstants.base_url + "project/masterPlanExec/getIncomeFillBySettlementId/"+id)


        return param.toParser(object : DataResponseParser<ArrayList<SettlementListBean>>() {})
            .await()
    }
    /**
     * Fetches one page of at most 1000 rows with useSettlement fixed at 0, so rows past the first
     * 1000 are not returned. This is the only call here parsed with RowResponseParser instead of
     * DataResponseParser.
     */
    suspend fun selectIncomeFillInProject(proId:String): ArrayList<SettlementListBean> {
        val param = RxHttp.get(HttpConstants.base_url + "project/incomeFill/selectIncomeFillInProject")
            .add("proId", proId)
            .add("useSettlement", 0)
            .add("pageNum", 1)
            .add("pageSize", 1000)


        return param.toParser(object : RowResponseParser<ArrayList<SettlementListBean>>() {})
            .await()
    }


    /**
     * Multipart upload under the form field "file".
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        val uploadFile = RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)

        val data = uploadFile.toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
        return data
    }

    /**
     * Sends one JSON body with planType fixed at "2" and the ids copied from bean. detailList,
     * incomeList and incomeIdList are added as nested values.
     */
    suspend fun submitSettlement(bean: SettlementDetailsInfoBean, execContent:String,
                                 execTime:String,
                                 deductionAmount:String, detailList: ArrayList<SettlementListBean>,
                                 fileList: ArrayList<ServerFileBean>, incomeList: ArrayList<SettlementListBean>,
                                 incomeIdList:ArrayList<String>): String {
        val submitSettlement =
            RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/masterPlanExecSubmitSettlement")
                .add("id", bean.id)
                .add("planType","2")
                .add("projectId", bean.projectId)
                .add("planId", bean.planId)
                .add("contractId", bean.contractId)
                .add("execContent", execContent)
                .add("execTime",execTime)
                .add("deductionAmount", deductionAmount)
                .add("detailList",detailList)
                .add("incomeIdList",incomeIdList)
                .add("incomeList", incomeList)
                .add("files", hashMapOf<String, String>().apply {
                    put("modelCode", "PLAN_settlement_exec")
                    put("modelName", "结算")
                    // fileList is turned into a JSON string here, so the server receives a string
                    // field inside files, not an array.
                    put("fileList", GsonUtils.toJson(fileList))
                })

        val commitInfo = submitSettlement.toParser(object : DataResponseParser<String>() {}).await()
        return commitInfo
    }


    /**
     * bean.url is the whole request URL and bean.fileName names the local file. The path check
     * runs before any request is made, and the awaited value is the local path that RxHttp
     * reports.
     */
    suspend fun downloadDocFile(bean: ServerFileBean): String {
        val downloadFile = RxHttp.get(bean.url)

        val file = downloadFile.toDownload(resolveDownloadPath(AppConstants.localExternalDownloadsPath+"/"+bean.fileName))
            .await()

        return file

    }

    /**
     * Canonicalizes the base folder and the target, then requires the target to start with the
     * base plus a separator, and returns the input unchanged. Example with base /d/Download:
     * "a.pdf" passes, "../a.pdf" resolves to /d/a.pdf and throws, and an empty name resolves to
     * /d/Download itself and also throws.
     */
    private fun resolveDownloadPath(path: String): String {
        val baseDir = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile
        val target = File(path).canonicalFile
        // Trimming and then re-adding the separator stops a sibling folder such as /d/Download2
        // from matching /d/Download.
        val basePrefix = baseDir.path.trimEnd(File.separatorChar) + File.separator
        if (!target.path.startsWith(basePrefix)) {
            throw IOException("Invalid file name")
        }
        return path
    }
}
