/*
 * Uploads images or files and submits a new appeal for an order. The upload methods call the same
 * endpoints as AppealInfoRepository and return a ServerFileBean, while addAppeal takes its
 * attachments only as one complaintsFileIds string.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser

import rxhttp.RxHttp
import rxhttp.toParser

/**
 * model
 */
class AppealRepository {



    /**
     * 文件上传-图片
     */
    suspend fun uploadImage(imagePath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()


    /**
     * 文件上传
     */
    suspend fun uploadFile(filePath: String): ServerFileBean =
        RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {}).await()


    suspend fun addAppeal(
        orderId: String, complaintsText: String,
        groupType: String, complaintsFileIds: String, jxId: String
    ): String {
        // The whole body is built as a single JSON PUT and its String data is returned.
        val param = RxHttp.putJson(HttpConstants.base_url + "production/complaints/records/addAppeal")
        param.add("orderId", orderId)
        param.add("complaintsText", complaintsText)
        param.add("groupType", groupType)
        // complaintsType is always sent as "3" from here, whatever the caller passes.
        param.add("complaintsType", "3")
        param.add("complaintsFileIds", complaintsFileIds)
        param.add("jxId", jxId)
        return param.toParser(object : DataResponseParser<String>() {}).await()
    }
}
