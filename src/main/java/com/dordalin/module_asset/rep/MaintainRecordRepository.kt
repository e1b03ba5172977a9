/*
 * Queries overhaul records through two overloads of queryMaintainRecord: a paged, filtered search,
 * and a lookup by an old asset ID.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.OverhaulEditBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toRowsResponse

class MaintainRecordRepository {

    suspend fun queryMaintainRecord(
        nodeType: String,
        pageNum: Int,
        keyWords: String
    ): ArrayList<OverhaulEditBean> {
        // Filters by nodeType and keyWords, and returns the page given by pageNum with PAGE_SIZE
        // rows.
        return RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/overhaul/queryOverhaulNew")
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .add("nodeType", nodeType)
            .add("keyWords", keyWords)
            .toRowsResponse<ArrayList<OverhaulEditBean>>()
            .await()
    }

    /**
     * 通过ID查询维保记录
     * @param oldId 旧资产ID
     */
    suspend fun queryMaintainRecord(oldId: String): ArrayList<OverhaulEditBean> {
        // oldId is placed in the path and the page is fixed at 1, so only the first PAGE_SIZE rows
        // are requested.
        return RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/overhaul/selectOverhaulNewById/$oldId")
            .add("pageNum", 1)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .toRowsResponse<ArrayList<OverhaulEditBean>>()
            .await()
    }
}
