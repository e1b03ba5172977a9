/*
 * Turns videos picked through the picture library's result callback into ServerFileBean entries,
 * each holding the file name and local path. It appends them to the activity's abnormal-video
 * adapter and redraws that list.
 */
package com.dordalin.module_asset.activity

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_utils.util.FileUtils

class AbnormalVideoResultListener(val activity: AssetOverhaulEditActivity): OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        if (result.isNotEmpty()) {
            // An empty result is ignored; the adapter list is changed only on the UI thread.
            activity.runOnUiThread {

                val data = ArrayList<ServerFileBean>()
                result.forEach { localMedia ->
                    val item = ServerFileBean()
                    item.fileName = FileUtils.getFileName(localMedia.availablePath)
                    // A null path becomes an empty string, so localPath stays non-null.
                    item.localPath = localMedia.availablePath ?: ""
                    data.add(item)
                }
                // New picks are added after the existing entries; if the adapter is null, the
                // batch is discarded.
                activity.abnormalVideoAdapter?.data?.addAll(data)
                activity.abnormalVideoAdapter?.notifyDataSetChanged()

            }
        }
    }

    /**
     * Cancelling the picker leaves the list as it was.
     */
    override fun onCancel() {

    }
}
