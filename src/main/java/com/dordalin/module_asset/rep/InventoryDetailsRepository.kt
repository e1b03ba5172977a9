/*
 * Downloads a server file into the external downloads folder, suspends until it finishes, and
 * returns the saved file's local path.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import java.io.File

class InventoryDetailsRepository {

    suspend fun downloadFile(bean: ServerFileBean): String {
        // Only the last segment of fileName is kept, so docs/a.pdf is saved as a.pdf in that
        // folder.
        return RxHttp.get(bean.url).toDownload("${AppConstants.localExternalDownloadsPath}/${File(bean.fileName).name}")
            .await()
    }

}
