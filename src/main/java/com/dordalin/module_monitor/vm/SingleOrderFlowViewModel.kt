/*
 * Backs a single-order workflow screen: it loads an order and its operation records, runs workflow
 * actions on the order, fetches group members, downloads attachments and loads per-task detail
 * records. Every workflow action follows the same order. It first turns the picked media and
 * existing file entries into a JSON list of server files through uploadFile. It then passes that
 * JSON to the matching repository call, and only then posts a result code from the companion
 * constants. Results reach the UI through the MutableLiveData fields, and all requests share one
 * lazily created repository.
 */
package com.dordalin.module_monitor.vm

import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.AppendTextBean
import com.dordalin.module_monitor.bean.InvoiceDetailsInfoBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.dordalin.module_monitor.bean.ReturnDetailsInfoBean
import com.dordalin.module_monitor.bean.SettlementDetailsInfoBean
import com.dordalin.module_monitor.bean.SignDetailsInfoBean
import com.dordalin.module_monitor.rep.SingleOrderFlowRepository
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils

class SingleOrderFlowViewModel : BaseViewModel() {
    /**
     * Result codes tell an observer which action finished; request_data_failed is the only one
     * sent through postErrorValue, the rest go through postSuccessValue.
     */
    companion object{
        const val request_data_failed = -1
        const val received_order_success = 0
        const val terminate_order_success = 1
        const val compete_order_success = 2
        const val transfer_order_success = 3
        const val fail_order_success = 4
        const val accept_order_success = 5
        const val approval_order_success = 6
        const val refuse_order_success = 7
        const val append_order_success = 8
        const val annotation_order_success = 9

        const val ai_ana_success = 10
    }
    /**
     * Set only by downloadDocFile, and only when the downloaded file exists and is longer than
     * zero bytes.
     */
    val localFilePath = MutableLiveData<String>()

    val orderBean = MutableLiveData<OrderBean>()

    val appendTextBean = MutableLiveData<AppendTextBean>()

    /**
     * Built on first access, then reused by every request of this ViewModel.
     */
    private val rep by lazy {
        SingleOrderFlowRepository()
    }

    /**
     * Holds group members whose postId is non-empty; other members are dropped before posting.
     */
    val membersList = MutableLiveData<ArrayList<MemberBean>>()

    val list = MutableLiveData<ArrayList<OrderOperationBean>>()

    private val isCreateOverhaulString = MutableLiveData<String>()

    /**
     * Returns the MutableLiveData itself rather than a read-only view, so callers can both observe
     * it and write to it.
     */
    fun isCreateOverhaulString() = isCreateOverhaulString

    /**
     * Each of these four detail holders receives only the first element of its repository list,
     * and keeps its old value when that list is null or empty.
     */
    private val returnDetailsInfoBean = MutableLiveData<ReturnDetailsInfoBean>()
    fun getReturnDetailsInfoBean() = returnDetailsInfoBean
    private val signDetailsInfoBean = MutableLiveData<SignDetailsInfoBean>()
    fun getSignDetailsInfoBean() = signDetailsInfoBean
    private val invoiceDetailsInfoBean = MutableLiveData<InvoiceDetailsInfoBean>()
    fun getInvoiceDetailsInfoBean() = invoiceDetailsInfoBean
    private val settlementDetailsInfoBean = MutableLiveData<SettlementDetailsInfoBean>()
    fun getSettlementDetailsInfoBean() = settlementDetailsInfoBean

    /**
     * Builds the attachment JSON that every workflow action sends. Newly picked media are uploaded
     * first, in list order, then the entries of fileList are appended. The first file at or over
     * the size limit throws, which ends the whole action before its repository call runs. Files
     * uploaded earlier in the same pass are not removed from the result.
     */
    private suspend fun uploadFile(mediaData: ArrayList<LocalMedia>, fileList :ArrayList<ServerFileBean>): String {
        val serverFileList = ArrayList<ServerFileBean>()
        for (localMedia in mediaData) {
            // Paths that PictureMimeType.isHasImage accepts are uploaded as they are. Content URIs
            // are first resolved to a file path through PictureFileUtils.getPath, and any other
            // path is used unchanged.
            val uploadFilePath = if (PictureMimeType.isHasImage(localMedia.availablePath)) {
                localMedia.availablePath
            } else {
                if (PictureMimeType.isContent(localMedia.availablePath)) {
                    PictureFileUtils.getPath(BaseApplication.thisApplication,Uri.parse(localMedia.availablePath))
                } else {
                    localMedia.availablePath
                }
            }
            // The limit is 100000000 bytes in decimal. A 99,999,999-byte file is uploaded, while a
            // 100,000,000-byte file throws. The exception message reaches the user through the
            // callers' toastFailedMiddle.
            if (FileUtils.getLength(uploadFilePath) < 100000000) {
                val serverFileBean = rep.uploadFile(uploadFilePath)
                serverFileList.add(serverFileBean)
            } else {
                // 文件超过100M
                throw Exception("单个文件不能超过100M")
            }
        }
        // With no existing entries, only the newly uploaded media are serialized.
        if(fileList.isEmpty()){
            return GsonUtils.toJson(serverFileList)
        }
        for(cFileData in fileList){
            // An entry that already has an ossId is treated as on the server and reused without
            // uploading; only entries without one are uploaded from their localPath.
            if (!StringUtils.isEmpty(cFileData.ossId)) {
                serverFileList.add(cFileData)
            } else {
                if (FileUtils.getLength(cFileData.localPath) < 100000000) {
                    val serverFileBean = rep.uploadFile(cFileData.localPath)
                    serverFileList.add(serverFileBean)
                } else {
                    // 文件超过100M
                    throw Exception("单个文件不能超过100M")
                }
            }
        }
        return GsonUtils.toJson(serverFileList)
    }
    // ##############################公共方法################################

    fun requestData(
        insOrderId: String,
        groupType: String
    ) {
        // Both repository calls run one after the other inside one block. A failure in either one
        // leaves orderBean and list untouched and posts request_data_failed.
        launch(null, true, {
            val orderRecordListBean =
                rep.orderRecordList(
                    insOrderId, groupType
                )
            val orderBean =rep.orderDetailsByID(insOrderId, groupType)
            // Both results are fetched before anything is assigned, so observers see either both
            // new values or neither.
            this@SingleOrderFlowViewModel.orderBean.value = orderBean
            list.value = orderRecordListBean
        }, {
            postErrorValue(request_data_failed)
        },null,true)
    }

    // 接单操作
    fun receiveOrder(
        bean: OrderBean,
        mediaData: ArrayList<LocalMedia>,
        fileList :ArrayList<ServerFileBean>,
        remark: String
    ) {
        // The action's progress text is the first launch argument. Each action below has the same
        // shape: upload, then the repository call, then the result code.
        launch("正在领取...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            rep.receiveOrder(bean, serverFileData, remark)
            // Reached only when both the upload and the repository call completed without
            // throwing.
            postSuccessValue(received_order_success)
        }, {
            // An error with a null message shows no toast at all.
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 终止操作
    fun terminateOrder(
        insOrderId: String,
        mediaData: ArrayList<LocalMedia>,
        fileList :ArrayList<ServerFileBean>,
        remark: String,
        groupType: String
    ) {
        launch("正在终止...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            // The terminate, transfer, append, annotation, approval and refuse actions identify
            // the order by insOrderId plus groupType; the other actions pass the whole OrderBean.
            rep.terminateOrder(insOrderId, serverFileData, remark, groupType)
            postSuccessValue(terminate_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 转派
    fun transferOrder(
        insOrderId: String,
        transferId: String,
        mediaData: ArrayList<LocalMedia>,
        fileList :ArrayList<ServerFileBean>,
        remark: String,
        groupType: String
    ) {
        launch("正在转派...",false, {
            val serverFileData=uploadFile(mediaData,fileList)
            rep.transferOrder(
                insOrderId, transferId, serverFileData, remark, groupType
            )

            postSuccessValue(transfer_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 提交完成
    fun submitCompeteOrder(
        bean: OrderBean,
        mediaData: ArrayList<LocalMedia>,
        fileList :ArrayList<ServerFileBean>,
        remark: String,
        finishNumber: String
    ) {
        launch("正在完成...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            rep.submitCompeteOrder(
                bean, serverFileData, remark, finishNumber
            )
            postSuccessValue(compete_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 节点-同意
    fun acceptOrder(
        bean: OrderBean, mediaData: ArrayList<LocalMedia>, fileList :ArrayList<ServerFileBean>,
        finishNumber: String, planNumber: String, remark: String
    ) {
        launch("正在通过...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            rep.acceptOrder(
                bean, serverFileData, finishNumber, planNumber,
                remark
            )
            postSuccessValue(accept_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 追加操作

    fun appendOrder(
        insOrderId: String, mediaData: ArrayList<LocalMedia>, fileList :ArrayList<ServerFileBean>,
        remark: String, groupType: String
    ) {
        launch("正在追加...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            rep.appendOrder(
                insOrderId, serverFileData, remark, groupType
            )
            postSuccessValue(append_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 驳回
    fun failOrder(
        bean: OrderBean, mediaData: ArrayList<LocalMedia>, fileList :ArrayList<ServerFileBean>,
        remark: String,
    ) {
        launch("正在驳回...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            rep.failOrder(
                bean, serverFileData, remark
            )
            postSuccessValue(fail_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 批注
    fun annotationOrder(
        insOrderId: String, mediaData: ArrayList<LocalMedia>, fileList :ArrayList<ServerFileBean>,
        remark: String, groupType: String
    ) {
        launch("正在批注...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            rep.annotationOrder(
                insOrderId, serverFileData, remark, groupType
            )
            postSuccessValue(annotation_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 同意
    fun approvalOrder(
        insOrderId: String, mediaData: ArrayList<LocalMedia>, fileList :ArrayList<ServerFileBean>,
        remark: String, insPlantEndTime: Int, groupType: String
    ) {
        launch("正在同意...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            // insPlantEndTime is passed on as an Int exactly as received; this ViewModel does not
            // check or convert it.
            rep.approvalOrder(
                insOrderId, serverFileData, remark, insPlantEndTime, groupType
            )
            postSuccessValue(approval_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 拒绝
    fun refuseOrder(
        insOrderId: String, mediaData: ArrayList<LocalMedia>, fileList :ArrayList<ServerFileBean>,
        remark: String, groupType: String
    ) {
        launch("正在拒绝...",false, {
            val serverFileData = uploadFile(mediaData,fileList)
            rep.refuseOrder(
                insOrderId, serverFileData, remark, groupType
            )
            postSuccessValue(refuse_order_success)
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    /**
     * 获取群成员
     */

    fun groupMembers(chatId: String) {
        launch(null, true, {
            val data = rep.groupMembers(chatId)
            // An empty result only shows a tip and leaves membersList unchanged. A non-empty
            // result in which no member has a postId still posts an empty list.
            if (data.isNotEmpty()) {
                val postData = data.filter { !StringUtils.isEmpty(it.postId) }
                membersList.value = ArrayList(postData)
            } else {
                "暂无群成员".toastTipMiddle()
            }

        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 下载附件

    fun downloadDocFile(bean: ServerFileBean) {
        launch("正在下载...", false, {
            val result = rep.downloadDocFile(bean)
            // The repository result is treated as a local file path, and a zero-length file counts
            // as a failed download.
            if (FileUtils.isFileExists(result) && FileUtils.getLength(result) > 0) {
                // 下载成功
                localFilePath.value=result
            } else {
                // 下载失败
                "下载失败".toastFailedMiddle()
            }
        }, {
            it.message?.toastFailedMiddle()
        },null,true)
    }

    // 详情

    fun returnList(taskID:String){
        launch(null,true,{
            val listData=rep.returnList(taskID)
            // The null-or-empty check keeps listData[0] from throwing when the task has no detail
            // records.
            if(!listData.isNullOrEmpty()){
                getReturnDetailsInfoBean().value=listData[0]
            }
        })
    }
    fun signList(taskID:String){
        launch(null,true,{
            val listData=rep.signList(taskID)
            if(!listData.isNullOrEmpty()){
                getSignDetailsInfoBean().value=listData[0]
            }
        })
    }

    fun invoiceList(taskID:String){
        launch(null,true,{
            val listData=rep.invoiceList(taskID)
            if(!listData.isNullOrEmpty()){
                getInvoiceDetailsInfoBean().value=listData[0]
            }
        })
    }

    fun settlementList(taskID:String){
        launch(null,true,{
            val listData=rep.settlementList(taskID)
            if(!listData.isNullOrEmpty()){
                getSettlementDetailsInfoBean().value=listData[0]
            }
        })
    }

    fun isCreateOverhaul(orderID:String){
        launch(null,true,{
            val result=rep.isCreateOverhaul(orderID)
            // The repository result is posted as it is, with no check or parsing.
            isCreateOverhaulString().value=result
        })
    }

    // 文件AI分析

    fun aiAna(
        orderBean: OrderBean, fileUrlList :ArrayList<String>
    ) {
        // The error block is empty, so a failed AI analysis request gives the user no message.
        launch(null,true, {
            rep.aiAna(
                orderBean,fileUrlList
            )
            // The success code is posted before the tip, and the tip only says that analysis has
            // started; the page must be refreshed later to see results.
            postSuccessValue(ai_ana_success)
            "文件AI分析中，请等待几分钟刷新页面查看结果...".toastTipMiddle(true)
        }, {

        },null,true)
    }

    // 添加操作记录
    fun operationRecordAdd(
        fileName: String,
        operateType: String,
        ossId: String,
        url: String
    ) {
        // Recording the operation does not change any LiveData, and failures are silently ignored,
        // so the user's action is never blocked by this call.
        launch(null, false, {
            rep.operationRecordAdd(
                fileName, operateType, ossId, url
            )
        }, {

        },null,false)

    }
}
