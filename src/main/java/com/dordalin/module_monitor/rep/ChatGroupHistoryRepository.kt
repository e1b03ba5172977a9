/*
 * Fetches the whole department list in one suspend call with no parameters, parsed with
 * DataResponseParser rather than a paged row parser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import rxhttp.RxHttp
import rxhttp.RxHttpNoBodyParam
import rxhttp.await
import rxhttp.toParser

class ChatGroupHistoryRepository {

    suspend fun deptList(
    ): ArrayList<DeptBean> {
        // No paging, user or filter parameter is added, so the request is identical on every call.
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%ssystem/dept/list", HttpConstants.base_url))
        return param.toParser<ArrayList<DeptBean>>(object :
            DataResponseParser<ArrayList<DeptBean>>() {}).await()
    }
}
