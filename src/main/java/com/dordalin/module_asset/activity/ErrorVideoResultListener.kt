/*
 * Converts videos returned by the picture library's result callback into ServerFileBean entries
 * with a file name and local path. It appends them to the activity's error-video adapter and
 * redraws that list.
 */
package com.dordalin.module_asset.activity

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_utils.util.FileUtils

class ErrorVideoResultListener(val activity: AssetOverhaulEditActivity): OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        if (result.isNotEmpty()) {
            // An empty result leaves the list unchanged; the adapter is changed only on the UI
            // thread.
            activity.runOnUiThread {

                val data = ArrayList<ServerFileBean>()
                result.forEach { localMedia ->
                    val item = ServerFileBean()
                    item.fileName = FileUtils.getFileName(localMedia.availablePath)
                    // A missing path is replaced with an empty string, so localPath is never null.
                    item.localPath = localMedia.availablePath ?: ""
                    data.add(item)
                }
                // Entries are appended rather than replacing the list; a null errorVideoAdapter
                // means the picked videos are dropped.
                activity.errorVideoAdapter?.data?.addAll(data)
                activity.errorVideoAdapter?.notifyDataSetChanged()

            }
        }
    }

    override fun onCancel() {

    }
}
