/*
 * Fetches one page of parts whose name matches a search term by posting form fields to the parts
 * query endpoint, and parses the reply into a list wrapper of part beans.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class SearchRemarkRepository {
    /**
     * Suspends until the reply arrives, and a failed request or parse comes out of await as an
     * exception.
     */
    suspend fun queryParts(partsName: String,page:Int): BaseListBean<PartBean> {
        // The page size is fixed at 20 parts.
        return RxHttp.postForm(HttpConstants.base_url + "cheftyasset/config/parts/query")
            .add("partsName",partsName)
            .add("page",page)
            .add("limit",AppConstants.PAGE_SIZE)
            .toParser(object : ResponseParser<BaseListBean<PartBean>>() {}).await()
    }

}
