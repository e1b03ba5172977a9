/*
 * Dissolves a group chat by sending its chatId in a form-encoded PUT, returning the server's
 * parsed string reply.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class AloneChatRepository {
    suspend fun disSolve(chatId: String): String {

        return RxHttp.putForm(HttpConstants.base_url + "production/group/dissolve")
            .add("chatId",chatId)
            .toParser<String>(object : DataResponseParser<String>() {}).await()
    }
}
