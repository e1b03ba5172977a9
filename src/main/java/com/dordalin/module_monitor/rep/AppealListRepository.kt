/*
 * Fetches one page of appeal records, using the "my appeals" list when isMy is true and the full
 * list otherwise. Pages have a fixed size of 20, and the rows are parsed through
 * RowResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.AppealBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.toParser

/**
 * model
 */
class AppealListRepository {

    /**
     * 申诉列表
     */
    suspend fun appealList(page: Int, isMy: Boolean): ArrayList<AppealBean> {

        val param = if (isMy)
            RxHttp.get(HttpConstants.base_url + "production/complaints/records/myAppealList")
        else
            RxHttp.get(HttpConstants.base_url + "production/complaints/records/appealList")
        // The paging parameters are added after the branch, so both list endpoints receive the
        // same query.
        param.add("pageNum", page)
        param.add("pageSize", 20)
        return param.toParser(object : RowResponseParser<ArrayList<AppealBean>>() {}).await()
    }
}
