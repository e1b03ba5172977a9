/*
 * Sends one GET for material codes whose query parameters depend on isMore, and returns the list
 * that RowResponseParser produces from the reply.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.MaterialCodeBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class MaterialCodeSearchRepository {

    /**
     * 获取物资编码
     */
    suspend fun materialCodeSearch(isMore: Boolean, projectId: String, pageNum: Int, keyWords: String): ArrayList<MaterialCodeBean> {
        val param = RxHttp.get(HttpConstants.base_url + "project/costConfigMaterial/costConfigMaterialList")
        // True sends a paged keyword search without projectId, so keyWords pipe with pageNum 2
        // becomes keyWords=pipe&isMore=true&pageNum=2&pageSize=20; false sends only isMore and
        // projectId, with no paging.
        if (isMore) {
            param.add("keyWords", keyWords)
                .add("isMore", isMore)
                .add("pageNum", pageNum)
                .add("pageSize", 20)
        } else param.add("isMore", isMore)
            .add("projectId", projectId)

        return param.toParser(object : RowResponseParser<ArrayList<MaterialCodeBean>>() {})
            .await()
    }
}
