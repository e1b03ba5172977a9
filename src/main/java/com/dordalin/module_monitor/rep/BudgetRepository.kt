/*
 * Fetches a project's budget summary with one awaited suspend GET that sends proBean.id as proId
 * and parses the reply into an AppExecuteOrBudgetDataBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.AppExecuteOrBudgetDataBean
import rxhttp.RxHttp
import rxhttp.toParser

class BudgetRepository {

    //获取预算数据
    suspend fun appJudgecount(proBean: ProBean):AppExecuteOrBudgetDataBean{
        // Must run in a coroutine, and request or parse failures are thrown from await.
        return RxHttp.get("${HttpConstants.base_url}project/masterBase/appJudgecount")
            .add("proId",proBean.id)
            .toParser(object : DataResponseParser<AppExecuteOrBudgetDataBean>() {})
            .await()
    }
}
