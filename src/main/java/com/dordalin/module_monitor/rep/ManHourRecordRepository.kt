/*
 * Downloads a man-hour record's attached document into the external downloads directory and
 * returns the saved path. The target path is checked before the download so that a file name
 * cannot place the file outside that directory.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import java.io.File
import java.io.IOException

class ManHourRecordRepository {
    suspend fun downloadDocFile(bean: ServerFileBean): String {
        return RxHttp
            .get(bean.url)
            .toDownload(downloadPath(bean.fileName))
            .await()
    }

    /**
     * Canonicalizes the target and walks up its parents. If the walk never reaches the canonical
     * downloads directory, as with "../a.doc", the parent becomes null and an IOException is
     * thrown. Otherwise the joined path is returned.
     */
    private fun downloadPath(fileName: String): String {
        val path = AppConstants.localExternalDownloadsPath + "/" + fileName
        val baseDir = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile
        var parent = File(path).canonicalFile.parentFile
        while (parent != null && parent != baseDir) {
            parent = parent.parentFile
        }
        if (parent == null) {
            throw IOException("Invalid file name: $fileName")
        }
        return path
    }
}
