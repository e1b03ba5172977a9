/*
 * Sends a password change to the server as a PUT form carrying the old and new passwords, and
 * suspends until the reply is parsed into a String.
 */
package com.dordalin.app.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class ChangePassRepository {

    /**
     *  修改用户密码
     */
    suspend fun changePWD(oldPassword:String,newPassword:String) : String{
        return RxHttp.putForm(HttpConstants.base_url +"system/user/profile/updatePwd")
            .add("oldPassword",oldPassword)
            .add("newPassword",newPassword)
            .toParser(object : DataResponseParser<String>(){}).await()
    }
}
