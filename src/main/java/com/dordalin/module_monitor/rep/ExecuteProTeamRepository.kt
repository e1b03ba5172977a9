package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.MasterUserBean
import rxhttp.RxHttp
import rxhttp.toClass

/**
 * Parses straight into BaseRowBean rather than through toDataResponse or toRowsResponse; one
 * request returns one page of at most 999 members.
 */
class ExecuteProTeamRepository {
    //项目组成员
    suspend fun masterUserList(proBean: ProBean, pageNum: Int) = RxHttp.get("${HttpConstants.base_url}project/masterUser/masterUserList")
        .add("pageNum", pageNum)
        .add("pageSize", 999)
        .add("projectId", proBean.id)
        .toClass<BaseRowBean<ArrayList<MasterUserBean>>>().await()
}
