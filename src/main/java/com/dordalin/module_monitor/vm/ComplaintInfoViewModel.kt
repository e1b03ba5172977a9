/*
 * Loads one complaint's details, submits a pass or reject decision with its uploaded attachments,
 * and downloads attached documents to local storage. Each action runs its suspend work inside the
 * base class launch. Results reach observers either through the LiveData fields or as the integer
 * codes in the companion, sent with postSuccessValue or postErrorValue. For a decision, every
 * attachment is uploaded first, and the resulting JSON list of server file records goes with the
 * edit request.
 */
package com.dordalin.module_monitor.vm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.ComplaintBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.dordalin.module_monitor.rep.ComplaintInfoRepository
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils

class ComplaintInfoViewModel : BaseViewModel() {

    companion object {
        /**
         * Observers use these codes to tell which action finished or failed.
         */
        const val request_data_failed = -1
        const val complaint_operation_pass_success = 6
        const val complaint_operation_reject_success = 7
    }

    /**
     * This is set only after a download leaves a non-empty file on disk.
     */
    val localFilePath: MutableLiveData<String> = MutableLiveData()
    private val rep: ComplaintInfoRepository by lazy {
        ComplaintInfoRepository()
    }

    val membersList: MutableLiveData<ArrayList<MemberBean>> = MutableLiveData()
    val complaintBean: MutableLiveData<ComplaintBean> = MutableLiveData()
    val list: MutableLiveData<ArrayList<OrderOperationBean>> = MutableLiveData()

    fun requestData(complaintId: String) {
        launch(null, true, {
            val result = rep.complaintDetails(complaintId)
            complaintBean.value = result
        }, {
            postErrorValue(request_data_failed)
        }, null, true)
    }

    /**
     * Uploads each media item and then each path in fileList, one after another, and returns the
     * server records as a JSON array. With both lists empty, it returns the JSON of an empty list.
     * An exception from any upload leaves the function, so no later file is sent.
     */
    private suspend fun uploadFile(
        mediaData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>
    ): String {
        val serverFileList = ArrayList<ServerFileBean>()
        mediaData.forEach {
            // A path that passes isHasImage is used as it is. A content URI is resolved to a file
            // path through PictureFileUtils. Any other path is used unchanged.
            val filePath = when {
                PictureMimeType.isHasImage(it.availablePath) -> it.availablePath
                PictureMimeType.isContent(it.availablePath) -> {
                    PictureFileUtils.getPath(
                        BaseApplication.thisApplication,
                        Uri.parse(it.availablePath)
                    )
                }
                else -> it.availablePath
            }
            serverFileList.add(rep.uploadFile(filePath))
        }
        // Both branches serialize the same list, so the emptiness check only decides whether the
        // extra paths are uploaded.
        return if (fileList.isEmpty()) {
            GsonUtils.toJson(serverFileList)
        } else {
            fileList.forEach {
                serverFileList.add(rep.uploadFile(it))
            }
            GsonUtils.toJson(serverFileList)
        }
    }

    /**
     *更新投诉状态 不通过:00 通过:01
     * approverContent 审核描述
     */
    fun complaintEdit(
        id: String, mediaData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>, complaintsResult: String, approverContent: String
    ) {
        launch("正在操作...", false, {
            // The uploads must finish before the edit call so that serverPath holds every
            // attachment record.
            val serverPath = uploadFile(mediaData, fileList)
            rep.complaintEdit(id, complaintsResult, approverContent, serverPath)
            // A result other than "00" or "01" still sends the edit, but it posts no success code.
            if (complaintsResult == "00") {
                postSuccessValue(complaint_operation_reject_success)
            } else if (complaintsResult == "01") {
                postSuccessValue(complaint_operation_pass_success)
            }
        }, null, null, true)
    }

    fun downloadDocFile(bean: ServerFileBean) {
        launch("正在下载...", false, {
            val filePath = rep.downloadDocFile(bean)
            // An empty or missing file counts as a failed download, and a toast is shown instead
            // of updating localFilePath.
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                localFilePath.value = filePath
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, {

        }, null, true)
    }
}
