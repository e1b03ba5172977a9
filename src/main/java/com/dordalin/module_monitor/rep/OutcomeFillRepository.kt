/*
 * Groups three server calls for project outcomes. The first downloads a file into the external
 * downloads directory. The second loads the logged-in user's latest outcome records for a project.
 * The third is a form post that adds to a project's accumulated outcome. downloadPath guards the
 * download target with the same checks as OutcomeFillRecordRepository.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.OutcomeRecordBean

import java.io.File
import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser

class OutcomeFillRepository {
    /* 下载文件 */
    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadPath(AppConstants.localExternalDownloadsPath + "/" + bean.fileName))
            .await()
    }

    /**
     * Returns the path unchanged when its canonical form lies inside the canonical downloads
     * directory; otherwise require throws IllegalArgumentException with "Invalid file name".
     */
    private fun downloadPath(path: String): String {
        val base = File(AppConstants.localExternalDownloadsPath).canonicalFile
        val target = File(path).canonicalFile
        // The second check appends a separator. Without it, a sibling directory named base2 would
        // pass as starting with base, and the target could equal base itself.
        require(target.parentFile?.path?.startsWith(base.path) == true &&
                target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)) {
            "Invalid file name"
        }
        return path
    }

    /* 项目下的成果记录 */
    suspend fun outcomeRecordList(proId: String): ArrayList<OutcomeRecordBean> {
        val url = HttpConstants.base_url + "project/outcomeFill/outcomeFillLast"
        return RxHttp.get(url)
            .add("userId", UserInfoStore.getUserID())
            .add("proId", proId)
            .toParser(OutcomeFillRecordListParser()).await()
    }

    /* 累计项目成果 */
    suspend fun accumulatedOutcome(
        outcomeType: String,
        outcomeDetails: String,
        proId: String
    ): String {
        val url = HttpConstants.base_url + "project/outcomeFill/accumulatedOutcome"
        // Sent as a form post. The project id goes under the key projectId here, while the other
        // calls use proId.
        return RxHttp.postForm(url)
            .add("outcomeType", outcomeType)
            .add("outcomeDetails", outcomeDetails)
            .add("projectId", proId)
            .toParser(OutcomeFillAccumulatedParser()).await()
    }
}
