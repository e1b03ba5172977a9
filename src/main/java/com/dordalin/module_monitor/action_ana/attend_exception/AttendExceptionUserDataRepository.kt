/*
 * Fetches one page of attendance-exception rows by posting the filter and paging values as JSON.
 * The response is parsed into a list, and await suspends until the response arrives or throws on
 * failure.
 */
package com.dordalin.module_monitor.action_ana.attend_exception

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class AttendExceptionUserDataRepository {

    suspend fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int) : ArrayList<AttendExceptionBean> {

        return RxHttp.postJson(HttpConstants.base_url + "perform/attendance/flow/queryAttendUserData")
            .apply {
                add("deptId", deptId)
                add("qoType", qoType)
                add("userId", userId)
                add("page", pageNum)
                add("pageNum", pageNum)
                // The fixed page size of 20 is what the fragment's no-more-data check relies on.
                add("pageSize", 20)
            }
            .toParser(object : DataResponseParser<ArrayList<AttendExceptionBean>>(){})
            .await()
    }
}
