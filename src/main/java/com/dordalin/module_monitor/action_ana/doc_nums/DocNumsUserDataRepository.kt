/*
 * Wraps the two network calls behind the operation-record screen as suspend functions built on
 * RxHttp. operationRecord sends a GET with the filters and paging values as query parameters and
 * parses the reply with DocNumsOperationRecordParser. downloadFile saves the file at a URL into
 * the shared downloads folder and returns its local path.
 */
package com.dordalin.module_monitor.action_ana.doc_nums

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.action_ana.DataListBean
import com.drarerix.lib_utils.util.FileUtils
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser

class DocNumsUserDataRepository {

    /**
     * The local name is taken from the URL, so two URLs ending in the same name write to the same
     * file.
     */
    suspend fun downloadFile(
        url: String
    ): String =
        RxHttp.get(
            url
        ).toDownload(
            AppConstants.localExternalDownloadsPath + "/" + FileUtils.getFileName(
                url
            )
        ).await()

    suspend fun operationRecord(
        deptId: String,
        qoType: String,
        selfDept: String,
        userId: String,
        pageNum: Int
    ): ArrayList<DataListBean> =
        RxHttp.get(
            HttpConstants.base_url +
                    "system/operationRecord/operationRecordList"
        ).apply {
            add(
                "deptId",
                deptId
            )
            add(
                "qoType",
                qoType
            )
            add(
                "selfDept",
                selfDept
            )
            add(
                "userId",
                userId
            )

            // The page number is sent under both "page" and "pageNum". The fixed pageSize of 20
            // below is what the fragment compares against to detect the last page.
            add(
                "page",
                pageNum
            )
            add(
                "pageNum",
                pageNum
            )
            add(
                "pageSize",
                20
            )
        }.toParser(
            DocNumsOperationRecordParser(

            )
        ).await()
}
