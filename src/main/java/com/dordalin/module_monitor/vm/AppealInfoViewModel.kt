/*
 * Loads one appeal's details, uploads attachments and submits the approval result, and downloads a
 * document, publishing each outcome through LiveData or posted status codes. Each public method
 * runs its work in a block passed to launch, calling the lazily created AppealInfoViewModel's
 * repository. appealEdit first calls uploadFile, whose JSON of server file records becomes part of
 * the submission, so uploads must finish before the result is sent.
 */
package com.dordalin.module_monitor.vm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.AppealBean
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.OrderOperationBean
import com.dordalin.module_monitor.rep.AppealInfoRepository
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils
import com.drarerix.lib_utils.util.GsonUtils

class AppealInfoViewModel : BaseViewModel() {

    /**
     * The two success codes evaluate to 6 and 7 and the failure code to -1, so observers can tell
     * all three apart.
     */
    companion object {

        /***请求数据失败*/
        const val request_data_failed = -1

        /**审批通过成功*/
        const val appeal_operation_pass_success = 1+5

        /**审批驳回成功*/
        const val appeal_operation_reject_success = 2+5


    }

    /**
     * 下载的文件路径
     * */
    val localFilePath = MutableLiveData<String>()

    /***
     * 申诉详情*/
    val appealBean = MutableLiveData<AppealBean>()

    /**
     * 数据仓库，获取数据*/
    private val rep: AppealInfoRepository by lazy { AppealInfoRepository() }

    /**
     * 当前选择的成员列表*/
    val membersList = MutableLiveData<ArrayList<MemberBean>>()

    /**
     * 订单操作列表*/
    val list = MutableLiveData<ArrayList<OrderOperationBean>>()

    /***
     * 获取申诉详情*/
    fun requestData(complaintId:String) {
        // A detail request that throws leaves appealBean unchanged and posts only
        // request_data_failed, with no message.
        launch(showLoading = true, block = {
            val appealBean: AppealBean = rep.complaintDetails(complaintId)
            this@AppealInfoViewModel.appealBean.value = appealBean
        }, onError = {
            postErrorValue(request_data_failed)
        }, cancelable = true)
    }

    /**
     * 上传媒体数据和普通文件，返回服务器文件列表的json
     * */
    private suspend fun uploadFile(mediaData: ArrayList<LocalMedia>, fileList: ArrayList<String>): String {
        // Media results come first in the list, followed by plain files, and this order is kept in
        // the JSON; with both inputs empty the JSON is an empty array.
        val list = ArrayList<ServerFileBean>()
        //上传媒体数据
        for (localMedia in mediaData) {
            // Only content URIs are resolved to a filesystem path before upload; every other path
            // is sent as stored.
            val realPath = if (PictureMimeType.isHasImage(localMedia.availablePath)) {
                localMedia.availablePath
            } else if (PictureMimeType.isContent(localMedia.availablePath)) {
                PictureFileUtils.getPath(BaseApplication.thisApplication, Uri.parse(localMedia.availablePath))
            } else {
                localMedia.availablePath
            }
            // Uploads run one after another, so an exception from any upload stops the loop and
            // nothing is submitted.
            list.add(rep.uploadFile(realPath))
        }
        //上传普通文件
        if (fileList.isEmpty()) {
            return GsonUtils.toJson(list)
        }
        for (file in fileList) {
            list.add(rep.uploadFile(file))
        }
        return GsonUtils.toJson(list)
    }

    /**
     * 提交申诉审批结果*/
    fun appealEdit(id: String,
                 mediaData: ArrayList<LocalMedia>,
                 fileList: ArrayList<String>,
                 complaintsResult:String,
                 approverContent:String,
    ) {
        // "20" posts the reject code and "21" the pass code; any other result is still submitted
        // but posts no success code.
        launch("正在操作...", block = {
            val data = uploadFile(mediaData, fileList)
            rep.appealEdit(id,complaintsResult,approverContent,data)
            if (complaintsResult == "20")
            postSuccessValue(appeal_operation_reject_success)
            else if (complaintsResult == "21")
            postSuccessValue(appeal_operation_pass_success)
        }, cancelable = true)
    }

    /**
     * 下载文件*/
    fun downloadDocFile(bean: ServerFileBean) {
        launch("正在下载...", block = {
            val filePath = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(filePath) && FileUtils.getLength(filePath) > 0) {
                this@AppealInfoViewModel.localFilePath.value = filePath
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, cancelable = true, onError = {

        })
    }

}
