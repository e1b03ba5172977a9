/*
 * Loads an asset's details into LiveData and submits a state change for an asset through a
 * workflow. assetStateChange first fetches the workflow process list, then uploads the selected
 * media one file at a time. Only after every upload returns does it start the process, using the
 * first workflow's definitionId and the collected name/url pairs. Both operations run through the
 * base launch helper with a loading indicator, and a completed state change is posted as
 * REQUEST_STATE_CHANGE_SUCCESS.
 */
package com.dordalin.module_asset.vm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_asset.rep.StateChangeRepository
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class AssetStateChangeViewModel : BaseViewModel() {

    companion object {
        const val REQUEST_STATE_CHANGE_SUCCESS = 0
    }

    private val rep: StateChangeRepository by lazy {
        StateChangeRepository()
    }

    val assetBean = MutableLiveData<AssetBean>()


    fun assetDetails(assetID: String) {
        launch(isShowLoading = true, block = {
            val result = rep.assetDetails(assetID)
            assetBean.value = result
        }, isSync = true)
    }

    /**
     * The assetBean parameter shadows the LiveData field of the same name, so inside this method
     * assetBean is the argument, and its myUserName is overwritten with operator before
     * submission.
     */
    fun assetStateChange(assetBean: AssetBean, operator: String, remarks: String, assetsStatus2: String,mediaData:ArrayList<LocalMedia>) {
        launch(isShowLoading = true, block = {
            //查询流程
            val workflowProcessList = rep.workflowProcessListStateChange()
            if (workflowProcessList.isEmpty()) {
                "暂未查询到流程".toastTipMiddle()
                // When no workflow is found, no file is uploaded and no process starts; only the
                // toast is shown.
                return@launch
            }
            assetBean.myUserName = operator
            //先进行上传 全部上传完成后进行流程走
            val encoded: ArrayList<DetailVideoBean> = uploadFile(mediaData)
            rep.startProcessStateChange(
                workflowProcessList[0].definitionId,
                assetBean,
                operator,
                remarks,
                assetsStatus2,
                encoded
            )

            postSuccessValue(REQUEST_STATE_CHANGE_SUCCESS)
        }, isSync = true)
    }

    /**
     * Uploads run one after another in the order of data, so the result has one entry per media
     * item in the same order, and an empty input gives an empty list.
     */
    private suspend fun uploadFile(data: ArrayList<LocalMedia>) :ArrayList<DetailVideoBean>{
        //上传文件
        val list: ArrayList<DetailVideoBean> = arrayListOf()
        for (localMedia in data) {
            val videoPath = if (PictureMimeType.isHasImage(localMedia.availablePath)){
                localMedia.availablePath
            }  else {
                // Image paths are used as they are; content URIs are resolved to a file path
                // through PictureFileUtils, and other paths pass through unchanged.
                if (PictureMimeType.isContent(localMedia.availablePath)) {
                    PictureFileUtils.getPath(BaseApplication.getThisApplication(), Uri.parse(localMedia.availablePath))
                } else {
                    localMedia.availablePath
                }
            }
            val uploadFile = rep.uploadFile(videoPath)
            val detailVideoBean = DetailVideoBean()
            detailVideoBean.name = uploadFile.fileName
            detailVideoBean.url = uploadFile.url
            list.add(detailVideoBean)
        }
       return list
    }


    class DetailVideoBean {
        var name: String = ""
        var url: String = ""
    }

}
