/*
 * Turns media picked through the picture library's result callback into ServerFileBean entries,
 * each holding the item's file name and local path. It then appends them to the activity's
 * abnormal-picture adapter and redraws that list.
 */
package com.dordalin.module_asset.activity

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_utils.util.FileUtils

class AbnormalPicResultListener(val activity: AssetOverhaulEditActivity): OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        if (result.isNotEmpty()) {
            // An empty result changes nothing; otherwise the adapter's list is changed only on the
            // UI thread.
            activity.runOnUiThread {

                val data = ArrayList<ServerFileBean>()
                result.forEach { localMedia ->
                    val item = ServerFileBean()
                    item.fileName = FileUtils.getFileName(localMedia.availablePath)
                    // A missing path is stored as an empty string, so localPath is never null.
                    item.localPath = localMedia.availablePath ?: ""
                    data.add(item)
                }
                // Entries are appended rather than replacing the list, so repeated picks add up; a
                // null adapter drops the batch.
                activity.abnormalPicAdapter?.data?.addAll(data)
                activity.abnormalPicAdapter?.notifyDataSetChanged()

            }
        }
    }

    override fun onCancel() {

    }
}
