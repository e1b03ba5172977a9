/*
 * Uploads an image file as a multipart form and updates the profile avatar with a JSON PUT. The
 * two calls share no state, and each suspends until its reply is parsed.
 */
package com.dordalin.app.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class PersonalInfoRepository {

    /**
     *  图片上传
     */
    suspend fun uploadImage(imagePath: String) : ServerFileBean{
        return RxHttp.postForm(HttpConstants.base_url +"resource/oss/uploadImg")
            .addFile("file",imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>(){}).await()
    }

    /**
     *  修改个人头像
     */
    suspend fun userProFile(avatar:String) : String{
        // Only the avatar key is added, so the PUT body holds that single field.
        return RxHttp.putJson(HttpConstants.base_url +"system/user/profile")
            .add("avatar",avatar)
            .toParser(object : DataResponseParser<String>(){}).await()
    }


}
