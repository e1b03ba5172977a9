/*
 * Loads one page of assessment records for a user and parses them with toRowsResponse.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toRowsResponse
import com.dordalin.module_monitor.bean.ExamineBean
import rxhttp.RxHttp

/**
 * Uses the same path as ExamineDetailsRepository.examineRecord but filters by userId, and the
 * caller chooses the page.
 */
class ExamineRepository {
    //考核记录
    suspend fun examineRecord(pageNum: Int,userID: String) = RxHttp.get("${HttpConstants.base_url}perform/examine/record/list")
        .add("userId",userID)
        .add("page",pageNum)
        .add("limit",20)
        .toRowsResponse<ArrayList<ExamineBean>>().await()
}
