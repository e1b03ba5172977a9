/*
 * Downloads a server file through the repository while showing a progress message. The local path
 * is published only when the file exists and has a non-zero length; otherwise a failure toast is
 * shown. The error handler is empty, so a thrown exception leaves localFilePath unchanged.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.rep.InventoryDetailsRepository
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.FileUtils

/**
 * description 盘点详情
 */
class InventoryDetailsViewModel : BaseViewModel() {

    companion object

    private val rep: InventoryDetailsRepository by lazy { InventoryDetailsRepository() }

    val localFilePath = MutableLiveData<String>()

    fun downloadFile(bean: ServerFileBean) {
        launch(
            msg = "正在下载...",
            block = {
                val path = rep.downloadFile(bean)
                if (FileUtils.isFileExists(path) && FileUtils.getLength(path) > 0L) {
                    localFilePath.value = path
                } else {
                    "下载失败".toastFailedMiddle()
                }
            },
            error = { },
            isShowToastLong = true,
        )
    }
}
