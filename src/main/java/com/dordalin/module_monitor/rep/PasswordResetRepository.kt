/*
 * Lists users and resets a user's password. resetPassword makes up the new password on the device,
 * sends it with the user's id and returns it to the caller.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.UUID

class PasswordResetRepository {

    suspend fun getAllUser(): ArrayList<UserBean> {
        val param = RxHttp.get(HttpConstants.base_url + "system/user/list2")
        param.add("status", 0)
        return param.toParser(GetAllUserDataParser()).await()
    }

    /**
     * Sends a PUT with a JSON body holding userBean.userId and a new random password, and returns
     * that password.
     */
    suspend fun resetPassword(userBean: UserBean): String {
        // Removing the hyphens leaves the UUID's 32 hex digits, and the first 12 of them become
        // the password.
        val password = UUID.randomUUID().toString().replace("-", "").take(12)
        val mbodyPut = RxHttp.putJson(HttpConstants.base_url + "system/user/resetPwd")
        mbodyPut.add("userId", userBean.userId)
        mbodyPut.add("password", password)
        // The parsed reply is discarded, and the password is returned only after await completes.
        mbodyPut.toParser(ResetPasswordDataParser()).await()
        return password
    }
}
