/*
 * Loads login records and the department tree used to filter them. requestData pages through login
 * records 20 at a time for a department, type and user, parsed by RowResponseParser.
 * deptTreeLeaderP fetches the department tree with DataResponseParser. Neither call keeps state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser
import java.util.ArrayList

class LoginInfoUserDataRepository {
    suspend fun requestData(
        deptId: String,
        qoType: String,
        userId: String,
        pageNum: Int
    ): ArrayList<ActionUserDataBean> {
        // The page size is fixed at 20, so the caller advances pageNum to load more records, and
        // all four filters are always sent.
        val param = RxHttp.get(HttpConstants.base_url + "system/logininfor/list")
        param.add("deptId", deptId)
        param.add("qoType", qoType)
        param.add("userId", userId)
        param.add("pageNum", pageNum)
        param.add("pageSize", 20)
        return param.toParser<ArrayList<ActionUserDataBean>>(object :
            RowResponseParser<ArrayList<ActionUserDataBean>>() {}).await()
    }

    /**
     * No parameters are sent, and the server decides which departments the tree contains.
     */
    suspend fun deptTreeLeaderP(): ArrayList<DeptBean> {
        return RxHttp.get(HttpConstants.base_url + "project/masterReport/deptTreeLeaderP")
            .toParser<ArrayList<DeptBean>>(object : DataResponseParser<ArrayList<DeptBean>>() {})
            .await()
    }
}
