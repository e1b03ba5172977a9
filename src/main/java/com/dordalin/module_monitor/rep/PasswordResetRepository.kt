package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.toParser

class PasswordResetRepository {

    /**
     * Requests users with status 0. The value is fixed here and is not a caller choice.
     */
    suspend fun getAllUser(): ArrayList<UserBean> {
        val param = RxHttp.get(HttpConstants.base_url + "system/user/list2")
        param.add("status", 0)
        return param.toParser(GetAllUserDataParser()).await()
    }

    /**
     * Sends a PUT with a JSON body holding userBean.userId and the password field.
     */
    suspend fun resetPassword(userBean: UserBean): String {
        val mbodyPut = RxHttp.putJson(HttpConstants.base_url + "system/user/resetPwd")
        mbodyPut.add("userId", userBean.userId)
        mbodyPut.add("password", "123456")
        return mbodyPut.toParser(ResetPasswordDataParser()).await()
    }
}
