/*
 * Queries monitoring difference data for one well over a time range, filtered by data type and
 * production type, and returns it parsed as a ZhuJiBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.ZhuJiBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.drarerix.lib_utils.util.LogUtils
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class ZhuJiDetailsRepository {

    suspend fun queryDiffer(
        wellBean: WellBean,
        rangTime: String,
        dataType: Int,
        prodType:String
    ): ZhuJiBean {
        return RxHttp.get(HttpConstants.base_url + "monitor/data/query/querydiffer")
            .apply {
                add("wellCode",wellBean.code)
                add("dataType",dataType)
                add("rangTime",rangTime)
                // Logs the range string at error level on every call, before the request is sent.
                LogUtils.e("range time = $rangTime")
                add("prodType",prodType)
            }
            .toParser<ZhuJiBean>(object : DataResponseParser<ZhuJiBean>() {}).await()
    }
}
