/*
 * Holds the calls of the signature flow. uploadImage posts a signature image file, while
 * examineConfirm and signRecordAdd each send a signAddress string. Neither of those two uploads
 * anything itself, so the caller has to supply that value.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser
import java.io.File

class SignatureRepository {
    suspend fun uploadImage(signatureFile: File): ServerFileBean {
        val data = RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", signatureFile)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()

        return data
    }

    /**
     * The only PUT form request in these repositories. It sends examineId with signAddress and
     * returns the parsed string.
     */
    suspend fun examineConfirm(examineId: String, signAddress: String): String {
        return RxHttp.putForm(HttpConstants.base_url + "perform/examine/confirm")
            .add("examineId", examineId)
            .add("signAddress", signAddress)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
    /**
     * Posts examineCycle with signAddress as JSON.
     */
    suspend fun signRecordAdd(examineCycle: String, signAddress: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "perform/signRecord/signRecordAdd")
            .add("examineCycle", examineCycle)
            .add("signAddress", signAddress)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
