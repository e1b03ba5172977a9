/*
 * Fetches one page of usage-time rows with a suspending GET request and turns the response into a
 * list through UseTimeUserDataRowParser.
 */
package com.dordalin.module_monitor.action_ana.use_time

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import rxhttp.RxHttp
import rxhttp.toParser

class UseTimeUserDataRepository {

    /**
     * @param userId 用户id;
     * @param pageNum 页码;
     */
    suspend fun requestData(
        deptId: String,
        qoType: String,
        userId: String,
        pageNum: Int
    ): ArrayList<ActionUserDataBean> =
        RxHttp.get("${HttpConstants.base_url}system/user/queryusetime")
            .add("qoType", qoType)
            .add("userId", userId)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(UseTimeUserDataRowParser()).await()
}
