/*
 * Wraps three server calls: a sign-record check, an image upload and a user profile update. Each
 * suspend method builds an RxHttp request on HttpConstants.base_url, parses the reply with
 * DataResponseParser into its return type, and suspends in await until the reply arrives.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.JudgeSignBean
import rxhttp.RxHttp
import rxhttp.toParser

class MonitorMineRepository {

    suspend fun judgeIsSign(): JudgeSignBean {
        return RxHttp.get(HttpConstants.base_url + "perform/signRecord/judgeIsSign")
            .toParser(object : DataResponseParser<JudgeSignBean>() {})
            .await()
    }

    suspend fun uploadImage(imagePath: String): ServerFileBean {
        // Sends the local file at imagePath as a multipart form field named "file".
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/uploadImg")
            .addFile("file", imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>() {})
            .await()
    }

    suspend fun userProFile(avatar: String): String {
        // Sends a JSON body with a single avatar key by PUT and returns the String parsed from the
        // reply.
        return RxHttp.putJson(HttpConstants.base_url + "system/user/profile")
            .add("avatar", avatar)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

}
