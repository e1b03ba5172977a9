/*
 * Submits file URLs linked to an order for AI checking and returns the parsed check results, which
 * may be null.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.AiCheckBean
import com.dordalin.module_monitor.bean.OrderBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class AiResultRepository {

    suspend fun checkFileAllList(orderBean: OrderBean, fileUrlList: ArrayList<String>): ArrayList<AiCheckBean>? {

        return RxHttp.postJson(HttpConstants.base_url + "ai/checkFile/checkFileAllListPost")
            .add("mainId", orderBean.insOrderId)
            .add("checkType", if (orderBean.groupType == "0") "2" else "1")
            .add("fileUrlList", fileUrlList)
            .toParser<ArrayList<AiCheckBean>?>(object : DataResponseParser<ArrayList<AiCheckBean>?>() {}).await()
    }

}
