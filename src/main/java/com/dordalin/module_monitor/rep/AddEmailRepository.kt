/*
 * Posts a new email entry to the server and loads the company list, each as a suspend HTTP call
 * that returns the parsed data.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.toParser

class AddEmailRepository {
    /**
     * Besides the caller's three values, the request sends the logged-in user's ID and nickname,
     * read from UserInfoStore when the call is made.
     */
    suspend fun addEmail(deptId: String, deptName: String, emailText: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "system/email/emailAdd")
            .add("deptId", deptId)
            .add("deptName", deptName)
            .add("userId", UserInfoStore.getUserID())
            .add("userName", UserInfoStore.getNickName())
            .add("emailText", emailText)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

    suspend fun getDeptList(): ArrayList<DeptBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dept/getAllCompanyInfo")
            .toParser(object : DataResponseParser<ArrayList<DeptBean>>() {})
            .await()
    }
}
