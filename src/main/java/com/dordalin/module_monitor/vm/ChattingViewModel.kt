/*
 * Backs a chat screen in which messages can carry work orders. Each public method starts one
 * repository request through the inherited launch, with a loading title or none and a choice of
 * error toast. A result either goes into one of the LiveData fields below or is reported as a
 * numeric code from the companion object through postSuccessValue or postErrorValue. Besides these
 * fields, the class shares state through the lists in MonitorChatConstants: group members and the
 * block, station and well dictionaries, which live outside this ViewModel. Uploads mark the
 * returned ServerFileBean with fileType 2 for images, 3 for files and 4 for videos before setting
 * serverFileBean.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.luck.picture.lib.entity.LocalMedia
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.AppendTextBean
import com.dordalin.module_monitor.bean.BindUserInfoBean
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.FanYiBean
import com.dordalin.module_monitor.bean.LocStationBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.chat.MessageBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.ChattingRepository
import com.drarerix.gaode.service.LocationService
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.net.errorMsg
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChattingViewModel : BaseViewModel() {
    /**
     * Created lazily on first use, so the repository exists only once a request is made, and this
     * ViewModel instance then keeps reusing it.
     */
    internal val rep: ChattingRepository by lazy { ChattingRepository() }
    /**
     * Only chatHistory fills this field, indirectly through loadChatHistory; no other method here
     * writes to it.
     */
    val historyMessageList = MutableLiveData<ArrayList<MessageBean>>()
    val recoverHistoryMessageList = MutableLiveData<ArrayList<MessageBean>>()
    /**
     * All four upload paths set this field, so an observer cannot tell which method produced a
     * value except through its fileType.
     */
    val serverFileBean = MutableLiveData<ServerFileBean>()
    var chatInfoBean = MutableLiveData<ChatInfoBean>()
    var locStationBean = MutableLiveData<LocStationBean>()
    var appendTextBean = MutableLiveData<AppendTextBean>()
    val localFilePath = MutableLiveData<String>()
    val countWaitMe = MutableLiveData<Int>()
    val fanYiBean = MutableLiveData<FanYiBean>()
    val bindUserInfoBean = MutableLiveData<BindUserInfoBean>()
    val orderBean = MutableLiveData<OrderBean>()
    val allMembers = MutableLiveData<ArrayList<MemberBean>>()

    /**
     * 根据定位查找站点
     */
    fun locFindStation() {
        // A null fix counts as no location, and so does a latitude or longitude of exactly 0.0.
        // The user gets a tip instead of a request, and no launch happens.
        if (LocationService.latestLocation == null || LocationService.latestLocation?.latitude == 0.0 || LocationService.latestLocation?.longitude == 0.0) {
            "请开启定位权限".toastTipMiddle()
            return
        }
        launch(toastTitle = "正在定位...", block = {
            val result = rep.locFindStation()
            locStationBean.value = result
        }, error = {
            it.printStackTrace()
        }, showErrorToast = true)
    }

    /**
     * 获取待我处理的数量
     */
    fun countWaitMe(recordBean: MessageRecordBean) {
        // Runs in the background with no loading dialog and no error toast, so a failure only
        // prints a stack trace and countWaitMe keeps its previous value.
        launch(error = {
            it.printStackTrace()
        }, block = {
            val result = rep.countWaitMe(recordBean)
            countWaitMe.value = result
        }, showLoading = false, showErrorToast = false)
    }

    /**
     * 会话信息更新
     */
    fun getInfo(bean: MessageRecordBean) {
        // Silent like countWaitMe: chatInfoBean changes only when the request succeeds.
        launch(error = {
            it.printStackTrace()
        }, block = {
            val result = rep.getInfo(bean)
            chatInfoBean.value = result
        }, showLoading = false, showErrorToast = false)
    }

    /**
     * 清除未读标识
     */
    fun chatRead(bean: MessageRecordBean) {
        // Fire-and-forget: nothing is posted on success, and nothing is shown on failure.
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.chatRead(bean)
        }, showLoading = false, showErrorToast = false)
    }

    /**
     * 查询历史会话
     * @param pageNum Int
     */
    fun chatHistory(bean: MessageRecordBean, pageNum: Int) {
        // On failure, observers get get_chat_history_failed through postErrorValue, with no
        // message attached.
        launch(
            error = { postErrorValue(get_chat_history_failed) },
            block = {
                loadChatHistory(pageNum, bean)
            },
            showLoading = pageNum == 1,
            showErrorToast = true
        )

    }

    /**
     * 获取撤回消息会话
     * @param recoverMsgId String
     */
    fun recoverHistory(bean: MessageRecordBean, recoverMsgId: String) {
        // Unlike chatHistory, the error path passes the error's errorMsg along with
        // get_recover_history_failed, so the observer can show the reason.
        launch(
            block = {
                val result = rep.recoverHistory(bean, recoverMsgId)
                recoverHistoryMessageList.value = result
            },
            error = {
                postErrorValue(get_recover_history_failed, it.errorMsg)
            },
            toastTitle = "正在获取...",
            showErrorToast = true
        )
    }

    /**
     * 领取
     * @param bean MessageBean
     */
    fun receiveOrder(bean: MessageBean, remark: String) {
        // The order actions from here on share one shape: call the repository, then post the
        // action's own success code. On failure, they print the stack trace and rely on launch's
        // error toast.
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.receiveOrder(bean, remark)
            postSuccessValue(received_order_success)
        }, toastTitle = "正在领取...", showErrorToast = true)
    }

    /**
     * 追加
     * @param bean MessageBean
     */
    fun appendOrder(bean: MessageBean, remark: String) {
        // Unlike the other order actions, append produces data: an AppendTextBean is set on
        // appendTextBean rather than a success code being posted. The append_order_success code is
        // not used by this method.
        launch(error = {
            it.printStackTrace()
        }, block = {
            val result = rep.appendOrder(bean, remark)
            result.clientMsgId = bean.clientMsgId//把原消息id带到追加结果上
            appendTextBean.value = result
        }, toastTitle = "正在追加...", showErrorToast = true)
    }

    /**
     * 终止
     * @param bean MessageBean
     */
    fun terminateOrder(bean: MessageBean, remark: String) {
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.terminateOrder(bean, remark)
            postSuccessValue(terminate_order_success)
        }, toastTitle = "正在终止...", showErrorToast = true)
    }

    /**
     * 转派
     * @param bean MessageBean
     */
    fun transferOrder(bean: MessageBean, transferId: String, remark: String) {
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.transferOrder(bean, transferId, remark)
            postSuccessValue(transfer_order_success)
        }, toastTitle = "正在转派...", showErrorToast = true)
    }

    /**
     * 完成竞赛
     * @param bean MessageBean
     * @param remark String
     */
    fun submitCompeteOrder(bean: MessageBean, remark: String) {
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.submitCompeteOrder(bean, remark)
            postSuccessValue(compete_order_success)
        }, toastTitle = "正在完成...", showErrorToast = true)
    }

    /**
     * 驳回
     * @param bean MessageBean
     * @param remark String
     */
    fun failOrder(bean: MessageBean, insFileIds: String, remark: String) {
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.failOrder(bean, insFileIds,remark)
            postSuccessValue(fail_order_success)
        }, toastTitle = "正在驳回...", showErrorToast = true)
    }

    /**
     * 同意
     * @param bean MessageBean
     * @param remark String
     */
    fun acceptOrder(bean: MessageBean, insFileIds: String, remark: String) {
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.acceptOrder(bean, insFileIds,remark)
            postSuccessValue(accept_order_success)
        }, toastTitle = "正在通过...", showErrorToast = true)
    }

    /**
     * 审批单同意
     * @param bean MessageBean
     * @param remark String
     */
    fun approvalOrder(bean: MessageBean, insFileIds: String, remark: String, timeGap: Int) {
        // Same as acceptOrder, but it also forwards timeGap to the repository and posts
        // approval_order_success.
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.approvalOrder(bean, insFileIds,remark,timeGap)
            postSuccessValue(approval_order_success)
        }, toastTitle = "正在同意...", showErrorToast = true)
    }

    /**
     * 拒绝
     * @param bean MessageBean
     * @param remark String
     */
    fun refuseOrder(bean: MessageBean, insFileIds: String, remark: String) {
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.refuseOrder(bean, insFileIds,remark)
            postSuccessValue(refuse_order_success)
        }, toastTitle = "正在拒绝...", showErrorToast = true)
    }

    /**
     * 批注
     * @param bean OrderBean
     * @param remark String
     */
    fun annotationOrder(bean: OrderBean, insFileIds: String, remark: String) {
        // This is the only order action that takes an OrderBean instead of a MessageBean. This
        // fits a caller that already holds the details loaded by orderDetails.
        launch(error = {
            it.printStackTrace()
        }, block = {
            rep.annotationOrder(bean, insFileIds,remark)
            postSuccessValue(annotation_order_success)
        }, toastTitle = "正在批注...", showErrorToast = true)
    }

    /**
     * 获取群成员
     */
    fun groupMembers(chatId: String) {
        // The shared list is emptied before the request starts, so no members from an earlier chat
        // remain visible while this one loads. If the request fails or returns nothing, the list
        // stays empty.
        MonitorChatConstants.membersList.clear()
        launch(error = {
            it.printStackTrace()
        }, block = {
            val result = rep.groupMembers(chatId)
            if (result.isNotEmpty()) {
                // The list is cleared again right before filling, so it holds only this result
                // even if something else added to it while the request was running.
                MonitorChatConstants.membersList.clear()
                MonitorChatConstants.membersList.addAll(result)
                // Posted only when at least one member came back. An empty group produces no
                // success code.
                postSuccessValue(query_group_members_success)
            }
        }, showLoading = false, showErrorToast = true)
    }

    /**
     * 获取参与人员之间时间
     * @param chatId String
     */
    fun membersInChatAddTime(chatId: String) {
        // Reports only the number of members returned, as a string with membersInChatAddTime's
        // success code; the list itself is dropped. With 5 members, the posted value is "5".
        launch(error = {
            it.printStackTrace()
        }, block = {
            val result = rep.membersInChatAddTime(chatId)
            if (result.isNotEmpty()) {
                postSuccessValue(get_in_group_members_success, result.size.toString())
            }
        }, showLoading = false, showErrorToast = false)
    }

    /**
     * 获取全部人员
     */
    fun allMembers() {
        // Every member is kept only if it has a non-empty postId. For example, a reply of 10
        // people, 3 of whom have no postId, sets allMembers to 7 entries. An empty reply sets an
        // empty list.
        launch(error = {
            it.printStackTrace()
        }, block = {
            val result = rep.allMembers()
            val filterOut = ArrayList<MemberBean>().apply {
                result.forEach {
                    if (!StringUtils.isEmpty(it.postId)) {
                        add(it)
                    }
                }
            }
            allMembers.value = filterOut
            if (result.isEmpty()) {

            }
        }, showLoading = false, showErrorToast = true)
    }

    /**
     * 上传图片或视频
     * @param result ArrayList<LocalMedia>
     */
    fun uploadImageOrVideo(result: ArrayList<LocalMedia>) {
        // Items are uploaded one after another in list order. Each finished upload sets
        // serverFileBean, so there is one value per item. If one upload throws, the remaining
        // items are not uploaded.
        launch(error = {
            it.printStackTrace()
        }, block = {
            result.forEach { media ->
                val path = media.realPath
                // The choice depends only on a mime type starting with "video". A null mime type
                // or any other type, such as "image/png", takes the image branch.
                if (media.mimeType?.startsWith("video") == true) {
                    val bean = rep.uploadVideo(path)
                    bean.fileType = 4
                    serverFileBean.value = (bean)
                } else {
                    val bean = rep.uploadImage(path)
                    bean.fileType = 2
                    serverFileBean.value = (bean)
                }
            }
        }, toastTitle = "正在上传...", showErrorToast = true)
    }

    /**
     * 下载文件
     * @param bean MessageBean
     */
    fun downloadFile(bean: MessageBean) {
        // Downloads to a local path, but publishes the path only if the file exists and is longer
        // than 0 bytes. Otherwise the user gets a failure toast, and localFilePath is left
        // unchanged.
        launch(error = {
            it.printStackTrace()
        }, block = {
            val localPath = rep.downloadFile(bean)
            if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0L) {
                localFilePath.value = (localPath)
            }else{
                "下载失败".toastFailedMiddle()
            }
        }, toastTitle = "正在下载...", showErrorToast = true)
    }

    /**
     * 下载文件
     * @param bean MessageBean
     */
    fun onlyDownloadFile(bean: MessageBean) {
        // Applies the same existence and size check as downloadFile, but sets no LiveData. It
        // shows the saved path to the user and asks the system to scan the file so other apps can
        // find it.
        launch(error = {
            it.printStackTrace()
        }, block = {
            val localPath = rep.onlyDownloadFile(bean)
            if (FileUtils.isFileExists(localPath) && FileUtils.getLength(localPath) > 0L) {
                "文件已下载到$localPath"
                    .toastSuccessMiddle()
                FileUtils.notifySystemToScan(FileUtils.getFileByPath(localPath))
            }else{
                "下载失败".toastFailedMiddle()
            }
        }, toastTitle = "正在下载...", showErrorToast = true)
    }

    /**
     * 上传文件，记录文件大小并返回
     * @param filePath String
     */
    fun uploadFile(filePath : String){
        // The error handler logs the path before the stack trace, which helps identify which file
        // failed.
        launch(error = {
            LogUtils.e("filePath = $filePath")
            it.printStackTrace()
        }, block = {
            val result = rep.uploadFile(filePath)
            result.apply {
                fileType = 3
                // objSize is read from the local file, not taken from the server reply, so it
                // reflects the file that was picked.
                objSize = FileUtils.getSize(filePath)
            }
            serverFileBean.value = (result)
        }, toastTitle = "正在上传...", showErrorToast = true)
    }

    /**
     * 上传图片并返回对应信息
     */
    fun uploadImage(imagePath : String) {
        launch(error = {
            it.printStackTrace()
        }, block = {
            val result = rep.uploadImage(imagePath)
            result.apply {
                fileType = 2
            }
            serverFileBean.value = (result)
        }, toastTitle = "正在上传...", showErrorToast = true)
    }

    /**
     * 上传视频
     * @param videoPath String
     */
    fun uploadVideo(videoPath : String) {
        // The path is logged before launch, so it is recorded even if the request never starts.
        LogUtils.e("videoPath = $videoPath")
        launch(error = {
            it.printStackTrace()
        }, block = {
            // 等待放在IO线程，避免阻塞ui线程
            withContext(Dispatchers.IO) {
                // The five-second pause blocks an IO thread instead of the caller's. The upload
                // starts only after it ends, so every video upload through this method takes at
                // least five seconds.
                Thread.sleep(5000)
            }
            val result = rep.uploadVideo(videoPath)
            result.apply {
                fileType = 4
            }
            serverFileBean.value = (result)
        }, toastTitle = "正在上传...", showErrorToast = true)
    }

    /**
     * 字典查询
     *
     * @param dictType String
     */
    fun queryDict(dictType: String) {
        // The result is discarded and no LiveData is set here, so this call has an effect only
        // through whatever the repository does with it.
        launch(
            block = {
                rep.queryDict(dictType)
            },
            showLoading = false,
            showErrorToast = true
        )
    }

    /**
     * 片区字典
     */
    fun blockList() {
        // Caches into a shared list: if any blocks are already loaded, no request is made. Because
        // the list is filled only from a non-empty result, an empty reply leaves it empty, and the
        // next call tries again.
        if (MonitorChatConstants.allBlockList.isNotEmpty()) {
            return
        }
        launch(
            block = {
                val result = rep.blockList()
                if (result.isNotEmpty()) {
                    MonitorChatConstants.allBlockList.clear()
                    MonitorChatConstants.allBlockList.addAll(result)
                }
            },
            showLoading = false,
            showErrorToast = true
        )
    }

    /**
     * 站点字典
     */
    fun stationList() {
        // Uses the same caching rule as blockList, applied to the shared station list.
        if (MonitorChatConstants.allStationList.isNotEmpty()){
            return
        }
        launch(
            block = {
                val stationList = rep.stationList()
                if (stationList.isNotEmpty()) {
                    MonitorChatConstants.allStationList.clear()
                    MonitorChatConstants.allStationList.addAll(stationList)
                }
            },
            showLoading = false,
            showErrorToast = true
        )
    }

    /**
     * 井字典
     */
    fun wellList() {
        // Uses the same caching rule as blockList, applied to the shared well list.
        if (MonitorChatConstants.allWellList.isNotEmpty()){
            return
        }
        launch(
            block = {
                val wellList = rep.queryWell()
                if (wellList.isNotEmpty()) {
                    MonitorChatConstants.allWellList.clear()
                    MonitorChatConstants.allWellList.addAll(wellList)
                }
            },
            showLoading = false,
            showErrorToast = true
        )
    }

    /**
     * 标签更新
     */
    fun changeUserTag(chatId: String, wellId: String, wellName: String, stationId: String, stationName: String) {
        // An empty chatId skips the update. Otherwise the request runs silently, with no loading
        // dialog and no error toast.
        if (StringUtils.isEmpty(chatId)) return
        launch(
            block = {
                rep.changeUserTag(chatId,wellId,wellName,stationId,stationName)
            },
            showLoading = false,
            showErrorToast = false
        )
    }

    /**
     * 获取用户标签
     */
    fun getUserInfo(chatId: String) {
        // Skipped for an empty chatId. On success, the tag data is set on bindUserInfoBean; a
        // failure leaves it unchanged and shows nothing.
        if (StringUtils.isEmpty(chatId)) return
        launch(
            block = {
                val data = rep.getUserInfo(chatId)
                bindUserInfoBean.value = (data)
            },
            showLoading = false,
            showErrorToast = false
        )
    }

    /**
     * 撤回消息
     *
     * @param clientMsgId String
     */
    fun withdraw(clientMsgId: String) {
        // The clientMsgId goes along with the success code, so the observer knows which message to
        // mark as withdrawn. There is no error handler here, so failures rely on launch's error
        // toast.
        launch(
            block = {
                rep.withdraw(clientMsgId)
                postSuccessValue(withdraw_message_success, clientMsgId)
            },
            toastTitle = "正在撤回...",
            showErrorToast = true)
    }

    /**
     * 翻译
     *
     * @param bean MessageBean
     */
    fun fanYi(bean: MessageBean) {
        // Only the first translation is used, and any further entries are ignored. An empty reply
        // shows a tip and leaves fanYiBean unchanged.
        launch(
            block = {
                val result = rep.fanYi(bean)
                if (result.isNotEmpty()) {
                    // Stamps the result with the source message's clientMsgId so the observer can
                    // attach the translation to the right message.
                    result[0].msgID = bean.clientMsgId
                    fanYiBean.value = (result[0])
                } else {
                    "未能翻译成功".toastTipMiddle()
                }
            },
            toastTitle = "正在翻译...",
            showErrorToast = true)
    }

    /**
     * 删除消息
     *
     * @param clientMsgId String
     */
    fun deleteMsg(clientMsgId: String) {
        // Like withdraw, this passes clientMsgId with the success code so the observer can remove
        // the matching message.
        launch(
            block = {
                rep.deleteMsg(clientMsgId)
                postSuccessValue(delete_msg_success, clientMsgId)
            },
            toastTitle = "正在删除...",
            showErrorToast = true)
    }

    /**
     * 获取指令详情
     *
     * @param orderID String
     */
    fun orderDetails(orderID: String,groupType: String) {
        // Sets orderBean with the details of one order, looked up by ID and group type.
        launch(
            block = {
                val data = rep.orderDetailsByID(orderID,groupType)
                orderBean.value = data
            },
            toastTitle = "正在获取指令详细信息...",
            showErrorToast = true)
    }
    /**
     * The integer codes are the values passed to postSuccessValue and postErrorValue. Observers
     * tell outcomes apart by these numbers, so a changed value must be changed on the observing
     * side as well.
     */
    companion object{
        const val received_order_success = 0
        const val terminate_order_success = 1
        const val compete_order_success = 2
        const val transfer_order_success = 3
        const val fail_order_success = 4
        const val accept_order_success = 5
        const val get_chat_history_failed = 10
        const val withdraw_message_success = 11
        const val delete_msg_success = 12
        const val query_group_members_success = 13
        const val append_order_success = 14
        const val get_recover_history_failed = 15
        const val get_in_group_members_success = 16
        /**
         * This code has the same value, 6, as approval_order_success, so an observer checking for
         * 6 cannot tell the two apart. It is not posted anywhere in this class.
         */
        const val get_group_member_success_and_trans= 6
        const val approval_order_success = 6
        const val refuse_order_success = 7
        const val annotation_order_success = 8
        /**
         * These string constants are not referenced by any method in this class.
         */
        const val device_type = "sys_0800"
        const val tech_type = "sys_0700"
        const val production_dept_importance = "production_dept_importance"
        const val production_dept_type = "production_dept_type"
        const val production_ins_importance = "production_ins_importance"
        const val production_ins_type = "production_ins_type"
        const val production_project = "production_project"
    }
}
