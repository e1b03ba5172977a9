/*
 * Wraps the HTTP calls behind the chat screen in suspend functions: file download and upload, chat
 * history and read state, members, work-order actions, base-data lists, translation and user tags.
 * Each method builds one RxHttp request from the base URL, awaits it, and returns the parsed body.
 * DataResponseParser is used for single-object or list payloads, and RowResponseParser for the
 * paged list endpoints. Most order methods choose between an instruction-order and a
 * department-order endpoint by checking whether groupType is "0". The class holds no state, so its
 * methods can be called in any order.
 */
package com.dordalin.module_monitor.rep

import android.net.Uri

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.AppendTextBean
import com.dordalin.module_monitor.bean.BindUserInfoBean
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.FanYiBean
import com.dordalin.module_monitor.bean.LocStationBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.chat.MessageBean
import com.drarerix.gaode.service.LocationService
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_utils.util.DeviceUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils

import java.io.File
import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.RxHttpFormParam
import rxhttp.RxHttpJsonParam
import rxhttp.RxHttpNoBodyParam
import rxhttp.toDownload
import rxhttp.toParser

/**
 * Stateless, so one instance can be shared. Every method suspends until its request completes, and
 * errors raised by the request or the parser reach the caller.
 */
class ChattingRepository {
    /**
     * Fetches the message's URL into the downloads folder, under the file name taken from msgInfo.
     * It returns the awaited result of the download, which is the local target path.
     */
    suspend fun downloadFile(bean: MessageBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget(bean.msgInfo))
            .await()
    }

    /**
     * Sends the same request to the same target as downloadFile.
     */
    suspend fun onlyDownloadFile(bean: MessageBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget(bean.msgInfo))
            .await()
    }

    /**
     * Builds the local save path from only the last path segment of the name. For example,
     * "docs/a/report.pdf" becomes the downloads path plus "/report.pdf". A null name is treated as
     * empty.
     */
    private fun downloadTarget(fileName: String?): String {
        val name = File(fileName.orEmpty()).name
        // Stops a bare "." or ".." from becoming the target, since that would name the downloads
        // folder itself or its parent. The failure is thrown as IllegalArgumentException before
        // any request is made.
        require(name != "." && name != "..") { "Invalid file name: $fileName" }
        return AppConstants.localExternalDownloadsPath + "/" + name
    }

    /**
     * Sends the Android ID, a fixed deviceType of "0" and the last known coordinates. When no
     * location is cached yet, latitude and longitude are added as null.
     */
    suspend fun locFindStation(): LocStationBean {
        return RxHttp.postJson(HttpConstants.base_url + "production/location/findStationByLocation")
            .add("deviceId", DeviceUtils.getAndroidID())
            .add("deviceType", "0")
            .add("latitude", LocationService.latestLocation?.latitude)
            .add("longitude", LocationService.latestLocation?.longitude)
            .toParser(object : DataResponseParser<LocStationBean>() {})
            .await()
    }

    suspend fun countWaitMe(recordBean: MessageRecordBean): Int {
        // A groupType of exactly "0" selects the instruction-order endpoint. Any other value,
        // including null, selects the department-order endpoint. Every order method below uses the
        // same split.
        val url = if (recordBean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/countWaitMe"
        } else {
            HttpConstants.base_url + "production/dept/order/countWaitMe"
        }
        return RxHttp.get(url)
            .add("chatId", recordBean.chatId)
            .add("groupType", recordBean.groupType)
            .toParser(object : DataResponseParser<Int>() {})
            .await()
    }

    /**
     * Appends a remark to the order that the message refers to. msgBusinessId is sent as
     * insOrderId, and the server returns the appended text record.
     */
    suspend fun appendOrder(bean: MessageBean, remark: String): AppendTextBean {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/append"
        } else {
            HttpConstants.base_url + "production/dept/order/append"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("remark", remark)
            .toParser(object : DataResponseParser<AppendTextBean>() {})
            .await()
    }

    /**
     * Marks the message's order as received, with a remark. This is a JSON PUT and returns the
     * server's data string.
     */
    suspend fun receiveOrder(bean: MessageBean, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/receive"
        } else {
            HttpConstants.base_url + "production/dept/order/receive"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Terminates the message's order, with a remark.
     */
    suspend fun terminateOrder(bean: MessageBean, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/termination"
        } else {
            HttpConstants.base_url + "production/dept/order/termination"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Submits the message's order as complete, with a remark.
     */
    suspend fun submitCompeteOrder(bean: MessageBean, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/submit"
        } else {
            HttpConstants.base_url + "production/dept/order/submit"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Hands the message's order over to the user or target given by transferId, with a remark.
     */
    suspend fun transferOrder(bean: MessageBean, transferId: String, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/transfer"
        } else {
            HttpConstants.base_url + "production/dept/order/transfer"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("transferId", transferId)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Reports the order as failed. insFileIds is passed through as one string, so the caller must
     * already have joined any uploaded file IDs into it.
     */
    suspend fun failOrder(bean: MessageBean, insFileIds: String, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/fails"
        } else {
            HttpConstants.base_url + "production/dept/order/fails"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Accepts the order, attaching the given file IDs and remark.
     */
    suspend fun acceptOrder(bean: MessageBean, insFileIds: String, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/acceptance"
        } else {
            HttpConstants.base_url + "production/dept/order/acceptance"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Approves the order. Unlike the other actions, it also sends insPlantEndTime as an Int.
     */
    suspend fun approvalOrder(bean: MessageBean, insFileIds: String, remark: String, insPlantEndTime: Int): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/approval"
        } else {
            HttpConstants.base_url + "production/dept/order/approval"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .add("insPlantEndTime", insPlantEndTime)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Rejects the order, attaching the given file IDs and remark.
     */
    suspend fun refuseOrder(bean: MessageBean, insFileIds: String, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/refuse"
        } else {
            HttpConstants.base_url + "production/dept/order/refuse"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.msgBusinessId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Takes an OrderBean rather than a MessageBean, so the order ID comes from insOrderId, not
     * msgBusinessId. The endpoint choice is the same as in the other order methods.
     */
    suspend fun annotationOrder(bean: OrderBean, insFileIds: String, remark: String): String {
        val url = if (bean.groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/annotation"
        } else {
            HttpConstants.base_url + "production/dept/order/annotation"
        }
        return RxHttp.putJson(url)
            .add("insOrderId", bean.insOrderId)
            .add("insFileIds", insFileIds)
            .add("remark", remark)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Deletes a message by its client-side ID. Unlike the JSON order calls, this is a form-encoded
     * PUT.
     */
    suspend fun deleteMsg(clientMsgId: String): String {
        return RxHttp.putForm(HttpConstants.base_url + "production/chat/delMsg")
            .add("clientMsgId", clientMsgId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Loads the chat's details for the chatId held in the record.
     */
    suspend fun getInfo(bean: MessageRecordBean): ChatInfoBean {
        return RxHttp.get(HttpConstants.base_url + "production/chat/getInfo")
            .add("chatId", bean.chatId)
            .toParser(object : DataResponseParser<ChatInfoBean>() {})
            .await()
    }

    /**
     * Marks the chat as read on the server. It returns only the data string.
     */
    suspend fun chatRead(bean: MessageRecordBean): String {
        return RxHttp.putForm(HttpConstants.base_url + "production/chat/read")
            .add("chatId", bean.chatId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Requests one page of messages, 30 per page, for the current user. pageNum is passed
     * unchanged, so the caller keeps track of which page comes next.
     */
    suspend fun chatHistory(bean: MessageRecordBean, pageNum: Int): ArrayList<MessageBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/history")
            .add("pageNum", pageNum)
            .add("pageSize", 30)
            .add("chatId", bean.chatId)
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : RowResponseParser<ArrayList<MessageBean>>() {})
            .await()
    }

    /**
     * Fetches messages in relation to recoverMsgId as a single first page of up to 1000 rows. It
     * does not page further, so anything past 1000 is not fetched.
     */
    suspend fun recoverHistory(bean: MessageRecordBean, recoverMsgId: String): ArrayList<MessageBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/rechistory")
            .add("recoverMsgId", recoverMsgId)
            .add("pageNum", 1)
            .add("pageSize", 1000)
            .add("chatId", bean.chatId)
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : RowResponseParser<ArrayList<MessageBean>>() {})
            .await()
    }

    /**
     * Lists the members of the given chat.
     */
    suspend fun groupMembers(chatId: String): ArrayList<MemberBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/members")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {})
            .await()
    }

    /**
     * Requests the member tree with hidOther set to true. It takes no chat ID.
     */
    suspend fun allMembers(): ArrayList<MemberBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/membersInChatQueryTree")
            .add("hidOther", true)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {})
            .await()
    }

    /**
     * Lists the chat's members from the membersInChatAddTime endpoint.
     */
    suspend fun membersInChatAddTime(chatId: String): ArrayList<MemberBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/membersInChatAddTime")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<ArrayList<MemberBean>>() {})
            .await()
    }

    /**
     * Sends the file at the given path as the multipart field "file" and returns the server's file
     * record.
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    /**
     * Same multipart upload as uploadFile, sent to the image endpoint.
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    /**
     * Posts the video as a multipart form. The path may be a plain file path or a content URI.
     */
    suspend fun uploadVideo(videoPath: String): ServerFileBean {
        val param = RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadVideo")
        var path = videoPath
        // content:// URIs are resolved to a real file path before upload
        if (PictureMimeType.isContent(path)) {
            // Uses the application context to resolve the path. Whatever path comes back is used
            // as-is for the upload.
            path = PictureFileUtils.getPath(BaseApplication.thisApplication, Uri.parse(path))
        }
        // Logs the final path at error level before it is attached.
        LogUtils.e("video file path is $path")
        param.addFile("file", path)
        return param.toParser(object : DataResponseParser<ServerFileBean>() {}).await()
    }

    /**
     * Puts dictType straight into the URL path, so the value becomes one path segment of the
     * request.
     */
    suspend fun queryDict(dictType: String): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/$dictType")
            .toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }

    /**
     * Uses the page and limit parameters, whereas the other base-data lists use pageNum and
     * pageSize. It requests up to 999 blocks in one call.
     */
    suspend fun blockList(): ArrayList<BlockBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/block/list")
            .add("page", 1)
            .add("limit", 999)
            .toParser(object : RowResponseParser<ArrayList<BlockBean>>() {})
            .await()
    }

    /**
     * Fetches the first page of up to 999 stations. The body is parsed as rows.
     */
    suspend fun stationList(): ArrayList<StationIDBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/station/list")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .toParser(object : RowResponseParser<ArrayList<StationIDBean>>() {})
            .await()
    }

    /**
     * Fetches the first page of up to 999 wells. The body is parsed as rows.
     */
    suspend fun queryWell(): ArrayList<WellBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/basedata/well/list")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .toParser(object : RowResponseParser<ArrayList<WellBean>>() {})
            .await()
    }

    /**
     * Loads the user info bound to the given chat.
     */
    suspend fun getUserInfo(chatId: String): BindUserInfoBean {
        return RxHttp.get(HttpConstants.base_url + "production/chat/getUserInfo")
            .add("chatId", chatId)
            .toParser(object : DataResponseParser<BindUserInfoBean>() {})
            .await()
    }

    /**
     * Revokes a sent message by its client ID, using a form-encoded PUT.
     */
    suspend fun withdraw(clientMsgId: String): String {
        return RxHttp.putForm(HttpConstants.base_url + "production/chat/revocation")
            .add("clientMsgId", clientMsgId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    /**
     * Asks for the message's translations into the fixed locale "en_US", using the message's
     * clientMsgId.
     */
    suspend fun fanYi(bean: MessageBean): ArrayList<FanYiBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/msgTransList")
            .add("msgId", bean.clientMsgId)
            .add("translateI18n", "en_US")
            .toParser(object : DataResponseParser<ArrayList<FanYiBean>>() {})
            .await()
    }

    /**
     * Always sends chatId. Each of the four tag fields is added only when it is non-empty, so
     * empty values are omitted rather than sent. For example, wellId "" with stationId "S1"
     * produces a body holding only chatId and stationId.
     */
    suspend fun changeUserTag(chatId: String, wellId: String, wellName: String, stationId: String, stationName: String): String {
        val param = RxHttp.postJson(HttpConstants.base_url + "production/chat/changeUserTags")
        param.add("chatId", chatId)
        if (!StringUtils.isEmpty(wellId)) {
            param.add("wellId", wellId)
        }
        if (!StringUtils.isEmpty(wellName)) {
            param.add("wellName", wellName)
        }
        if (!StringUtils.isEmpty(stationId)) {
            param.add("stationId", stationId)
        }
        if (!StringUtils.isEmpty(stationName)) {
            param.add("stationName", stationName)
        }
        return param.toParser(object : DataResponseParser<String>() {}).await()
    }

    /**
     * Puts orderID into the URL path and picks the endpoint by groupType, with "0" meaning
     * instruction orders. Every call also sends a fixed status query value of "123".
     */
    suspend fun orderDetailsByID(orderID: String, groupType: String): OrderBean {
        val url = if (groupType == "0") {
            HttpConstants.base_url + "production/instruction/order/$orderID"
        } else {
            HttpConstants.base_url + "production/dept/order/$orderID"
        }
        return RxHttp.get(url)
            .add("status", "123")
            .toParser(object : DataResponseParser<OrderBean>() {})
            .await()
    }
}
