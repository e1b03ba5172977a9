/*
 * Wraps the complaint endpoints as suspend calls: two multipart POST uploads send a local file
 * path under the form field "file" and parse the reply into a ServerFileBean, and a JSON PUT
 * submits a complaint. Every URL is built from HttpConstants.base_url and each result is awaited
 * through DataResponseParser, so callers must invoke these from a coroutine.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 投诉信息
 */
class ComplaintRepository {


    /**
     * 上传投诉图片
     *
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile(
                "file", imagePath
            ).toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    /**
     * 上传投诉文件
     */
    suspend fun uploadFile(filePath: String): ServerFileBean {
        // Differs from uploadImage only in the endpoint path.
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile(
                "file",
                filePath
            )
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    suspend fun addComplaints(
        complaintsText: String,
        orderId: String,
        groupType: String,
        complaintsFileIds: String,
    ): String {
        // complaintsType is fixed to "1" whatever the caller passes; the other four fields pass
        // through unchanged.
        return RxHttp.putJson(
            HttpConstants.base_url + "production/complaints/records/addComplaints"
        )
            .add("complaintsText", complaintsText)
            .add("orderId", orderId)
            .add("groupType", groupType)
            .add("complaintsType", "1")
            .add("complaintsFileIds", complaintsFileIds)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }


}
