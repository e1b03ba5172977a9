/*
 * Groups four RxHttp suspend calls. Three GETs read dictionary entries by type, active users and
 * departments, and a JSON POST creates a group from string fields. Each call stands alone and
 * shares no state, and every reply goes through DataResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CreateGroupRepository {
    suspend fun queryDict(
        dictType: String
    ): ArrayList<DataDictBean> {
        // dictType goes into the URL path rather than a query parameter, so a value of "x"
        // requests system/dict/data/type/x.
        return RxHttp.get(HttpConstants.base_url+"system/dict/data/type/${dictType}")
            .toParser<ArrayList<DataDictBean>>(object: DataResponseParser<ArrayList<DataDictBean>>(){})
            .await()
    }

    suspend fun queryGroupMember(
    ): ArrayList<MemberBean> {
        // Only users with status 0 are asked for.
        return RxHttp.get(HttpConstants.base_url+"system/user/list2")
            .add("status", 0)
            .toParser<ArrayList<MemberBean>>(object: DataResponseParser<ArrayList<MemberBean>>(){})
            .await()
    }

    suspend fun deptList(
    ): ArrayList<DeptBean> {
        // No filter or paging parameters are sent, so the reply is the list exactly as the
        // endpoint returns it.
        return RxHttp.get(HttpConstants.base_url+"system/dept/list")
            .toParser<ArrayList<DeptBean>>(object: DataResponseParser<ArrayList<DeptBean>>(){})
            .await()
    }

    suspend fun createGroup(
        chatName: String,
        groupType: String,
        chatOrgId: String,
        groupUserIds: String,
        chatBlockId: String,
        chatProjectId: String
    ): MessageRecordBean {
        // Unlike the other calls this is a JSON body. groupUserIds is sent as one string rather
        // than an array, so the caller must supply any list already joined, and the reply is
        // parsed into a MessageRecordBean.
        return RxHttp.postJson(HttpConstants.base_url+"production/group")
            .add("groupType", groupType)
            .add("chatOrgId", chatOrgId)
            .add("chatName", chatName)
            .add("groupUserIds", groupUserIds)
            .add("chatBlockId", chatBlockId)
            .add("chatProjectId", chatProjectId)
            .toParser<MessageRecordBean>(object: DataResponseParser<MessageRecordBean>(){})
            .await()
    }
}
