/*
 * Loads one page of type "99" announcements. The caller pages through them twenty at a time by
 * passing pageNum.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.AnnBean
import rxhttp.RxHttp
import rxhttp.RxHttpNoBodyParam
import rxhttp.await
import rxhttp.toParser

class CarAnnDetailsRepository {
    suspend fun carAnnList(
        pageNum: Int
    ): ArrayList<AnnBean> {
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/ann/annunciate/list", HttpConstants.base_url))
        // The page size is fixed at 20, so the caller advances pageNum by one for each further
        // page; no filterTime flag is sent.
        param.add("pageNum",pageNum)
            .add("pageSize", 20)
            .add("annunciateType","99")

        return param.toParser<ArrayList<AnnBean>>(object :
            RowResponseParser<ArrayList<AnnBean>>() {}).await()
    }
}
