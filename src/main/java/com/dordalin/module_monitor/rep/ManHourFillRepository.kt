/*
 * Supplies the data for filling in man-hours on a project: the project's active users, its plans,
 * the accumulated hours of given users, and the current user's latest records. It can also
 * download an attached server file. The list calls request page 1 with size 999 so that one
 * request returns the whole list. downloadFile resolves its target through downloadPath, which
 * refuses any file name that would land outside the external downloads directory.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.ManHourRecordBean
import com.dordalin.module_monitor.bean.MasterUserBean
import com.dordalin.module_monitor.bean.ProPlanBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException
import java.util.ArrayList

class ManHourFillRepository {
    /**
     * Sends userStatus "0" as a filter together with the project id, and parses the result with
     * RowResponseParser.
     */
    suspend fun masterUserList(proBean: ProBean): ArrayList<MasterUserBean> {
        return RxHttp.get(HttpConstants.base_url + "project/masterUser/masterUserList")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("userStatus", "0")
            .add("projectId", proBean.id)
            .toParser<ArrayList<MasterUserBean>>(object :
                RowResponseParser<ArrayList<MasterUserBean>>() {})
            .await()
    }

    /**
     * Parsed with DataResponseParser, unlike masterUserList, even though paging parameters are
     * also sent.
     */
    suspend fun masterPlanList(proBean: ProBean): ArrayList<ProPlanBean> {
        return RxHttp.get(HttpConstants.base_url + "project/masterPlan/masterPlanAllList")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("projectId", proBean.id)
            .toParser<ArrayList<ProPlanBean>>(object :
                DataResponseParser<ArrayList<ProPlanBean>>() {})
            .await()
    }

    /**
     * userIds is passed through as a single string in a form POST, and the total comes back as an
     * unparsed String.
     */
    suspend fun accumulatedHours(userIds: String, projectId: String): String {
        return RxHttp.postForm(HttpConstants.base_url + "project/incomWork/accumulatedHours")
            .add("userIds", userIds)
            .add("projectId", projectId)
            .toParser<String>(object :
                DataResponseParser<String>() {})
            .await()
    }

    suspend fun manHourRecordList(proId: String): ArrayList<ManHourRecordBean> {
        // Scoped to the logged-in user from UserInfoStore and to the given project.
        return RxHttp.get(HttpConstants.base_url + "project/incomWork/incomWorkLast")
            .add("userId", UserInfoStore.userID)
            .add("proId", proId)
            .toParser<ArrayList<ManHourRecordBean>>(object :
                DataResponseParser<ArrayList<ManHourRecordBean>>() {})
            .await()
    }

    /**
     * Downloads the file at bean.url to the checked local path and returns the saved path when the
     * download completes. An IOException from downloadPath aborts the download before it starts.
     */
    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp
            .get(bean.url)
            .toDownload(downloadPath(bean.fileName))
            .await()
    }

    /**
     * Both paths are canonicalized, so ".." segments and links resolve before the comparison. The
     * loop climbs parent directories until it reaches the canonical base or runs out. "report.pdf"
     * stops at the first step. "../x.pdf" resolves above the base, never meets it, and ends at
     * null, which throws.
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
        // Returns the uncanonicalized path that was built, not the resolved one.
        return path
    }

}
