/*
 * Fetches one announcement's detail with a GET, with the id joined onto the path, and parses it to
 * a String through AnnDetailsParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.toParser

class AnnDetailsRepository {
    /**
     * 公告详情
     */
    suspend fun annDetails(
        id: String?,
    ): String {
        // Kotlin string concatenation turns a null id into the text 'null', so the request goes to
        // '.../annunciate/null' instead of failing on the device.
        return RxHttp.get(HttpConstants.base_url + "perform/ann/annunciate/" + id)
            .toParser<String>(
                AnnDetailsParser()
            )
            .await()
    }
}
