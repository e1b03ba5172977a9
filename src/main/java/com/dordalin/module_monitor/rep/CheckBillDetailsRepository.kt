/*
 * Loads a check bill and its record rows from the server and downloads attached files into
 * AppConstants.FILE_DOWNLOAD_PATH. downloadFile first passes its destination through
 * downloadTarget. That check throws before any request starts if the file name would place the
 * file outside the download directory.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class CheckBillDetailsRepository {



    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget("${AppConstants.FILE_DOWNLOAD_PATH}${bean.fileName}"))
            .await()
    }

    /**
     * Returns path unchanged when its canonical form lies inside the base directory. If the prefix
     * ends in a separator, base is the prefix itself. Otherwise base is the prefix's parent,
     * because the prefix also supplies the start of the file name.
     */
    private fun downloadTarget(path: String): String {
        val prefix = AppConstants.FILE_DOWNLOAD_PATH
        val base = (if (prefix.isEmpty() || prefix.endsWith("/") || prefix.endsWith(File.separator)) File(prefix)
        else File(prefix).parentFile ?: File("")).canonicalFile
        val target = File(path).canonicalFile
        // The appended separator makes a sibling such as /data/dlx fail against base /data/dl. A
        // name like ../x, which resolves above base, is rejected too.
        if (!target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)) {
            throw IllegalArgumentException("Invalid file name: $path")
        }
        return path
    }

    suspend fun checkBillDetails(id: String): CheckBillBean {
        return RxHttp.get("${HttpConstants.base_url}project/checkBill/$id")
            .toParser(object : DataResponseParser<CheckBillBean>() {})
            .await()
    }


    /**
     * mainId and batchId are sent as query parameters, not as path segments.
     */
    suspend fun checkExtendBillRecordDetails(mainId:String,batchId:String): ArrayList<CheckRecordBean> {
        return RxHttp.get("${HttpConstants.base_url}project/checkBillDetail/checkBillDetailAllList")
            .add("mainId",mainId)
            .add("batchId",batchId)
            .toParser(object : DataResponseParser<ArrayList<CheckRecordBean>>() {})
            .await()
    }

}
