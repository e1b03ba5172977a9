/*
 * Fetches the user's data sources and then the totals for a chosen source. Each is a suspend HTTP
 * call that waits for the parsed response.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.bean.TotalBean
import rxhttp.RxHttp
import rxhttp.toParser

class ActionAnaRepository {


    /**
     * The parameters are fixed, so every call asks for the same sourceGroup and selfDept values.
     */
    suspend fun getUserDataSource(): ArrayList<UserDataSourceBean> {
        return RxHttp.get("${HttpConstants.base_url}system/platf/userdatasource/getUserDataSource")
            .add("sourceGroup", 1)
            .add("selfDept", 0)
            .toParser(object : DataResponseParser<ArrayList<UserDataSourceBean>>() {})
            .await()
    }

    suspend fun queryTotal(bean: UserDataSourceBean): TotalBean {
        // The route comes from the bean, so each data source decides where its totals query is
        // posted.
        return RxHttp.postJson("${HttpConstants.base_url}${bean.sourceIndexRoute}")
            .add("deptId", "0")
            .add("qoType", "2")
            .add("selfDept", "0")
            .toParser(object : DataResponseParser<TotalBean>() {})
            .await()
    }
}
