/*
 * Drives a work-record edit screen. Every public method runs its work in a coroutine through the
 * base launch helper and calls WorkEditRepository. Results go to the screen either through
 * LiveData fields or as an integer code sent by postSuccessValue. Add, edit and complete first
 * pass their attachments through uploadFile and send the resulting JSON along with the record.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.DetailInfoBean
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.rep.WorkEditRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils

class WorkEditViewModel : BaseViewModel() {
    private val rep by lazy { WorkEditRepository() }
    val localFilePath = MutableLiveData<String>()
    /**
     * Set only by detailInfo, from the canSubIns flag of the repository result.
     */
    val canSubIns = MutableLiveData<Boolean>()
    val orderBean = MutableLiveData<OrderBean>()

    fun orderDetailsByID(insOrderId: String, groupType: String) {
        launch(showLoading = true, cancelable = true, block = {
            val bean = rep.orderDetailsByID(insOrderId, groupType)
            orderBean.value = bean
        }, error = {})
    }

    /**
     * The steps run in order, so if any upload throws, rep.complete is never called and no success
     * code is posted.
     */
    fun complete(bean: DetailInfoBean, fileList: ArrayList<ServerFileBean>) {
        launch(loadingTip = "正在完成...", cancelable = true, block = {
            val files = uploadFile(fileList)
            bean.upFiles = files
            rep.complete(bean)
            postSuccessValue(complete_success)
        })
    }

    fun detailEdit(bean: DetailInfoBean, fileList: ArrayList<ServerFileBean>) {
        launch(loadingTip = "正在编辑...", cancelable = true, block = {
            val files = uploadFile(fileList)
            bean.upFiles = files
            rep.detailEdit(bean)
            postSuccessValue(edit_success)
        })
    }

    /**
     * Runs without a loading indicator and is not cancelable.
     */
    fun detailInfo(bean: DetailInfoBean) {
        launch(showLoading = false, cancelable = false, block = {
            val result = rep.detailInfo(bean)
            canSubIns.value = result.canSubIns
        })
    }

    /**
     * Unlike complete and detailEdit, the uploaded JSON is passed as an argument instead of being
     * stored on a bean.
     */
    fun addDetail(
        paperId: String,
        workName: String,
        workDetail: String,
        workStartTime: String,
        workEndTime: String,
        workTime: String,
        isRepair: Boolean,
        fileList: ArrayList<ServerFileBean>
    ) {
        launch(loadingTip = "正在新增...", cancelable = true, block = {
            val uploadFiles = uploadFile(fileList)
            rep.addDetail(
                paperId,
                workName,
                workDetail,
                workStartTime,
                workEndTime,
                workTime,
                isRepair,
                uploadFiles
            )
            postSuccessValue(add_success)
        })
    }

    // Uploads the files that have no ossId yet and returns the whole list as JSON
    private suspend fun uploadFile(fileList: ArrayList<ServerFileBean>): String {
        // Files are uploaded one after another, and the input order is kept. For example, [A with
        // ossId, B without] becomes [A, uploaded B].
        val list = arrayListOf<ServerFileBean>()
        fileList.forEach {
            // A file with an empty ossId is treated as local only and must be uploaded from its
            // localPath.
            if (StringUtils.isEmpty(it.ossId)) {
                val uploadFile = rep.uploadFile(it.localPath)
                list.add(uploadFile)
            } else {
                list.add(it)
            }
        }
        return GsonUtils.toJson(list)
    }

    fun downloadFile(bean: ServerFileBean) {
        launch(loadingTip = "正在下载...", cancelable = true, block = {
            val path = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0) {
                localFilePath.value = path
            } else {
                "下载失败".toastFailedMiddle()

            }
        })
    }

    /**
     * Success codes passed to postSuccessValue that tell the screen which operation finished.
     */
    companion object {
        const val edit_success = 0
        const val add_success = 1
        const val complete_success = 2
    }

}
