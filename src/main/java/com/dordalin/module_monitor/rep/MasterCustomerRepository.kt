/*
 * Fetches one page of master customers for the project whose id is taken from the given ProBean,
 * with the page size fixed at 20; the GET reply is parsed by DataResponseParser and the suspending
 * await returns the list.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MasterCustomerBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class MasterCustomerRepository {

    /**
     * 分供方列表
     */
    suspend fun masterCustomer(proBean: ProBean, pageNum: Int): ArrayList<MasterCustomerBean> =
        RxHttp.get(HttpConstants.base_url + "project/masterBase/masterCustomer")
            .add("projectId", proBean.id)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : DataResponseParser<ArrayList<MasterCustomerBean>>() {})
            .await()
}
