/*
 * Makes two HTTP calls with RxHttp, each suspended with await and parsed through
 * DataResponseParser. One is a JSON POST whose route comes from the data source bean. The other is
 * a GET of the department tree. A failed request reaches the calling coroutine as an exception
 * from await.
 */
package com.dordalin.module_monitor.action_ana.system_login

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.ActionDetailsBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import rxhttp.RxHttp
import rxhttp.toParser

class CommonDeptListRepository {
    /**
     * 通过部门ID获取部门详情数据
     * */
    suspend fun requestData(deptId:String, qoType: String, selfDept:String, bean: UserDataSourceBean): ActionDetailsBean {
        // itemName is sent empty and pageSize is fixed at 20. No page number is sent.
        return RxHttp.postJson(HttpConstants.base_url + bean.sourceRoute)
            .add("deptId", deptId)
            .add("itemName", "")
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .add("pageSize", 20)
            .toParser(object : DataResponseParser<ActionDetailsBean>() {})
            .await()
    }

    suspend fun deptTreeLeaderP(): ArrayList<DeptBean> {
        // The path is fixed and appended to base_url, with no parameters.
        return RxHttp.get(HttpConstants.base_url + "project/masterReport/deptTreeLeaderP")
            .toParser(object : DataResponseParser<ArrayList<DeptBean>>() {})
            .await()
    }
}
