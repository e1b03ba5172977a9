/*
 * Downloads a server file into the app's external downloads folder and returns the local path
 * string from await. downloadPath resolves both the folder and the joined path canonically, and it
 * throws IOException for any name that lands outside that folder.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import rxhttp.RxHttp
import rxhttp.toDownload
import java.io.File
import java.io.IOException

class IncomeFillRecordRepository {

    suspend fun downloadDocFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadPath(bean.fileName))
            .await()
    }

    private fun downloadPath(fileName: String?): String {
        val path = AppConstants.localExternalDownloadsPath + "/" + fileName
        val base = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile.path
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        // For example, a fileName of "../x" resolves to the folder's parent and throws; a null
        // fileName becomes the literal name "null".
        if (!File(path).canonicalFile.path.startsWith(prefix)) {
            throw IOException("Invalid file name: $fileName")
        }
        return path
    }
}
