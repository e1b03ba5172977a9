package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants

import java.io.File

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload

class OutcomeFillRecordRepository {

    /* 下载文件 */
    suspend fun downloadDocFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadPath(AppConstants.localExternalDownloadsPath + "/" + bean.fileName))
            .await()
    }

    private fun downloadPath(path: String): String {
        val base = File(AppConstants.localExternalDownloadsPath).canonicalFile
        val target = File(path).canonicalFile
        // Both checks must pass. For example, a fileName of ../x resolves above base, so require
        // throws IllegalArgumentException before any download begins.
        require(target.parentFile?.path?.startsWith(base.path) == true &&
                target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)) {
            "Invalid file name"
        }
        return path
    }

}
