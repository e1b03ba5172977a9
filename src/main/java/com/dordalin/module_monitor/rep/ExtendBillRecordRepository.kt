/*
 * Wraps two network calls as suspend functions: leaving a meeting and saving a document into the
 * external downloads folder. Each builds an RxHttp request, and await() suspends until the parsed
 * result arrives or throws on failure.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MeetingBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class ExtendBillRecordRepository {

    suspend fun meetingLeave(meetingBean: MeetingBean): String =
        RxHttp.postJson(HttpConstants.base_url + "project/participants/leave")
            .add("meetingId", meetingBean.meetingId)
            .add("participantId", meetingBean.participantId)
            .toParser(object : DataResponseParser<String>() {})
            .await()


    /**
     * The target path is checked before the request is sent, so an unsafe file name throws first.
     * The awaited result is the saved file path.
     */
    suspend fun downloadDocFile(bean: ServerFileBean): String = RxHttp.get(bean.url)
        .toDownload(
            pathInside(
                AppConstants.localExternalDownloadsPath + "/",
                AppConstants.localExternalDownloadsPath + "/" + bean.fileName
            )
        )
        .await()

    /**
     * Canonicalises both paths, which resolves '..' and links, and requires the target to start
     * with the base plus a separator. For example, '../x.pdf' resolves outside the base and throws
     * IllegalArgumentException. The separator stops a sibling such as 'Download2' from matching
     * the base 'Download'. The path is returned unchanged.
     */
    private fun pathInside(base: String, path: String): String {
        val baseDir = File(base).canonicalFile.path
        val prefix = if (baseDir.endsWith(File.separator)) baseDir else baseDir + File.separator
        require(File(path).canonicalFile.path.startsWith(prefix)) { "Invalid file name" }
        return path
    }

}
