/*
 * Fetches the members of one chat, identified by chatId, through a single suspending GET and
 * returns them as a parsed list.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MemberBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class AllMembersRepository {
    suspend fun groupMembers(chatId: String): ArrayList<MemberBean> {
        return RxHttp.get(HttpConstants.base_url + "production/chat/members")
            .add("chatId", chatId)
            .toParser<ArrayList<MemberBean>>(object : DataResponseParser<ArrayList<MemberBean>>() {}).await()
    }
}
