/*
 * Converts pictures returned by the picture library's result callback into ServerFileBean entries
 * with a file name and local path. It appends them to the activity's error-picture adapter and
 * redraws that list.
 */
package com.dordalin.module_asset.activity

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_utils.util.FileUtils

class ErrorPicResultListener(val activity: AssetOverhaulEditActivity): OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        if (result.isNotEmpty()) {
            // Nothing happens for an empty result; the adapter is updated only on the UI thread.
            activity.runOnUiThread {

                val data = ArrayList<ServerFileBean>()
                result.forEach { localMedia ->
                    val item = ServerFileBean()
                    item.fileName = FileUtils.getFileName(localMedia.availablePath)
                    // A null path is kept as an empty string, so localPath is never null.
                    item.localPath = localMedia.availablePath ?: ""
                    data.add(item)
                }
                // Each pick adds to the existing entries; if errorPicAdapter is null, the batch is
                // lost.
                activity.errorPicAdapter?.data?.addAll(data)
                activity.errorPicAdapter?.notifyDataSetChanged()

            }
        }
    }

    override fun onCancel() {

    }
}
