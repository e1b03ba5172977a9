/*
 * Submits a password change as a form POST and returns, as a String, whatever the shared response
 * parser yields from the reply.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class ChangePWDRepository {

    /**
     * newPassword fills both newPwd1 and newPwd2, so the two fields always match.
     */
    suspend fun changePWD( oldPassword:String, newPassword:String): String {
        return RxHttp.postForm(HttpConstants.base_url + "platf/common/modifyPwd")
            .add("password",oldPassword)
            .add("newPwd1", newPassword)
            .add("newPwd2", newPassword)
            .toParser<String>(object : ResponseParser<String>() {}).await()
    }
}
