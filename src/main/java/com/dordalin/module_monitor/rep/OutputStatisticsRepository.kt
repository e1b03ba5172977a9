/*
 * Requests the project summary output statistics for one project and parses them into an
 * OutputStatisticsBean. Only the id of the given ProBean is read, and it is sent as proId.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.OutputStatisticsBean

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class OutputStatisticsRepository {
    suspend fun outputStatistics(proBean: ProBean): OutputStatisticsBean {
        val url = HttpConstants.base_url + "project/summary/outPutStatistics"
        return RxHttp.get(url)
            .add("proId", proBean.id)
            .toParser(OutputStatisticsParser()).await()
    }
}
