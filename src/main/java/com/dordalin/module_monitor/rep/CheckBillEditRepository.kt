/*
 * Backs editing of a check bill. It loads an existing bill, the supplier list and the candidate
 * checkers, downloads attachments, and posts the edited CheckBillBean as either a draft or a
 * submission. The download and bill-detail calls repeat those of CheckBillDetailsRepository,
 * including the same path check before downloading. The requests share no state, so the lists can
 * be loaded in any order before saving.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.SupplierBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class CheckBillEditRepository {



    suspend fun downloadFile(bean: ServerFileBean): String {
        return RxHttp.get(bean.url)
            .toDownload(downloadTarget("${AppConstants.FILE_DOWNLOAD_PATH}${bean.fileName}"))
            .await()
    }

    private fun downloadTarget(path: String): String {
        val prefix = AppConstants.FILE_DOWNLOAD_PATH
        // With prefix /data/dl/ the base is /data/dl. With /data/dl the base becomes /data.
        val base = (if (prefix.isEmpty() || prefix.endsWith("/") || prefix.endsWith(File.separator)) File(prefix)
        else File(prefix).parentFile ?: File("")).canonicalFile
        val target = File(path).canonicalFile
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

    suspend fun configSuppliersAllList():ArrayList<SupplierBean>{
        return RxHttp.get("${HttpConstants.base_url}project/configSuppliers/configSuppliersAllList")
            .toParser(object : DataResponseParser<ArrayList<SupplierBean>>() {})
            .await()
    }


    /**
     * Requests only page 1, with up to 999 users and the fixed deptId and status filters. Any
     * users beyond that page are not returned.
     */
    suspend fun checkerList():ArrayList<UserBean>{
        return RxHttp.get("${HttpConstants.base_url}system/user/list2")
            .add("pageNum",1)
            .add("pageSize",999)
            .add("deptId",101)
            .add("status",0)
            .toParser(object : DataResponseParser<ArrayList<UserBean>>() {})
            .await()
    }

    /**
     * Posts the whole bean as the request body and returns the server's String data.
     * checkBillSubmit below does the same against its own endpoint.
     */
    suspend fun checkBillDraft(checkBillBean: CheckBillBean): String {
        return RxHttp.postBody("${HttpConstants.base_url}project/checkBill/checkBillDraft")
            .setBody(checkBillBean)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
    suspend fun checkBillSubmit(checkBillBean: CheckBillBean): String {
        return RxHttp.postBody("${HttpConstants.base_url}project/checkBill/checkBillSubmit")
            .setBody(checkBillBean)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
