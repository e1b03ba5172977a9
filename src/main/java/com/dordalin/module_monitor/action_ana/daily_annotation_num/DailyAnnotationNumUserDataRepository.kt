/*
 * Fetches one page of paper records for the given department, query type, selfDept and user, and
 * suspends until the response has been parsed.
 */
package com.dordalin.module_monitor.action_ana.daily_annotation_num

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.PaperInfoBean
import rxhttp.RxHttp
import rxhttp.toParser

class DailyAnnotationNumUserDataRepository {

    suspend fun dailyAnnotationList(
        deptId: String,
        qoType: String,
        selfDept: String,
        userId: String,
        pageNum: Int
    ): ArrayList<PaperInfoBean> {
        // The page number is sent as both "page" and "pageNum", with a fixed page size of 20 and a
        // fixed operationWay. RowResponseParser turns the response into the list.
        return RxHttp.get("${HttpConstants.base_url}production/paperRecord/paperRecordListGG")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("selfDept", selfDept)
            .add("userId", userId)
            .add("operationWay", "批注任务项")
            .add("page", pageNum)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<PaperInfoBean>>(object : RowResponseParser<ArrayList<PaperInfoBean>>() {})
            .await()
    }

}
