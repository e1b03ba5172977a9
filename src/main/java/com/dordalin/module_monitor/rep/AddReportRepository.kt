/*
 * Wraps the HTTP calls behind the report-filing screen: posting the report, fetching departments
 * and active members to choose from, and uploading an attachment. Each method builds one RxHttp
 * request against HttpConstants.base_url, suspends on await and returns the body as parsed by an
 * empty anonymous DataResponseParser subclass, which keeps the generic result type visible at
 * runtime. The class holds no state, and no method here depends on another having run first.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.MemberBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class AddReportRepository {
    /**
     * The body is sent as JSON. The submitter's id and nickname are read from UserInfoStore at
     * call time rather than passed in, and opinionType is always "1".
     */
    suspend fun addReport(deptId: String, deptName: String, emailText: String, opinionUserId: String, opinionUserName: String, opinionFile: String): String {
        return RxHttp.postJson(HttpConstants.base_url + "system/email/emailAdd")
            .add("deptId", deptId)
            .add("deptName", deptName)
            .add("userId", UserInfoStore.getUserID())
            .add("userName", UserInfoStore.getNickName())
            .add("emailText", emailText)
            .add("opinionType", "1")
            .add("opinionUserId", opinionUserId)
            .add("opinionUserName", opinionUserName)
            .add("opinionFile", opinionFile)
            .toParser<String>(object : DataResponseParser<String>() {}).await()
    }

    suspend fun getDeptList(): ArrayList<DeptBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dept/getAllCompanyInfo")
            .toParser<ArrayList<DeptBean>>(object : DataResponseParser<ArrayList<DeptBean>>() {}).await()
    }

    /**
     * This hits the same endpoint as AddressBookRepository.addressBook but filters only on status
     * 0, with no deptId.
     */
    suspend fun groupMembers(): ArrayList<MemberBean> {
        return RxHttp.get(HttpConstants.base_url + "system/user/list2")
            .add("status", 0)
            .toParser<ArrayList<MemberBean>>(object : DataResponseParser<ArrayList<MemberBean>>() {}).await()
    }
    suspend fun uploadFile(filePath: String): ServerFileBean {
        return RxHttp.postForm(HttpConstants.base_url + "resource/oss/upload")
            .addFile("file", filePath)
            .toParser<ServerFileBean>(object : DataResponseParser<ServerFileBean>() {}).await()
    }
}
