/*
 * Runs a paged asset search and returns one page of AssetBean rows matching the search text.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class AssetsSearchRepository {
    suspend fun assetsSearch(pageNum:Int,appSearch:String): ArrayList<AssetBean> {
        return RxHttp.get(HttpConstants.base_url+"supplies/cheftyasset/config/assetinfo/list")
            .add("pageNum",pageNum)
            .add("pageSize",20)
            .add("appSearch",appSearch)
            .toParser(object : RowResponseParser<ArrayList<AssetBean>>(){}).await()
    }


}
