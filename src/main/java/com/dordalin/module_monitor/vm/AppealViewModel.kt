/*
 * Submits a complaint together with its attachments. Each selected media item is uploaded one at a
 * time through AppealRepository, and then each extra file path is uploaded the same way. The
 * returned ServerFileBean list is serialised to JSON and passed with the complaint fields to
 * addAppeal, after which add_appeal_success is posted.
 */
package com.dordalin.module_monitor.vm

import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.AppealRepository
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

/***
 *
投诉界面
 */

class AppealViewModel : BaseViewModel() {
    private val rep by lazy {
        AppealRepository()
    }
    val recordBean = MutableLiveData<MessageRecordBean>()

    fun addComplaints(
        complaintsText: String,
        orderId: String,
        groupType: String,
        mediaData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>,
        jxId: String
    ) {
        // All uploads finish before addAppeal runs, so an upload exception skips the appeal and
        // goes to launch, which is asked to show errors.
        launch("正在申诉...",
            request = {
                val files = uploadFile(mediaData, fileList)
                rep.addAppeal(orderId,complaintsText,groupType,files,jxId)
                postSuccessValue(add_appeal_success)
            }, showError = true)
    }

    private suspend fun uploadFile(
        mediaData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>
    ): String {
        val files = ArrayList<ServerFileBean>()
        mediaData.forEach {
            // Only content-scheme paths are turned into a local file path; the image branch and
            // the fallback branch both keep availablePath as it is.
            val path = when {
                PictureMimeType.isHasImage(it.availablePath) -> {
                    it.availablePath
                }
                PictureMimeType.isContent(it.availablePath) -> {
                    //本地路径
                    PictureFileUtils.getPath(
                        BaseApplication.getThisApplication(),
                        Uri.parse(it.availablePath)
                    )
                }
                else -> {
                    it.availablePath
                }
            }
            val uploadFile = rep.uploadFile(path)
            files.add(uploadFile)
        }
        if (fileList.isEmpty()) {
            return GsonUtils.toJson(files)
        }
        // These paths are uploaded as given, after the media, so the JSON lists the media files
        // first.
        fileList.forEach {
            val uploadFile = rep.uploadFile(it)
            files.add(uploadFile)
        }
        return GsonUtils.toJson(files)
    }

    companion object {
        /**
         * Code posted by addComplaints once the appeal has been added.
         */
        const val add_appeal_success = 0//添加投诉成功
    }
}
