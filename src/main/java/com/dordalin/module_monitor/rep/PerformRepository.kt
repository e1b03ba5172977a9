/*
 * Fetches the user count from the production tip endpoint in a single suspend GET with no
 * parameters, parsed into a UserCountBean by DataResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.UserCountBean
import rxhttp.RxHttp
import rxhttp.toParser

class PerformRepository {
    suspend fun getUserCount(): UserCountBean {
        val url = "${HttpConstants.base_url}production/tip/getUserCount"
        val request = RxHttp.get(url)
        return request.toParser(object : DataResponseParser<UserCountBean>() {}).await()
    }
}
