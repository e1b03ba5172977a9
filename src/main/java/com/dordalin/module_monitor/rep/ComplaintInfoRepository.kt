/*
 * Wraps the complaint and work-order endpoints as suspend functions for coroutine callers. Each
 * function builds one RxHttp request against HttpConstants.base_url, suspends in await until the
 * reply is parsed through a DataResponseParser subclass, and returns the parsed payload. Most
 * order actions send a PUT JSON body to an instruction path when groupType is "0" and to a dept
 * path otherwise. Uploads post a multipart form and return a ServerFileBean. downloadDocFile
 * checks the target path before it saves a ServerFileBean's URL into the local downloads folder.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.AppendTextBean
import com.dordalin.module_monitor.bean.ComplaintBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException

/**
 * The class holds no fields, so any instance can be used, and each call is independent of the
 * others and of their order.
 */
class ComplaintInfoRepository {
    /**
     * 修改投诉
     */
    suspend fun complaintEdit(
        id: String,
        complaintsResult: String,
        approverContent: String,
        userFileIds: String
    ) =
        RxHttp.putJson(HttpConstants.base_url + "production/complaints/records/complaintsEdit")
            .add("id", id)
            .add("complaintsStatus", "2")
            .add("complaintsResult", complaintsResult)
            .add("approverContent", approverContent)
            .add("userFileIds", userFileIds)
            .toParser(object : DataResponseParser<String>() {})
            .await()



    /**
     * 获取投诉详情
     */
    suspend fun complaintDetails(complaintId: String) =
        RxHttp.get(HttpConstants.base_url + "production/complaints/records/complaints/${complaintId}")
            .toParser(object : DataResponseParser<ComplaintBean>() {})
            .await()



    /**
     * 上传图片
     */
    suspend fun uploadImage(imagePath: String) =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()

    /**
     * 上传附件
     */
    suspend fun uploadFile(filePath: String) =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()


    /**
     * 任务领取
     */
    suspend fun receiveOrder(bean: OrderBean, insFileIds: String, remark: String) =
        RxHttp.putJson(if (bean.groupType == "0")HttpConstants.base_url + "production/instruction/order/receive" else HttpConstants.base_url + "production/dept/order/receive")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()


    /**
     * 任务终止
     */
    suspend fun terminateOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String,
        groupType: String
    ) =
        RxHttp.putJson(if (groupType == "0")HttpConstants.base_url + "production/instruction/order/termination" else HttpConstants.base_url + "production/dept/order/termination")
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()


    /**
     * 任务转派
     */
    suspend fun transferOrder(
        insOrderId: String,
        transferId: String,
        insFileIds: String,
        remark: String,
        groupType: String
    ) =
        RxHttp.putJson(
            if (groupType == "0") HttpConstants.base_url + "production/instruction/order/transfer" else HttpConstants.base_url + "production/dept/order/transfer"
        )
            .add("insOrderId", insOrderId)
            .add("transferId", transferId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()


    /**
     * 任务完成
     */
    suspend fun submitCompeteOrder(bean: OrderBean, insFileIds: String, remark: String,finishNumber:String) =
        RxHttp.putJson(if (bean.groupType == "0")HttpConstants.base_url + "production/instruction/order/submit" else HttpConstants.base_url + "production/dept/order/submit")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("finishNumber", finishNumber)
            .toParser(object : DataResponseParser<String>() {})
            .await()


    /**
     * 任务补充
     */
    suspend fun appendOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String,
        groupType: String
    ):AppendTextBean{
        // Of the PUT order actions here, only append parses its reply into AppendTextBean rather
        // than String. The endpoint family works as in the other actions: "0" picks
        // instruction/order, and any other value, including an empty string, picks dept/order.
        return RxHttp.putJson(
            if (groupType == "0") HttpConstants.base_url + "production/instruction/order/append" else HttpConstants.base_url + "production/dept/order/append"
        )
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<AppendTextBean>() {})
            .await()
    }

    /**
     * 任务验收
     */
    suspend fun acceptOrder(bean: OrderBean, insFileIds: String, remark: String) =
        RxHttp.putJson(if (bean.groupType == "0")HttpConstants.base_url + "production/instruction/order/acceptance" else HttpConstants.base_url + "production/dept/order/acceptance")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 任务失败
     */
    suspend fun failOrder(bean: OrderBean, insFileIds: String, remark: String) =
        RxHttp.putJson(if (bean.groupType == "0")HttpConstants.base_url + "production/instruction/order/fails" else HttpConstants.base_url + "production/dept/order/fails")
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 任务批注
     */
    suspend fun annotationOrder(insOrderId: String, insFileIds: String, remark: String,groupType: String) =
        RxHttp.putJson(
            if (groupType == "0") HttpConstants.base_url + "production/instruction/order/annotation" else HttpConstants.base_url + "production/dept/order/annotation"
        )
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 批注 提交批注 的@的titleList
     */
    suspend fun groupMembers(chatId: String) =
        RxHttp.get(HttpConstants.base_url + "production/chat/members")
            .add("chatId",chatId)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {})
            .await()


    /**
     * 任务审核
     */
    suspend fun approvalOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String,
        insPlantEndTime: Int,
        groupType: String
    ) =
        RxHttp.putJson(
            if (groupType == "0") HttpConstants.base_url + "production/instruction/order/approval" else HttpConstants.base_url + "production/dept/order/approval"
        )
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("insPlantEndTime", insPlantEndTime)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    /**
     * 任务拒绝
     */
    suspend fun refuseOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String,
        groupType: String
    ) =
        RxHttp.putJson(
            if (groupType == "0") HttpConstants.base_url + "production/instruction/order/refuse" else HttpConstants.base_url + "production/dept/order/refuse"
        )
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()


    /**
     * 下载文件
     */
    suspend fun downloadDocFile(bean: ServerFileBean):String = RxHttp.get(bean.url)
        .toDownload(downloadTarget(bean.fileName))
        .await()

    /**
     * Builds the save path for a download and refuses any fileName that would land outside the
     * downloads folder. It throws instead of returning null, so downloadDocFile fails before await
     * is reached and no file is written.
     */
    private fun downloadTarget(fileName: String): String {
        // fileName is joined as is, so separators or ".." inside it survive into this string until
        // they are resolved below.
        val target = AppConstants.localExternalDownloadsPath + "/${fileName}"
        // Canonicalising the base resolves symlinks and relative segments, so the prefix test
        // compares real paths on both sides.
        val base = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile
        // For example, fileName "../x.pdf" canonicalises to the parent of the downloads folder, so
        // it no longer starts with the base prefix and is rejected.
        val file = File(target).canonicalFile
        // The trailing separator stops a sibling folder such as "Downloads2" from passing a plain
        // startsWith test against "Downloads". If the base already ends in a separator, as a
        // filesystem root does, none is added.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        // An empty fileName canonicalises to the base folder itself, which lacks the trailing
        // separator, so it is also rejected here.
        if (!file.path.startsWith(prefix)) {
            // The IOException carries the rejected name and reaches the caller of downloadDocFile
            // as the suspend call's failure.
            throw IOException("Invalid file name: $fileName")
        }
        return target
    }

}
