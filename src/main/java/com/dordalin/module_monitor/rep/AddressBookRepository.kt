/*
 * Loads the contact list and opens a one-to-one chat, each through a single suspending GET whose
 * body is parsed into beans.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class AddressBookRepository {
    suspend fun addressBook(): ArrayList<MemberBean> {

        // Both filters are fixed, status 0 and deptId 101, so every call sends the same query.
        return RxHttp.get(HttpConstants.base_url + "system/user/list2")
            .add("status", 0)
            .add("deptId", 101)
            .toParser<ArrayList<MemberBean>>(object : DataResponseParser<ArrayList<MemberBean>>() {}).await()
    }

    suspend fun singleChat(otherUserBean: MemberBean): MessageRecordBean {

        // Only the other member's userId is sent. It is read from the given MemberBean, and the
        // reply is parsed as a MessageRecordBean.
        return RxHttp.get(HttpConstants.base_url + "production/single")
            .add("otherUserId", otherUserBean.userId)
            .toParser<MessageRecordBean>(object : DataResponseParser<MessageRecordBean>() {}).await()
    }
}
