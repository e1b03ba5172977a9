/*
 * Serves the income-fill screen in three ways: it downloads attachments into the external
 * downloads folder, lists the latest fill records for a project, and totals the accumulated income
 * for given types. The download path check matches the one in IncomeFillRecordRepository. The user
 * ID is read from UserInfoStore each time incomeRecordList runs.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.IncomeRecordBean
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException

class IncomeFillRepository {

    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadPath(bean.fileName))
            .await()
    }

    private fun downloadPath(fileName: String?): String {
        val path = AppConstants.localExternalDownloadsPath + "/" + fileName
        val base = File(AppConstants.localExternalDownloadsPath + "/").canonicalFile.path
        // The separator is added only when it is missing, so a sibling folder whose name merely
        // begins with the same text, such as "Download2" beside "Download", fails the prefix test.
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        if (!File(path).canonicalFile.path.startsWith(prefix)) {
            throw IOException("Invalid file name: $fileName")
        }
        return path
    }

    /**
     * userId is taken from UserInfoStore when the call is made, so the list depends on the ID
     * stored at that moment, as well as on proId.
     */
    suspend fun incomeRecordList(proId:String): ArrayList<IncomeRecordBean> {
         return RxHttp.get(HttpConstants.base_url + "project/incomeFill/incomeFillLast")
            .add("userId", UserInfoStore.getUserID())
            .add("proId", proId)
            .toParser(object : DataResponseParser<ArrayList<IncomeRecordBean>>() {})
            .await()
    }

    /**
     * incomeTypes is sent as one form field, next to projectId (the proId argument); the
     * accumulated total comes back as a raw String.
     */
    suspend fun accumulatedIncome(incomeTypes: String,proId: String): String {
        return RxHttp.postForm(HttpConstants.base_url + "project/incomeFill/accumulatedIncome")
            .add("incomeTypes", incomeTypes).add("projectId", proId)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
