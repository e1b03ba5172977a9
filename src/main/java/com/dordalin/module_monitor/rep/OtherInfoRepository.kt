/*
 * Loads another user's details from system/user/{userId}, parsed as a MemberSubBean. It also sends
 * the same production/single request as OrgArchRepository.singleChat, through its own parser
 * class. The two calls are independent and share no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.bean.MemberSubBean
import com.dordalin.module_monitor.bean.MessageRecordBean

import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class OtherInfoRepository {
    suspend fun getUserInfo(userId: String): MemberSubBean {
        // The userId goes into the path as-is, not as a query parameter.
        val url = HttpConstants.base_url + "system/user/${userId}"
        return RxHttp.get(url)
            .toParser(OtherInfoUserParser()).await()
    }


    suspend fun singleChat(otherUserBean: MemberBean): MessageRecordBean {
        val url = HttpConstants.base_url + "production/single"
        return RxHttp.get(url)
            .add("otherUserId", otherUserBean.userId)
            .toParser(OtherInfoSingleChatParser()).await()
    }
}
