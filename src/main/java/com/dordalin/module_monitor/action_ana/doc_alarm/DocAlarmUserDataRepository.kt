/*
 * Fetches pages of alarm operation records and downloads files, suspending until RxHttp completes.
 * requestData sends the filter ids with a fixed operationWay, the page number under both the page
 * and pageNum keys, and page size 20, and parses the reply into a list. downloadFile saves into
 * the downloads folder under the URL's file name.
 */
package com.dordalin.module_monitor.action_ana.doc_alarm

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.action_ana.DataListBean
import com.drarerix.lib_utils.util.FileUtils
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser

class DocAlarmUserDataRepository {

    suspend fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int): ArrayList<DataListBean> {
        return RxHttp.get(HttpConstants.base_url + "system/operationRecordAlarm/operationRecordList")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("userId", userId)
            .add("operationWay", "评定日报不合格")
            .add("page", pageNum)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(DocAlarmUserDataRowsResponseParser())
            .await()
    }

    suspend fun downloadFile(url: String): String {
        val localFilePath = AppConstants.localExternalDownloadsPath + "/${FileUtils.getFileName(url)}"
        return RxHttp.get(url)
            .toDownload(localFilePath)
            .await()
    }
}
