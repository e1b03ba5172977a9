/*
 * Wraps the server calls behind a single order's flow screen as suspend functions. Each one builds
 * one RxHttp request, parses the reply with a DataResponseParser subclass into the declared type,
 * and suspends until await returns. Most order actions choose between an instruction-order
 * endpoint and a department-order endpoint by groupType: "0" selects the instruction path and
 * every other value the department path. Uploads return a ServerFileBean, and downloads go through
 * checkedDownloadPath, which must accept the target file before the request is sent. The class
 * keeps no state and no call here catches an exception, so anything thrown by await reaches the
 * caller.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.AppendTextBean
import com.dordalin.module_monitor.bean.InvoiceDetailsInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.dordalin.module_monitor.bean.ReturnDetailsInfoBean
import com.dordalin.module_monitor.bean.SettlementDetailsInfoBean
import com.dordalin.module_monitor.bean.SignDetailsInfoBean
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

/**
 * Most write actions send a PUT JSON body built from insOrderId, insFileIds and remark, with a few
 * adding counts or times. The plan list queries further down use POST JSON keyed by planId
 * instead.
 */
class SingleOrderFlowRepository {
    /**
     * The anonymous DataResponseParser subclass keeps the ArrayList<OrderOperationBean> type
     * argument visible at runtime, which generic erasure would otherwise drop. Every method below
     * uses the same pattern for its own result type.
     */
    suspend fun orderRecordList(insOrderId: String, groupType: String): ArrayList<OrderOperationBean> =
        RxHttp.get(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/operation/${insOrderId}" else HttpConstants.base_url + "production/dept/order/operation/${insOrderId}")
            .toParser(object : DataResponseParser<ArrayList<OrderOperationBean>>() {}).await()

    /**
     * Uses the same groupType routing as the operation list, and adds a fixed status parameter to
     * the GET query.
     */
    suspend fun orderDetailsByID(orderID: String, groupType: String): OrderBean =
        RxHttp.get(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/${orderID}" else HttpConstants.base_url + "production/dept/order/${orderID}")
            .add("status", "123").toParser(object : DataResponseParser<OrderBean>() {}).await()

    /**
     * Sends the local file at imagePath as the multipart form part named "file". uploadFile below
     * does the same with a different endpoint.
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()

    /**
     * The returned ServerFileBean is the same type whose url and fileName downloadDocFile later
     * reads.
     */
    suspend fun uploadFile(filePath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()

    /**
     * @description 接单
     */
    suspend fun receiveOrder(
        bean: OrderBean, insFileIds: String, remark: String
    ): String =
        RxHttp.putJson(if (bean.groupType == "0") HttpConstants.base_url + "production/instruction/order/receive" else HttpConstants.base_url + "production/dept/order/receive")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 中止
     */
    suspend fun terminateOrder(
        insOrderId: String, insFileIds: String, remark: String, groupType: String
    ): String =
        RxHttp.putJson(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/termination" else HttpConstants.base_url + "production/dept/order/termination")
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 转办
     */
    suspend fun transferOrder(
        insOrderId: String, transferId: String, insFileIds: String, remark: String, groupType: String
    ): String =
        RxHttp.putJson(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/transfer" else HttpConstants.base_url + "production/dept/order/transfer")
            .add("insOrderId", insOrderId)
            .add("transferId", transferId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 完成
     */
    suspend fun submitCompeteOrder(
        bean: OrderBean, insFileIds: String, remark: String, finishNumber: String
    ): String =
        RxHttp.putJson(if (bean.groupType == "0") HttpConstants.base_url + "production/instruction/order/submit" else HttpConstants.base_url + "production/dept/order/submit")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("finishNumber", finishNumber)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 追加
     */
    suspend fun appendOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String, groupType: String
    ): AppendTextBean =
        RxHttp.putJson(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/append" else HttpConstants.base_url + "production/dept/order/append")
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<AppendTextBean>() {}).await()

    /**
     * @description 接受
     */
    suspend fun acceptOrder(
        bean: OrderBean,
        insFileIds: String,
        finishNumber: String,
        planNumber: String,
        remark: String
    ): String =
        RxHttp.putJson(if (bean.groupType == "0") HttpConstants.base_url + "production/instruction/order/acceptance" else HttpConstants.base_url + "production/dept/order/acceptance")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("finishNumber", finishNumber)
            .add("planNumber", planNumber)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 不通过
     */
    suspend fun failOrder(
        bean: OrderBean, insFileIds: String, remark: String
    ): String =
        RxHttp.putJson(if (bean.groupType == "0") HttpConstants.base_url + "production/instruction/order/fails" else HttpConstants.base_url + "production/dept/order/fails")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 批注
     */
    suspend fun annotationOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String, groupType: String
    ): String =
        RxHttp.putJson(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/annotation" else HttpConstants.base_url + "production/dept/order/annotation")
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 群组成员
     */
    suspend fun groupMembers(chatId: String): ArrayList<MemberBean> =
        RxHttp.get(HttpConstants.base_url + "production/chat/membersInChatQueryTree")
            .add("hidOther", true)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {}).await()

    /**
     * @description 批准
     */
    suspend fun approvalOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String,
        insPlantEndTime: Int,
        groupType: String
    ): String =
        RxHttp.putJson(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/approval" else HttpConstants.base_url + "production/dept/order/approval")
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("insPlantEndTime", insPlantEndTime)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 拒绝
     */
    suspend fun refuseOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String, groupType: String
    ): String =
        RxHttp.putJson(if (groupType == "0") HttpConstants.base_url + "production/instruction/order/refuse" else HttpConstants.base_url + "production/dept/order/refuse")
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 保存下载文件
     */
    suspend fun downloadDocFile(bean: ServerFileBean): String =
        RxHttp.get(bean.url)
            .toDownload(checkedDownloadPath(AppConstants.localExternalDownloadsPath + "/${bean.fileName}"))
            .await()

    private fun checkedDownloadPath(path: String): String {
        val dir = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile
        val target = File(path).canonicalFile
        // A trailing separator is added so that a sibling folder is not accepted. For example,
        // /sd/Download2/x must not pass for the folder /sd/Download. A root path that already ends
        // in the separator is left unchanged.
        val prefix = if (dir.path.endsWith(File.separator)) dir.path else dir.path + File.separator
        // Example: with the folder at /sd/Download and fileName ../a.txt, target becomes
        // /sd/a.txt. That path lacks the prefix /sd/Download/, so the call fails with "Invalid
        // file name".
        require(target.path.startsWith(prefix)) { "Invalid file name" }
        // Returns the caller's path as given, not the canonical target, so the download is written
        // to that path once it has passed the check.
        return path
    }

    /**
     * @description 退回
     */
    suspend fun returnList(
        taskID: String,
    ): ArrayList<ReturnDetailsInfoBean> =
        RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/queryReturnList").apply {
            // All four plan lists (returns, signings, invoices, settlements) post the task id
            // under the JSON key planId. They differ only in endpoint and bean type.
            add("planId", taskID)
        }.toParser(object : DataResponseParser<ArrayList<ReturnDetailsInfoBean>>() {}).await()

    /**
     * @description 签发
     */
    suspend fun signList(
        taskID: String,
    ): ArrayList<SignDetailsInfoBean> =
        RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/querySignList").apply {
            // Parses the reply into SignDetailsInfoBean items. There is no groupType branch here.
            add("planId", taskID)
        }.toParser(object : DataResponseParser<ArrayList<SignDetailsInfoBean>>() {}).await()

    /**
     * @description 发票
     */
    suspend fun invoiceList(
        taskID: String,
    ): ArrayList<InvoiceDetailsInfoBean> =
        RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/queryInvoiceList").apply {
            // Posts to the invoice query endpoint and parses the reply into InvoiceDetailsInfoBean
            // items.
            add("planId", taskID)
        }.toParser(object : DataResponseParser<ArrayList<InvoiceDetailsInfoBean>>() {}).await()

    /**
     * @description 结算
     */
    suspend fun settlementList(
        taskID: String,
    ): ArrayList<SettlementDetailsInfoBean> =
        RxHttp.postJson(HttpConstants.base_url + "project/masterPlanExec/querySettlementList").apply {
            // Parses the reply into SettlementDetailsInfoBean items. Like the other plan lists, it
            // ignores groupType.
            add("planId", taskID)
        }.toParser(object : DataResponseParser<ArrayList<SettlementDetailsInfoBean>>() {}).await()

    /**
     * Unlike the order actions, this check uses one fixed endpoint with no groupType branch. The
     * orderID goes into the URL path, and the reply is parsed as a String.
     */
    suspend fun isCreateOverhaul(
        orderID: String,
    ): String =
        RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/overhaul/isCreateOverhaul/${orderID}")
            .toParser(object : DataResponseParser<String>() {}).await()
    /**
     * @description AI分析
     */
    suspend fun aiAna(orderBean: OrderBean,fileUrlList: ArrayList<String>): String =
        RxHttp.postJson("${HttpConstants.base_url}ai/checkFile/sendAiFileMessage").apply {
            // The order's insName is sent as the title and its insOrderId as mainId, both read
            // from the bean at call time.
            add("title", orderBean.insName)
            add("mainId", orderBean.insOrderId)
            // groupType "0" sends checkType "2", and every other value, including an unexpected
            // one, sends "1".
            add("checkType", if (orderBean.groupType == "0") "2" else "1")
            // The whole list is added as one JSON value, so the body carries it as an array rather
            // than as repeated keys.
            add("fileUrlList", fileUrlList)
        }.toParser(object : DataResponseParser<String>() {}).await()

    /**
     * @description 日志
     */
    suspend fun operationRecordAdd(fileName: String,operateType:String,ossId:String,url:String): String =
        RxHttp.postJson("${HttpConstants.base_url}system/operationRecord/operationRecordAdd").apply {
            // Records one file operation. All four arguments go into a single JSON body unchanged,
            // and the server's reply is returned as a String.
            add("fileName", fileName)
            add("operateType", operateType)
            add("ossId", ossId)
            add("url", url)
        }.toParser(object : DataResponseParser<String>() {}).await()
}
