/*
 * Receives the files picked in the media picker and appends them to the activity's sureAdapter
 * attachment list, each stored with its file name and local path.
 */
package com.dordalin.module_asset.activity

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_utils.util.FileUtils

/**
 *  将选择的文件添加到 sureAdapter 的附件列表
 */
class CarRecordEditSureResultCallback(private val activity: CarRecordEditActivity) :
    OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        if (result.isNotEmpty()) {
            // Builds and adds the list on the UI thread, so the adapter change and
            // notifyDataSetChanged happen there.
            activity.runOnUiThread {
                val newList = arrayListOf<ServerFileBean>()
                for (localMedia in result) {
                    val serverFileBean = ServerFileBean()
                    serverFileBean.fileName = FileUtils.getFileName(localMedia.availablePath)
                    // A null availablePath is stored as "", unlike the back callback, which copies
                    // it as is.
                    serverFileBean.localPath = localMedia.availablePath ?: ""
                    newList.add(serverFileBean)
                }
                // Existing attachments are kept and new ones follow them; a null sureAdapter
                // ignores the pick.
                activity.sureAdapter?.data?.addAll(newList)
                activity.sureAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onCancel() {

    }
}
