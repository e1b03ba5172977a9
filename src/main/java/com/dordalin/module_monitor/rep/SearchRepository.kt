/*
 * Gives the search screen two sources of wells: a list read through WellBeanHelper, and a remote
 * list of current wells fetched with RxHttp and awaited.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.db.WellBeanHelper
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class SearchRepository {

    suspend fun queryAllWellBean() : List<CommonWellBean>{
        return WellBeanHelper.queryAllWellBean()
    }

    suspend fun queryListCurWells() : ArrayList<WellStationBean>{
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("isAnonymous","0")
            .toParser(object : DataResponseParser<ArrayList<WellStationBean>>(){})
            .await()
    }

}
