/*
 * Loads the same page of type "99" announcements as CarAnnDetailsRepository, with the same page
 * size of 20. It also adds filterTime=true to the query.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.AnnBean
import rxhttp.RxHttp
import rxhttp.RxHttpNoBodyParam
import rxhttp.await
import rxhttp.toParser

class CarAnnRepository {
    suspend fun carAnnList(
        pageNum: Int
    ): ArrayList<AnnBean> {
        val param: RxHttpNoBodyParam = RxHttp.get(String.format("%sperform/ann/annunciate/list", HttpConstants.base_url))
        // filterTime goes out as a boolean and is the only difference from
        // CarAnnDetailsRepository; pageNum passes through as given, so the caller owns paging.
        param
            .add("filterTime",true)
            .add("pageNum",pageNum)
            .add("pageSize", 20)
            .add("annunciateType","99")

        return param.toParser<ArrayList<AnnBean>>(object :
            RowResponseParser<ArrayList<AnnBean>>() {}).await()
    }
}
