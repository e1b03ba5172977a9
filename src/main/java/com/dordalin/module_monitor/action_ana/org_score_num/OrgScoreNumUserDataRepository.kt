/*
 * Fetches the raters list from the taskUserRatersListGG endpoint with a suspending RxHttp GET, and
 * parses the body with OrgScoreNumUserDataRowsParser into an ArrayList of RaterBean.
 */
package com.dordalin.module_monitor.action_ana.org_score_num

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.RaterBean
import rxhttp.RxHttp
import rxhttp.toParser

class OrgScoreNumUserDataRepository {


    /**
     * 获取评分人列表
     */
    suspend fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int): ArrayList<RaterBean> {
        return RxHttp.get(HttpConstants.base_url + "perform/taskUserRaters/taskUserRatersListGG")
                .add("deptId", deptId)
                .add("qoType", qoType)
                .add("userId", userId)
                .add("page", pageNum)
                .add("pageNum", pageNum)
                .add("pageSize", 999)
                .toParser<ArrayList<RaterBean>>(OrgScoreNumUserDataRowsParser()).await()
    }
}
