/*
 * Fetches a project's income and output figures, both keyed on proBean.id. incomeBudget reads the
 * list one page at a time with RowResponseParser. allIncomeBudget returns the project total as a
 * raw string through DataResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.IncomeBudgetBean
import rxhttp.RxHttp
import rxhttp.toParser

class IncomeBudgetRepository {

    /**
     * pageNum is passed through unchanged and pageSize is fixed at 20; the rows are read with
     * RowResponseParser, unlike the total in allIncomeBudget.
     */
    suspend fun incomeBudget(proBean: ProBean, pageNum: Int): ArrayList<IncomeBudgetBean> {
        val param = RxHttp.get(HttpConstants.base_url + "project/incomeOutput/incomeOutputList")
            .add("projectId", proBean.id)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
        return param.toParser(object : RowResponseParser<ArrayList<IncomeBudgetBean>>() {}).await()
    }

    suspend fun allIncomeBudget(proBean: ProBean): String {
        val param = RxHttp.get(HttpConstants.base_url + "project/incomeOutput/incomeOutputAllMoney")
            .add("projectId", proBean.id)
        return param.toParser(object : DataResponseParser<String>() {}).await()
    }
}
