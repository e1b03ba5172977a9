/*
 * Fetches the whole list of monitoring reports in one suspending GET, sending opinionType 1, and
 * returns the parsed EmailBeans once await completes; there is no paging.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.EmailBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 描述　: 监测报告--->监测报告列表 数据管理类
 *
 */
class ReportListRepository {
    suspend fun reportList(): ArrayList<EmailBean> {
        return RxHttp
            .get("${HttpConstants.base_url}system/email/emailAllList")
            .add("opinionType", "1")//项目汇报类型(1:监测报告)
            .toParser(object : DataResponseParser<ArrayList<EmailBean>>() {})
            .await()
    }
}
