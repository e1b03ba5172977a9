/*
 * Posts a leader's remark on a work detail and downloads attached documents into the app's
 * external downloads directory, checking the local file name before the download starts.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.DetailInfoBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class WorkDetailRepository {

    suspend fun paperComment(bean: DetailInfoBean, leaderRemark: String): String {
        return RxHttp.putJson(HttpConstants.base_url + "production/paperDetail/paperDetailLeaderComment")
            .apply {
                add("id", bean.id)
                add("leaderRemark",leaderRemark)
            }
            .toParser<String>(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun downloadDocFile(bean: ServerFileBean):String{
        return  RxHttp.get(  bean.url)
            .toDownload(downloadPath(bean.fileName)).await()
    }

    /**
     * Resolves the target to a canonical path and requires it to sit strictly inside the downloads
     * directory, so a name like "../x" throws IllegalArgumentException. A null name becomes the
     * literal "null". The returned string is the plain directory path joined to the name with "/",
     * not the canonical one.
     */
    private fun downloadPath(fileName: String?): String {
        val name = "$fileName"
        val base = File(AppConstants.localExternalDownloadsPath).canonicalFile
        val target = File(base, name).canonicalFile
        require(target.path.startsWith(base.path + File.separator)) { "Invalid file name" }
        return AppConstants.localExternalDownloadsPath + "/" + name
    }
}
