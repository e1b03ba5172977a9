/*
 * Fetches the summary counts shown in the project execution data bar and parses them as an
 * AppExecuteOrBudgetDataBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.toDataResponse
import com.dordalin.module_monitor.bean.AppExecuteOrBudgetDataBean
import rxhttp.RxHttp

/**
 * Both identifiers come from the same ProBean on each call: id is sent as proId and projectCode as
 * projectCode.
 */
class ExecuteRepository {
    //项目执行 数据栏信息
    suspend fun appExecuteCount(proBean: ProBean) = RxHttp.get("${HttpConstants.base_url}project/summary/appexecutecount")
        .add("proId", proBean.id)
        .add("projectCode",proBean.projectCode)
        .toDataResponse<AppExecuteOrBudgetDataBean>().await()
}
