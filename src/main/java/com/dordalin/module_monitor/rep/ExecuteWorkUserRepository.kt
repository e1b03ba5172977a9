/*
 * Fetches the people who filled in work-face reports for one project, identified by proId.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_monitor.bean.ExecuteWorkUserBean
import rxhttp.RxHttp

/**
 * Only proId is sent, with no paging parameters, and the data is parsed as a single
 * ExecuteWorkUserBean.
 */
class ExecuteWorkUserRepository {
    //工作面填报人员列表
    suspend fun executeWorkUser(proBean: ProBean) = RxHttp.get("${HttpConstants.base_url}project/summary/queryWorkListByProdId")
        .add("proId", proBean.id)
        .toDataResponse<ExecuteWorkUserBean>().await()
}
