/*
 * Posts the filters and paging as a JSON body to the order-detail endpoint and suspends until the
 * parsed list arrives or the call throws.
 */
package com.dordalin.module_monitor.action_ana.order_time_out_nums

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.OrderRecordBean

import rxhttp.RxHttp
import rxhttp.toParser

class OrderTimeOutNumsUserDataRepository {

    /**
     * 指令明细列表
     */
    suspend fun orderTimeOutNumsList(
        deptId: String,
        qoType: String,
        selfDept: String,
        userId: String,
        pageNum: Int
    ): ArrayList<OrderRecordBean> {
        return RxHttp.postJson("${HttpConstants.base_url}production/instruction/public/queryPublicOrderDetailListByHasOverFinish")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .add("userId", userId)
            .add("page", pageNum)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<OrderRecordBean>>(OrderTimeOutNumsListParser())
            .await()
    }
}
