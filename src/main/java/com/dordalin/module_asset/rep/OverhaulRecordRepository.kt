/*
 * Loads one page of overhaul records for a given asset and node type as a suspending call, and
 * returns the rows as OverhaulRecordBean items.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.OverhaulRecordBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toRowsResponse

class OverhaulRecordRepository {

    /**
     * 查询大修记录
     * @param assetsId 设备ID
     * @param nodeType 节点类型
     * @param pageNum   页码
     */
    suspend fun queryOverhaulRecord(
        pageNum: Int,
        assetsId: String,
        nodeType: String
    ): ArrayList<OverhaulRecordBean> {
        // Uses the same endpoint as the paged search in MaintainRecordRepository but filters by
        // assetsId instead of keyWords; the page size is fixed at PAGE_SIZE.
        return RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/overhaul/queryOverhaulNew")
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .add("assetsId", assetsId)
            .add("nodeType", nodeType)
            .toRowsResponse<ArrayList<OverhaulRecordBean>>()
            .await()
    }

}
