/*
 * Fetches one page of order-detail records by POSTing JSON with qoType, userId, pageNum and a
 * fixed pageSize, then suspends until DataResponseParser yields the list.
 */
package com.dordalin.module_monitor.action_ana.approve_dur

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.ActionUserDataBean

import rxhttp.RxHttp
import rxhttp.toParser

class ApproveDurUserDataRepository {

    suspend fun requestData(
        deptId: String,
        qoType: String,
        userId: String,
        pageNum: Int
    ): ArrayList<ActionUserDataBean> {
        return RxHttp.postJson(HttpConstants.base_url + "production/instruction/public/queryPublicOrderDetailList")
            .add("qoType", qoType)
            .add("userId", userId)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<ActionUserDataBean>>(object :
                DataResponseParser<ArrayList<ActionUserDataBean>>() {

            }).await()
    }
}
