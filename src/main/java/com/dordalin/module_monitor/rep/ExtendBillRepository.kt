/*
 * Groups the extension-bill requests: fetching a bill by id, fetching its check records by mainId
 * and batchId, loading the supplier and checker lists, saving a draft, submitting, and downloading
 * attached files. Each call builds an RxHttp request against HttpConstants.base_url and parses the
 * reply with an anonymous DataResponseParser subclass, so the generic result type is kept at
 * runtime. Each then suspends in await() until it succeeds or throws. Drafts and submissions send
 * the whole CheckBillBean as the request body. The checker list asks for one page of up to 999
 * users in department 101 with status 0.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.SupplierBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File

class ExtendBillRepository {

    /**
     * The file name is joined directly onto FILE_DOWNLOAD_PATH and checked by pathInside before
     * downloading. A name that escapes that folder throws before any request runs, and the result
     * is the saved file's path.
     */
    suspend fun downloadFile(bean: ServerFileBean): String = RxHttp.get(bean.url)
        .toDownload(
            pathInside(
                AppConstants.FILE_DOWNLOAD_PATH,
                AppConstants.FILE_DOWNLOAD_PATH + bean.fileName
            )
        )
        .await()

    /**
     * Same check as the record repository: both paths are canonicalised, and the target must start
     * with the base directory plus a separator. If it does not, require throws
     * IllegalArgumentException('Invalid file name'). Otherwise the path is returned exactly as
     * passed in.
     */
    private fun pathInside(base: String, path: String): String {
        val baseDir = File(base).canonicalFile.path
        val prefix = if (baseDir.endsWith(File.separator)) baseDir else baseDir + File.separator
        require(File(path).canonicalFile.path.startsWith(prefix)) { "Invalid file name" }
        return path
    }

    //延长申请 id
    suspend fun checkBillDetails(id: String): CheckBillBean =
        RxHttp.get(HttpConstants.base_url + "project/checkBill/extendBill/" + id)
            .toParser(object : DataResponseParser<CheckBillBean>() {})
            .await()


    //延长申请检查详情
    suspend fun checkExtendBillRecordDetails(
        mainId: String,
        batchId: String
    ): ArrayList<CheckRecordBean> =
        RxHttp.get(HttpConstants.base_url + "project/checkBillDetail/checkBillDetailAllList")
            .add("mainId", mainId)
            .add("batchId", batchId)
            .toParser(object : DataResponseParser<ArrayList<CheckRecordBean>>() {})
            .await()


    //所属供应商
    suspend fun configSuppliersAllList(): ArrayList<SupplierBean> =
        RxHttp.get(HttpConstants.base_url + "project/configSuppliers/configSuppliersAllList")
            .toParser(object : DataResponseParser<ArrayList<SupplierBean>>() {})
            .await()

    //审核人list2
    suspend fun checkerList(): ArrayList<UserBean> =
        RxHttp.get(HttpConstants.base_url + "system/user/list2")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("deptId", 101)//部门id固定 101
            .add("status", 0)
            .toParser(object : DataResponseParser<ArrayList<UserBean>>() {})
            .await()

    //暂存
    suspend fun checkBillDraft(checkBillBean: CheckBillBean): String =
        RxHttp.postBody(HttpConstants.base_url + "project/checkBill/checkBillDraft")
            .setBody(checkBillBean)
            .toParser(object : DataResponseParser<String>() {})
            .await()

    //登记,提交
    suspend fun checkBillSubmit(checkBillBean: CheckBillBean): String =
        RxHttp.postBody(HttpConstants.base_url + "project/checkBill/checkBillAddExtend")
            .setBody(checkBillBean)
            .toParser(object : DataResponseParser<String>() {})
            .await()


}
