/*
 * Wraps the assessment-detail endpoints as suspend functions. Each one builds an RxHttp GET on
 * HttpConstants.base_url, adds its query parameters and suspends on await until the parsed body is
 * ready. The requests keep no shared state, so they can be called in any order. Four of them
 * filter by examineId, while normDetails puts normId straight into the path.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_library.net.toRowsResponse
import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.ExamineDetailsBean
import com.dordalin.module_monitor.bean.NormDetailsBean
import com.dordalin.module_monitor.bean.RulesDataSourceBean
import rxhttp.RxHttp

/**
 * Paging is fixed rather than passed in. examineRecord asks for page 1 with limit 20, and
 * deductHistoryList asks for pageNum 1 with pageSize 999. deductList and deductHistoryList use the
 * same InsOrder path and differ by isDeductTotal versus isDeduct plus normId.
 */
class ExamineDetailsRepository {
    //考核详情
    suspend fun examineDetails(examineId: String) = RxHttp.get("${HttpConstants.base_url}perform/examine/norm/list")
        .add("examineId",examineId)
        .toDataResponse<ExamineDetailsBean>().await()

    //考核记录
    suspend fun examineRecord(examineId: String) = RxHttp.get("${HttpConstants.base_url}perform/examine/record/list")
        .add("examineId",examineId)
        .add("page",1)
        .add("limit",20)
        .toRowsResponse<ArrayList<ExamineBean>>().await()

    //扣分记录
    suspend fun deductList(examineId: String) = RxHttp.get("${HttpConstants.base_url}perform/examine/InsOrder/list")
        .add("examineId",examineId)
        .add("isDeductTotal",true)
        .toDataResponse<ArrayList<DeductScoreBean>>().await()

    //考核标准
    suspend fun normDetails(normId: String) = RxHttp.get("${HttpConstants.base_url}perform/norm/conf/${normId}")
        .toDataResponse<NormDetailsBean>().await()

    //获取数据源列表
    suspend fun rulesDataSource() = RxHttp.get("${HttpConstants.base_url}perform/datasource/list2")
        .add("status","0")
        .add("sourceType","1")
        .toDataResponse<ArrayList<RulesDataSourceBean>>().await()

    //查询扣分历史记录列表
    suspend fun deductHistoryList(examineId: String, normId: String) =
        RxHttp.get("${HttpConstants.base_url}perform/examine/InsOrder/list")
            .add("examineId",examineId)
            .add("normId",normId)
            .add("isDeduct",true)
            .add("pageNum",1)
            .add("pageSize",999)
            .toDataResponse<ArrayList<DeductScoreBean>>().await()
}
