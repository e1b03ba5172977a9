/*
 * Fetches one page of annotation records over HTTP: performAnnotationList builds a GET request
 * from the filter values and page number, then suspends until RowResponseParser turns the response
 * into an OrderRecordBean list.
 */
package com.dordalin.module_monitor.action_ana.perform_annotation_num

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.OrderRecordBean
import rxhttp.RxHttp
import rxhttp.toParser

class PerformAnnotationNumUserDataRepository {

    suspend fun performAnnotationList(
        deptId:String,
        qoType:String,
        selfDept:String,
        userId:String,
        pageNum:Int
    ): ArrayList<OrderRecordBean> {
        val param = RxHttp.get(HttpConstants.base_url +"production/instruction/public/queryMarkJxInfoList")
            .add("deptId",deptId)
            .add("qoType",qoType)
            .add("selfDept",selfDept)
            .add("userId",userId)
            .add("page",pageNum)
            .add("pageNum",pageNum)
            .add("pageSize",20)
        return param.toParser(object : RowResponseParser<ArrayList<OrderRecordBean>>() {}).await()
    }
}
