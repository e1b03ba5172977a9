/*
 * Loads the department tree and the action-detail data for the use-time screens over HTTP. Both
 * methods suspend until RxHttp returns a body parsed by DataResponseParser, so they can only run
 * inside a coroutine.
 */
package com.dordalin.module_monitor.action_ana.use_time

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.ActionDetailsBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import rxhttp.RxHttp
import rxhttp.toParser

class UseTimeDeptListRepository {


    suspend fun deptTreeLeaderP(): java.util.ArrayList<DeptBean> {
        // A GET with no parameters; the anonymous parser subclass keeps the list's generic type
        // available for parsing.
        return RxHttp.get(HttpConstants.base_url + "project/masterReport/deptTreeLeaderP")
            .toParser(object : DataResponseParser<ArrayList<DeptBean>>() {})
            .await()
    }


    suspend fun requestData(
        deptId: String,
        qoType: String,
        selfDept: String,
        bean: UserDataSourceBean
    ): ActionDetailsBean {
        // The endpoint comes from the caller's bean.sourceRoute, itemName is always sent empty,
        // and pageSize is fixed at 20.
        val result =
            RxHttp.postJson(HttpConstants.base_url + bean.sourceRoute)
                .add("deptId", deptId)
                .add("itemName", "")
                .add("qoType", qoType)
                .add("selfDept", selfDept)
                .add("pageSize", 20)
                .toParser(object : DataResponseParser<ActionDetailsBean>() {})
                .await()
        return result
    }

}
