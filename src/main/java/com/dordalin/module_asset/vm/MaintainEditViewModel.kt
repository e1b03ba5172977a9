/*
 * Loads one maintenance record, downloads its attached files and submits an edited maintenance
 * record after uploading its local attachments. Each action runs its work inside the base class's
 * launch, passing either a progress message or the loading flag, with error toasts enabled.
 * Results go out three ways: the record through recordBean, a downloaded file's path through
 * downloadFilePath, and a finished submit through postSuccessValue with ADD_MAINTAIN_SUCCESS.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.rep.MaintainEditRepository
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseViewModel

class MaintainEditViewModel : BaseViewModel() {
    companion object {
        const val ADD_OVERHAUL_SUCCESS = 1
        /**
         * Posted by addMaintain only after every upload and the update call have returned.
         */
        const val ADD_MAINTAIN_SUCCESS = 2
    }

    private val rep: MaintainEditRepository by lazy { MaintainEditRepository() }
    val downloadFilePath = MutableLiveData<String>()
    val recordBean = MutableLiveData<MaintainBean>()

    fun queryMaintainDetails(id: String) {
        launch(isShowLoading = true, block = {
            rep.queryMaintainDetails(id).let {
                // An empty result leaves recordBean unchanged, so observers get nothing; if
                // several records come back, only the first is used.
                if (it.isNotEmpty()) {
                    recordBean.value = it[0]
                }
            }
        }, isShowErrorToast = true)
    }

    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载文件...", block = {
            val filePath = rep.downloadFile(bean)
            downloadFilePath.value = filePath
        }, isShowErrorToast = true)
    }

    fun addMaintain(
        maintainId: String,
        assetsId: String,
        content: String,
        startTime: String,
        endTime: String,
        useTime: String,
        remarks: String,
        person: String,
        workingTime: String,
        picList: ArrayList<ServerFileBean>,
        videoList: ArrayList<ServerFileBean>,
        docList: ArrayList<ServerFileBean>
    ) {
        // The uploads must finish before updateMaintain, because the update sends the server-side
        // beans that the uploads return, not the local ones.
        launch("正在上报...", block = {

            // 上传文件
            val uploadPicList = arrayListOf<ServerFileBean>()
            for (localFile in picList) {
                // Uploads run one at a time, first pictures, then videos, then documents, and read
                // only each bean's localPath. If any upload throws, the rest of the block is
                // skipped, so no update or success code is sent.
                uploadPicList.add(rep.uploadFile(localFile.localPath))
            }

            val uploadVideoList = arrayListOf<ServerFileBean>()
            for (localFile in videoList) {
                uploadVideoList.add(rep.uploadFile(localFile.localPath))
            }
            val uploadDocList = arrayListOf<ServerFileBean>()
            for (localFile in docList) {
                uploadDocList.add(rep.uploadFile(localFile.localPath))
            }

            // 更新维修信息
            rep.updateMaintain(
                maintainId, assetsId, content, startTime, endTime, useTime,
                remarks, person, workingTime, uploadPicList, uploadVideoList, uploadDocList
            )
            postSuccessValue(ADD_MAINTAIN_SUCCESS)
        }, isShowErrorToast = true)
    }
}
