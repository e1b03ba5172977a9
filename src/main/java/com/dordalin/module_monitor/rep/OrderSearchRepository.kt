/*
 * Fetches one page of results from the production/instruction/template/config/list endpoint,
 * filtered by keyword, and parses them through OrderSearchRowParser into a list of OrderBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.OrderBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class OrderSearchRepository {
    suspend fun orderSearch(pageNum: Int, keyword: String): ArrayList<OrderBean> {
        val url = HttpConstants.base_url + "production/instruction/template/config/list"
        // Page size is fixed at 20, so only pageNum and keyword vary between calls.
        return RxHttp.get(url)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .add("keyword", keyword)
            .toParser(OrderSearchRowParser()).await()
    }
}
