/*
 * Fetches the location points that make up an order's route line on the map.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PolyLineBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toDataResponse

class OrderPolyLineRepository {

    suspend fun queryLineInfo(orderBean: OrderBean): ArrayList<PolyLineBean> {
        // Puts insOrderId in the path and sends groupType as the orderType query parameter. The
        // list is read from the data part of the response.
        return RxHttp.get(HttpConstants.base_url + "production/instruction/order/location/${orderBean.insOrderId}")
            .add("orderType", orderBean.groupType)
            .toDataResponse<ArrayList<PolyLineBean>>()
            .await()
    }
}
