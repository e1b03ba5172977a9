/*
 * Sends one GET to the paper-info list endpoint and suspends until the parsed page of
 * PaperInfoBean rows is ready; the view model calls it from a coroutine.
 */
package com.dordalin.module_monitor.action_ana.daily_pass_num

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.PaperInfoBean

import rxhttp.RxHttp
import rxhttp.toParser

class DailyNumPassUserDataRepository {

    suspend fun requestData(
        deptId: String?,
        qoType: String?,
        leaderId: String?,
        pageNum: Int
    ): ArrayList<PaperInfoBean> {
        val ret = RxHttp.get(HttpConstants.base_url + "production/paperInfo/paperInfoList")
            .add("deptId", deptId)
            .add("qoType", qoType)
            .add("leaderId", leaderId)
            .add("page", pageNum)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(DailyNumPassRowsParser())
        // await suspends the caller until the response is parsed, and a failed request surfaces
        // here.
        return ret.await()
    }

}
