/*
 * Asks the server how many orders in a chat are waiting on the current user.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.bean.ChatInfoBean
import rxhttp.RxHttp
import rxhttp.toDataResponse

class OrderRecordRepository {

    suspend fun countWaitMe(chatInfoBean: ChatInfoBean): Int {
        // groupType "0" selects the instruction-order count and any other value selects the
        // department count. groupType is also sent as a query parameter.
        return RxHttp.get(if (chatInfoBean.groupType == "0") HttpConstants.base_url + "production/instruction/order/countWaitMe" else HttpConstants.base_url + "production/dept/order/countWaitMe")
            .add("chatId", chatInfoBean.chatId)
            .add("groupType", chatInfoBean.groupType)
            .toDataResponse<Int>()
            .await()
    }
}
