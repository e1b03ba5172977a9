/*
 * Wraps two stateless user-admin suspend calls: a GET listing users and a form POST sending one
 * user's id, each parsed through DataResponseParser and awaited.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.UserBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class AppResetRepository {

    // 所有用户
    suspend fun getAllUser(): ArrayList<UserBean> =
        RxHttp
            .get(HttpConstants.base_url + "system/user/list2")
            .run {
                // The status parameter is fixed at 0; callers cannot ask for another value.
                add("status", 0)
                this
            }
            .toParser<DataResponseParser<ArrayList<UserBean>>>()
            .await()

    // 解除绑定
    suspend fun resetAndroid(userBean: UserBean): String =
        RxHttp
            .postForm(HttpConstants.base_url + "system/user/resetandroid")
            .run {
                // Only userId is sent; every other field of userBean is ignored.
                add("userId", userBean.userId)
                this
            }
            .toParser<DataResponseParser<String>>()
            .await()
}
