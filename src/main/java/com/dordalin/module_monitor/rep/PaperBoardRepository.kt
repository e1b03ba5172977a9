/*
 * Backs a paper board with two calls. A JSON post loads a department tree for a given shapTime. A
 * GET returns paper counts for one department, date and workDay as a DeptPaperCountBean. The calls
 * share no state, and all arguments pass through as strings without checks.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.DeptPaperCountBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class PaperBoardRepository {
    /* 部门树接口 */
    suspend fun hisDeptTreeBaseJXFZRFastDaily(shapTime: String): ArrayList<DeptBean> {
        val url = HttpConstants.base_url + "system/hisSysDept/hisDeptTreeBaseJXFZRFastDaily"
        // The shapTime goes in a JSON body, unlike the count request, which uses query parameters.
        return RxHttp.postJson(url)
            .add("shapTime", shapTime)
            .toParser(PaperBoardDeptTreeParser()).await()
    }

    /* 部门论文数量*/
    suspend fun deptPaperCountMain(deptId: String, date: String, workDay: String): DeptPaperCountBean {
        val url = HttpConstants.base_url + "production/paperInfo/deptPaperCountMain"
        return RxHttp.get(url)
            .add("deptId", deptId)
            .add("date", date)
            .add("workDay", workDay)
            .toParser(PaperBoardDeptCountParser()).await()
    }


}
