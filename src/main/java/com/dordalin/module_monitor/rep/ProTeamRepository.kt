/*
 * Fetches one page of a project's members for a team view, sending only the project's id and
 * asking for up to 999 members per page.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.MasterUserBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class ProTeamRepository {
    suspend fun masterUserList(proBean: ProBean, pageNum: Int): BaseRowBean<ArrayList<MasterUserBean>> {
        val url = HttpConstants.base_url + "project/masterUser/masterUserList"
        return RxHttp.get(url)
            .add("pageNum", pageNum)
            .add("pageSize", 999)
            .add("projectId", proBean.id)
            .toParser(object : SimpleParser<BaseRowBean<ArrayList<MasterUserBean>>>() {})
            .await()
    }
}
