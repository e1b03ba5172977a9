/*
 * Serves inventory tasks: one call pages through the assets listed under a task, and the other
 * reports a scan against that task and returns the matching asset. Both take the task id from the
 * InventoryTaskBean, and each uses its own shared parser for the reply.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.InventoryTaskBean
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class InventoryAssetListRepository {

    //盘点台帐
    suspend fun inventoryAssetList(bean: InventoryTaskBean, pageNum: Int): ArrayList<AssetBean> {
        return RxHttp.get(HttpConstants.base_url + "supplies/inventoryTaskAssetsDetail/inventoryTaskAssetsDetailList")
            .add("taskId", bean.id)
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .toParser<ArrayList<AssetBean>>(object : RowResponseParser<ArrayList<AssetBean>>() {}).await()
    }

    /**
     * Unlike the GET above, this request goes out as a JSON body; a null assetBean still sends the
     * assetId field, only with an empty value, together with the raw scanMsg.
     */
    suspend fun scanAsset(bean: InventoryTaskBean,assetBean: AssetBean?,scanMsg:String): AssetBean {
        val result = RxHttp.postJson(HttpConstants.base_url + "supplies/inventoryTaskAssetsDetail/getInventoryTaskAssetsDetail")
            .add("taskId", bean.id)
            .add("assetId", assetBean?.id ?: "")
            .add("scanMsg", scanMsg)
            .toParser<AssetBean>(object : DataResponseParser<AssetBean>() {}).await()
        return result
    }
}
