/*
 * Posts the department, type, user and paging values as a JSON body to the overtime-order query
 * and suspends until the response is parsed into a list of records.
 */
package com.dordalin.module_monitor.action_ana.order_over_time

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class OrderOverTimeUserDataRepository {
    suspend fun requestData(deptId:String,qoType:String,userId:String,pageNum:Int): ArrayList<ActionUserDataBean>{
        // page and pageNum carry the same number, and pageSize 20 is the size the fragment
        // compares against to decide whether more pages remain.
        return RxHttp.postJson(HttpConstants.base_url + "production/instruction/public/queryPublicOrderDetailListByOverTime")
            .add("deptId",deptId)
            .add("qoType",qoType)
            .add("userId",userId)
            .add("page",pageNum)
            .add("pageNum",pageNum)
            .add("pageSize",20)
            .toParser(object : DataResponseParser<ArrayList<ActionUserDataBean>>() {})
            .await()
    }
}
