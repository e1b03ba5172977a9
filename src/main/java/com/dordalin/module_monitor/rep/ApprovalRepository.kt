/*
 * Fetches two figures from the shared base URL: an Int from the ERP audit-number endpoint via a
 * JSON POST, and a UserCountBean via a GET. Each call suspends until DataResponseParser yields the
 * typed result.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.UserCountBean
import rxhttp.RxHttp
import rxhttp.toParser

class ApprovalRepository {
    suspend fun getErpNum():Int{
        return RxHttp.postJson(HttpConstants.base_url+"uniout/innerErp/getAuditNum")
            .toParser(object : DataResponseParser<Int>(){}).await()
    }
    suspend fun getUserCount():UserCountBean{
        return RxHttp.get(HttpConstants.base_url+"production/tip/getUserCount")
            .toParser(object :DataResponseParser<UserCountBean>(){}).await()
    }
}
