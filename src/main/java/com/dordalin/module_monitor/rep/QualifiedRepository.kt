/*
 * Posts a qualification result for one paper record, found by its id, and returns the parsed reply
 * as a String.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.PaperInfoBean
import rxhttp.RxHttp
import rxhttp.toParser

class QualifiedRepository {
    suspend fun qualified(
        bean: PaperInfoBean,
        paperResult: String,
        notPassMsg: String
    ): String {
        val url = HttpConstants.base_url + "production/paperInfo/paperInfoIsQualified"
        // postJson sends the id, paperResult and notPassMsg fields in a JSON body, and the call
        // suspends in await until the reply is parsed.
        return RxHttp.postJson(url)
            .add("id", bean.id)
            .add("notPassMsg", notPassMsg)
            .add("paperResult", paperResult)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }
}
