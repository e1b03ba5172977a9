/*
 * Submits a complaint after uploading its attachments. addComplaints runs inside the base launch
 * block with a progress message and an error dialog. uploadFile uploads each media item and then
 * each extra path, one at a time, collecting the returned server file records. That list is
 * serialized to JSON and sent with the complaint text, order id and group type.
 * add_complaints_success is posted only after the add call returns, so if any upload throws,
 * rep.addComplaints is never reached.
 */
package com.dordalin.module_monitor.vm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.rep.ComplaintRepository
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class ComplaintViewModel: BaseViewModel() {
    companion object {
        //添加投诉成功
        const val add_complaints_success = 0
    }

    private val rep: ComplaintRepository by lazy { ComplaintRepository() }

    /**
     * 当前信息跟其他聊天记录的关联
     */
    val recordBean = MutableLiveData<MessageRecordBean>()

    /**
     * 添加投诉
     * @param complaintsText 投诉内容
     * @param orderId 订单id
     * @param groupType 分组类型
     * @param mediaData 图片，音频，等文件
     * @param fileList 图片，音频，等文件地址
     */
    fun addComplaints(
        complaintsText: String,
        orderId: String,
        groupType: String,
        mediaData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>
    ) {
        launch(message = "正在投诉...", tryBlock = {
            val resultStr = uploadFile(mediaData, fileList)
            rep.addComplaints(complaintsText, orderId, groupType, resultStr)
            postSuccessValue(add_complaints_success)
        },   hasErrorDialog = true)
    }

    /**
     * 上传文件
     */
    private suspend fun uploadFile(
        mediaData: ArrayList<LocalMedia>,
        fileList: ArrayList<String>
    ): String {
        val serverFileList = ArrayList<ServerFileBean>()
        mediaData.forEach {
            // Paths that already hold an image are uploaded unchanged. Content URIs are resolved
            // to a real file path through PictureFileUtils against the application context. Any
            // other path is passed through as is.
            val originPath = if(PictureMimeType.isHasImage(it.availablePath)) {
                it.availablePath
            } else {
                if(PictureMimeType.isContent(it.availablePath)) {
                    PictureFileUtils.getPath(BaseApplication.thisApplication, Uri.parse(it.availablePath))
                } else {
                    it.availablePath
                }
            }
            val bean = rep.uploadFile(originPath)
            serverFileList.add(bean)
        }

        //没有其他文件地址时直接返回
        if(fileList.isEmpty()) {
            return GsonUtils.toJson(serverFileList)
        }

        // Extra paths are uploaded after the media items, so in the JSON array the media records
        // always come first.
        fileList.forEach {
            val bean = rep.uploadFile(it)
            serverFileList.add(bean)
        }

        return GsonUtils.toJson(serverFileList)
    }
}
