/*
 * Pages through the project master list and looks up dictionary entries by type. The two suspend
 * GETs are independent: the list uses RowResponseParser with 20 per page, and the lookup uses
 * DataResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toParser

class ProManagerRepository {
    suspend fun proList(pageNum: Int): ArrayList<ProBean> {
        val url = HttpConstants.base_url + "project/masterBase/masterBaseList"
        return RxHttp.get(url)
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser<ArrayList<ProBean>>(object :
                RowResponseParser<ArrayList<ProBean>>() {})
            .await()
    }

    suspend fun queryDict(dictType: String): ArrayList<DataDictBean> {
        // dictType is part of the path, not a query parameter: "x" becomes
        // .../system/dict/data/type/x, so it must be a value that is valid inside a URL path.
        val url = HttpConstants.base_url + "system/dict/data/type/" + dictType
        return RxHttp.get(url)
            .toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }
}
