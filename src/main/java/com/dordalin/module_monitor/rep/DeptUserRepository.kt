/*
 * Fetches one page of users for a department from system/user/list. It always asks for 20 rows per
 * page with status 0, and parses the result with RowResponseParser rather than DataResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.MemberBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.toParser

class DeptUserRepository {

    suspend fun userList(pageNum: Int, deptId: String?, nickName: String?): ArrayList<MemberBean>? {
        return RxHttp.get(HttpConstants.base_url + "system/user/list").apply {
            add("pageNum",pageNum)
            add("pageSize", 20)
            add("deptId", deptId)
            add("status","0")
            // The nickName filter is added only when StringUtils.isEmpty rejects it, so an empty
            // search returns the department page without a name filter.
            if(!StringUtils.isEmpty(nickName)){
                add("nickName",nickName)
            }
        }
            .toParser(object : RowResponseParser<ArrayList<MemberBean>>() {})
            .await()
    }
}
