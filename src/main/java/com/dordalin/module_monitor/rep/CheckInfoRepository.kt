/*
 * Wraps the monitor module's file upload and download, check-bill lookup and approver-list calls;
 * each suspend method builds one RxHttp request, unwraps the reply through DataResponseParser and
 * awaits it, and downloads first check their target path with downloadTarget.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toDownload
import rxhttp.toParser
import java.io.File
import java.io.IOException

class CheckInfoRepository {
    suspend fun uploadFile(file: ServerFileBean): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", file.localPath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    suspend fun downloadFile(bean: ServerFileBean): String {
        // The save path is the download folder joined directly with bean.fileName, and the awaited
        // String is what RxHttp yields once the download finishes.
        return RxHttp.get(bean.url)
                .toDownload(downloadTarget("${AppConstants.FILE_DOWNLOAD_PATH}${bean.fileName}"))
                .await()
    }

    private fun downloadTarget(path: String): String {
        val base = File(AppConstants.FILE_DOWNLOAD_PATH).canonicalFile
        val target = File(path).canonicalFile
        // Both paths are canonicalized first, so with base "/d/dl" a fileName "../x" becomes
        // "/d/x", fails this prefix check and throws; the added separator also rejects "/d/dl"
        // itself and "/d/dl2/x".
        if (!target.path.startsWith(base.path + File.separator)) {
            throw IOException("Invalid file name: $path")
        }
        // The path is returned as given, not in canonical form.
        return path
    }

    suspend fun checkBillDetails(id: String): CheckBillBean {
        return RxHttp.get(HttpConstants.base_url + "project/checkBill/$id")
            .toParser(object : DataResponseParser<CheckBillBean>() {})
            .await()
    }

    /**
     * 获取审批人列表
     */
    suspend fun checkerList(): ArrayList<UserBean> {
        // All query values are fixed, so only one page of at most 999 users is ever requested.
        return RxHttp.get(HttpConstants.base_url + "system/user/list2")
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("deptId", 101)
            .add("status", 0)
            .toParser(object : DataResponseParser<ArrayList<UserBean>>() {})
            .await()
    }
}
