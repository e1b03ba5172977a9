/*
 * Deletes a remark by id and downloads attachments into the app's download directory. Each file
 * name passes the same directory check as in QualityDetailsRepository before any request is made.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException

class RemarkDetailsRepository {
    /**
     * Uses a form DELETE with the id placed in the path. The returned string is whatever
     * DataResponseParser extracts.
     */
    suspend fun deleteRemark(remarkID:String): String {
        return RxHttp.deleteForm(HttpConstants.base_url + "monitor/remark/config/${remarkID}")
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget(AppConstants.FILE_DOWNLOAD_PATH+bean.fileName))
            .await()
    }

    private fun downloadTarget(target: String): String {
        val baseDir = File(AppConstants.FILE_DOWNLOAD_PATH + "_").canonicalFile.parentFile
        val basePath = baseDir?.path ?: ""
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        // A name resolving outside the download directory throws here, so downloadFile's caller
        // gets the IOException before anything is sent.
        if (!File(target).canonicalPath.startsWith(prefix)) {
            throw IOException("Invalid file name")
        }
        return target
    }
}
