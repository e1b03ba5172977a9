/*
 * Fetches paged order template configurations, with the order type choosing between the
 * instruction and department endpoints.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.OrderBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toRowsResponse

class OrderModelRepository {

    suspend fun templateList(pageNum: Int, orderType: String): ArrayList<OrderBean> {
        // orderType "0" reads the instruction templates and every other value reads the department
        // templates, 20 rows per page.
        return RxHttp.get(if (orderType == "0") HttpConstants.base_url + "production/instruction/template/config/list" else HttpConstants.base_url + "production/depart/template/config/list")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toRowsResponse<ArrayList<OrderBean>>().await()
    }

}
