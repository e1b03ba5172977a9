/*
 * Holds two independent GET calls that share no state. One loads the department tree as a DeptBean
 * list. The other requests production/single with the other member's userId and parses the reply
 * as a MessageRecordBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean

import java.util.ArrayList

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class OrgArchRepository {
    /* 顶层部门递归jsonList */
    suspend fun orgArch(): ArrayList<DeptBean> {
        val url = HttpConstants.base_url + "system/user/deptTree"
        return RxHttp.get(url)
            .add("status", 0)
            .add("ancestors", 101)
            .toParser(OrgArchDataParser()).await()
    }

    suspend fun singleChat(otherUserBean: MemberBean): MessageRecordBean {
        val url = HttpConstants.base_url + "production/single"
        return RxHttp.get(url)
            .add("otherUserId", otherUserBean.userId)
            .toParser(OrgArchSingleChatParser()).await()
    }
}
