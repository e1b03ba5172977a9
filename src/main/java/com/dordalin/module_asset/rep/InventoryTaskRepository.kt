/*
 * Fetches one page of inventory tasks as a suspending call and returns the rows of the response as
 * a list.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toRowsResponse

class InventoryTaskRepository {

    /**
     * 获取盘点列表
     */
    suspend fun inventoryTaskList(
        myTask: Boolean,
        pageNum: Int
    ): ArrayList<InventoryTaskBean> {
        // Drafts are always hidden and the page size is fixed at PAGE_SIZE, so only myTask and
        // pageNum change between calls; a failed request throws from await.
        return RxHttp.get(HttpConstants.base_url + "supplies/inventoryTask/inventoryTaskList")
            .add("myTask", myTask)
            .add("hideDrafts", true)
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .toRowsResponse<ArrayList<InventoryTaskBean>>()
            .await()
    }

}
