/*
 * Posts to the same block-count endpoint as BlocksDataRepository but sends only the subsystem
 * taken from the given SubSystemBean, returning the result as a String.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.SubSystemBean
import rxhttp.RxHttp
import rxhttp.toParser

class BlocksParamRepository {
    suspend fun countBlockData(bean: SubSystemBean): String {
        return RxHttp.postForm(HttpConstants.base_url+"monitor/index/query/countblockdata")
            .add("systemType",bean.subSystem)
            .toParser(object : DataResponseParser<String>(){}).await()
    }


}
