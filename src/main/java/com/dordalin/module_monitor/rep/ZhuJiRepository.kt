/*
 * Posts the subsystem's type as the form field systemType and suspends until DataResponseParser
 * turns the response into a String.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.SubSystemBean
import rxhttp.RxHttp
import rxhttp.toParser

class ZhuJiRepository {
    suspend fun countBlockData(bean: SubSystemBean): String =
        RxHttp.postForm("").add("systemType", bean.subSystem)
            .toParser(object : DataResponseParser<String>() {}).await()

}
