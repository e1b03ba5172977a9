/*
 * Groups three suspending requests. The first is an image upload matching the one in
 * PersonalInfoRepository. The second is a form POST to an external ticket endpoint whose reply is
 * read as text. The third is a JSON attendance post whose fields are all fixed values.
 */
package com.dordalin.app.rep

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class TestRepository {


    suspend fun uploadImage(imagePath: String) : ServerFileBean{
        return RxHttp.postForm(HttpConstants.base_url +"resource/oss/uploadImg")
            .addFile("file",imagePath)
            .toParser(object : DataResponseParser<ServerFileBean>(){}).await()
    }

    suspend fun h5SignInfo() : String{
        // Uses SimpleParser rather than DataResponseParser, so the whole reply body comes back as
        // a String.
        return RxHttp.postForm("https://ct.ctrip.com/corpservice/authorize/getticket")
            .add("AppKey","YOUR_APP_KEY")
            .add("AppSecurity","YOUR_APP_SECURITY")
            .toParser(object : SimpleParser<String>() {}).await()
    }

    /**
     *  考勤打卡
     */
    suspend fun attendance() : String{
        return RxHttp.postJson(HttpConstants.base_url +"perform/attendance/flow")
            .add("remark", "示例公司")
            .add("attendIp", "192.168.12.1")
            .add("attendLatitude", 29.567084958043516)
            .add("attendLongitude", 106.28437014956597)
            .add("attendAreaName","示例市示例区示例路1号靠近示例公司产业园(一期)")
            .toParser(object : DataResponseParser<String>(){}).await()
    }

}
