/*
 * Reads department trees and user data sources, then fetches totals for a chosen source.
 * getUserDataSource and getUserDataSource2 call the same endpoint with different sourceGroup
 * values. The UserDataSourceBean they return can be passed to queryTotal, which posts to the route
 * that bean names.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.bean.TotalBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class UserDataSourceRepository {

    suspend fun deptTreeLeaderP():ArrayList<DeptBean> {
        return RxHttp.get(HttpConstants.base_url + "project/masterReport/deptTreeLeaderP")
            .toParser<DataResponseParser<ArrayList<DeptBean>>>().await()
    }

    suspend fun getUserDataSource():ArrayList<UserDataSourceBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/userdatasource/getUserDataSource").let {
            it.add("sourceGroup","1")
            it.add("selfDept","0")
            it.toParser<DataResponseParser<ArrayList<UserDataSourceBean>>>().await()
        }
    }

    suspend fun getUserDataSource2():ArrayList<UserDataSourceBean> {
        return RxHttp.get(HttpConstants.base_url + "system/platf/userdatasource/getUserDataSource").let {
            // Differs from getUserDataSource only in using sourceGroup 2 and adding a status
            // filter of 0.
            it.add("sourceGroup","2")
            it.add("selfDept","0")
            it.add("status","0")
            it.toParser<DataResponseParser<ArrayList<UserDataSourceBean>>>().await()
        }
    }

    suspend fun queryTotal(bean: UserDataSourceBean, deptId:String,qoType:String): TotalBean {
        // The route comes from the bean: sourceIndexRoute when StringUtils.isEmpty reports it has
        // content, otherwise sourceRoute, appended to base_url. The three fields go in a JSON body
        // rather than the query string.
        return RxHttp.postJson(HttpConstants.base_url + if (!StringUtils.isEmpty(bean.sourceIndexRoute))bean.sourceIndexRoute else bean.sourceRoute)
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", "0")
            .toParser<DataResponseParser<TotalBean>>().await()
    }
}
