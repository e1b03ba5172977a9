/*
 * Fetches the email list filtered by opinionType "1" and parses it into EmailBean items. The
 * filter is fixed here, so callers cannot ask for other types.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.EmailBean
import rxhttp.RxHttp
import rxhttp.toParser

class MyReportListRepository {

    suspend fun reportList(): ArrayList<EmailBean> {
        return RxHttp.get(HttpConstants.base_url + "system/email/emailAllList")
            .add("opinionType","1")
            .toParser(object : DataResponseParser<ArrayList<EmailBean>>() {})
            .await()
    }


}
