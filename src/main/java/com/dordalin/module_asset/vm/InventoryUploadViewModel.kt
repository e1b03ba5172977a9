/*
 * Records an inventoried asset by uploading each picked media item and attached file, storing the
 * returned server records as JSON in the asset's inventoryImageUrl, then sending the asset and
 * posting inventory_success. The uploads run in order inside the same launch block as the asset
 * upload, so if an upload throws, the asset is never sent.
 */
package com.dordalin.module_asset.vm

import android.net.Uri
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.PictureFileUtils
import com.dordalin.module_asset.rep.InventoryUploadRepository
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.application.BaseApplication
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_utils.util.GsonUtils

class InventoryUploadViewModel : BaseViewModel() {

    private val rep by lazy { InventoryUploadRepository() }

    /**
     * 盘点 资产上传
     */
    fun inventoryUpload(assetBean: AssetBean, mediaData: ArrayList<LocalMedia>, fileList: List<String>) =
        launch(loadingMessage = "正在盘点...", block = {
            val fileUrl = uploadFile(mediaData, fileList)
            assetBean.inventoryImageUrl = fileUrl
            rep.inventoryUpload(assetBean)
            postSuccessValue(inventory_success)
        }, showCancelLoadingDialog = true)

    /**
     * Uploads the picked media, then the attached files, one at a time, in selection order, and
     * returns the server file records serialised as one JSON string.
     */
    private suspend fun uploadFile(mediaData: ArrayList<LocalMedia>, fileList: List<String>): String {
        val list = arrayListOf<ServerFileBean>()
        mediaData.forEach {
            // Only a path that isHasImage rejects and isContent accepts is changed, from a content
            // URI to a file path; every other path is uploaded as it is.
            val availablePath = when {
                PictureMimeType.isHasImage(it.availablePath) -> it.availablePath
                PictureMimeType.isContent(it.availablePath) -> PictureFileUtils.getPath(
                    BaseApplication.thisApplication, Uri.parse(it.availablePath)
                )
                else -> it.availablePath
            }
            val upload = rep.uploadFile(availablePath)
             list.add(upload)
        }
        fileList.forEach {
            list.add(rep.uploadFile(it))
        }

        // The array lists all media records before the attached file records.
        return GsonUtils.toJson(list)
    }


    companion object {
        /**
         * Success code posted only after the asset upload returns.
         */
        const val inventory_success = 0
    }

}
