/*
 * Wraps the server calls for complaint (appeal) records and work-order actions as suspend
 * functions, each building an RxHttp request on HttpConstants.base_url, parsing the data through
 * DataResponseParser and awaiting it on the caller's coroutine. Every work-order action chooses
 * between an instruction and a dept endpoint family using a groupType string, read from OrderBean
 * in some methods and passed in directly in others. The upload methods return a ServerFileBean,
 * while the order actions accept attachments only as a ready-made insFileIds string. The class
 * keeps no state, and downloadDocFile checks its target path before anything is written.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.AppealBean
import com.dordalin.module_monitor.bean.AppendTextBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean

import java.io.File
import java.io.IOException
import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser

/**
 * model
 */
class AppealInfoRepository {

    /**
     * 申诉信息编辑
     */
    suspend fun appealEdit(id: String, complaintsResult: String, approverContent: String, userFileIds: String): String =
        RxHttp.putJson(HttpConstants.base_url + "production/complaints/records/appealEdit")
            .add("id", id)
            .add("complaintsStatus", "2")
            .add("complaintsResult", complaintsResult)
            .add("approverContent", approverContent)
            .add("userFileIds", userFileIds)
            .toParser(object : DataResponseParser<String>() {}).await()

    //申诉详情
    suspend fun complaintDetails(complaintId: String): AppealBean {
        // The complaint id is concatenated into the URL path as given, and the response data is
        // parsed into one AppealBean.
        return RxHttp.get(HttpConstants.base_url + "production/complaints/records/appeal/" + complaintId)
            .toParser(object : DataResponseParser<AppealBean>() {}).await()
    }

    /**
     * 文件上传-图片
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()


    /**
     * 文件上传
     */
    suspend fun uploadFile(filePath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()


    /**
     * Sends a JSON PUT with the bean's insOrderId plus the file ids and remark, and returns the
     * parsed String data.
     */
    suspend fun receiveOrder(bean: OrderBean, insFileIds: String, remark: String): String {
        // groupType "0" uses the instruction order endpoints, anything else the dept order endpoints
        val url: String
        if (bean.groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/receive"
        } else {
            url = HttpConstants.base_url + "production/dept/order/receive"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    }

    /*
    * 工单终止
    * */
    suspend fun terminateOrder(insOrderId: String, insFileIds: String, remark: String, groupType: String): String {
        // Unlike receiveOrder, the branch key comes in as a parameter; only the exact string "0"
        // selects the instruction endpoint, so values such as "1" or "" go to the dept endpoint.
        val url: String
        if (groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/termination"
        } else {
            url = HttpConstants.base_url + "production/dept/order/termination"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    }

    /*
    * 工单转接
    * */
    suspend fun transferOrder(
        insOrderId: String,
        transferId: String,
        insFileIds: String,
        remark: String,
        groupType: String
    ): String {
        val url: String
        if (groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/transfer"
        } else {
            url = HttpConstants.base_url + "production/dept/order/transfer"
        }
        // The body matches termination, with transferId added.
        return RxHttp.putJson(url)
            .add("insOrderId", insOrderId)
            .add("transferId", transferId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    }

    /*
    * 工单完工
    * */
    suspend fun submitCompeteOrder(
        bean: OrderBean, insFileIds: String, remark: String, finishNumber: String
    ): String {
        val url: String
        if (bean.groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/submit"
        } else {
            url = HttpConstants.base_url + "production/dept/order/submit"
        }
        // finishNumber is sent as a string field and is not parsed or checked here.
        return RxHttp.putJson(url)
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("finishNumber", finishNumber)
            .toParser(object : DataResponseParser<String>() {}).await()

    }

    /*
    * 工单追加
    * */
    suspend fun appendOrder(
        insOrderId: String, insFileIds: String, remark: String, groupType: String
    ): AppendTextBean {
        val url: String
        if (groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/append"
        } else {
            url = HttpConstants.base_url + "production/dept/order/append"
        }
        // This is the only order action whose response is parsed into AppendTextBean instead of a
        // String.
        return RxHttp.putJson(url)
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<AppendTextBean>() {}).await()

    }

    /*
    * 工单验收
    * */
    suspend fun acceptOrder(
        bean: OrderBean, insFileIds: String, remark: String
    ): String {

        val url: String
        if (bean.groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/acceptance"
        } else {
            url = HttpConstants.base_url + "production/dept/order/acceptance"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()

    }

    /*
    * 工单不通过等待确认
    * */
    suspend fun failOrder(
        bean: OrderBean, insFileIds: String, remark: String
    ): String {
        val url: String
        if (bean.groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/fails"
        } else {
            url = HttpConstants.base_url + "production/dept/order/fails"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    /*
    * 工单 - 添加/完善备注
    * */
    suspend fun annotationOrder(
        insOrderId: String, insFileIds: String, remark: String, groupType: String
    ): String {
        val url: String
        if (groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/annotation"
        } else {
            url = HttpConstants.base_url + "production/dept/order/annotation"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    /*
    * 群成员列表
    * */

    suspend fun groupMembers(
        chatId: String
    ): ArrayList<MemberBean> {
        // A GET with chatId as a query parameter; the data is parsed into a list of MemberBean.
        return RxHttp.get(HttpConstants.base_url + "production/chat/members")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {}).await()
    }

    /*
    * 工单审核
    * */
    suspend fun approvalOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String,
        insPlantEndTime: Int,
        groupType: String
    ): String {
        val url: String
        if (groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/approval"
        } else {
            url = HttpConstants.base_url + "production/dept/order/approval"
        }
        // insPlantEndTime is the only Int field among the order actions, so it is added as a
        // number rather than a string.
        return RxHttp.putJson(url)
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("insPlantEndTime", insPlantEndTime)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    /*
    * 工单拒绝审核
    * */
    suspend fun refuseOrder(
        insOrderId: String,
        insFileIds: String,
        remark: String,
        groupType: String,
    ): String {
        val url: String
        if (groupType == "0") {
            url = HttpConstants.base_url + "production/instruction/order/refuse"
        } else {
            url = HttpConstants.base_url + "production/dept/order/refuse"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {}).await()
    }

    /**
     * 文件下载
     */
    suspend fun downloadDocFile(bean: ServerFileBean): String {
        // Fetches bean.url and writes it to the path that downloadTarget returns; the awaited
        // value is the local path string. An invalid file name throws before any request is built.
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget(bean.fileName))
            .await()

    }

    /**
     * Rejects file names that resolve outside the downloads directory. It canonicalizes the
     * target's parent and climbs upward until it reaches the canonical base. For "a.pdf" the
     * parent is already the base, so the loop does not run. For "sub/b.pdf" one step up reaches
     * the base. For "../x.pdf" the parent lies above the base, so climbing never meets it and ends
     * at null.
     */
    private fun downloadTarget(fileName: String): String {
        val path = AppConstants.localExternalDownloadsPath + "/" + fileName
        // canonicalFile resolves "..", "." and symbolic links in the same way for both sides, so
        // the equality test compares real locations, not spellings. It can itself throw
        // IOException.
        val base = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile
        var parent = File(path).canonicalFile.parentFile
        while (parent != null && parent != base) {
            parent = parent.parentFile
        }
        // A null here means the walk passed the filesystem root without meeting the base
        // directory.
        if (parent == null) {
            throw IOException("Invalid download file name: $fileName")
        }
        // The uncanonicalized path is returned, so the check only validates the name and does not
        // change the string handed to the download.
        return path
    }
}
