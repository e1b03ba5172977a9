/*
 * Fetches one page of asset transfer application records, filtered by asset id and name.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.TransferRecordBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import rxhttp.RxHttp
import rxhttp.toParser

class AssetTransferRecordRepository {

    /**
     * page goes out as pageNum with the fixed AppConstants.PAGE_SIZE, so callers advance page to
     * load more; type is always sent as 0.
     */
    suspend fun transferRecordList(page: Int, assetsId: String, assetsName: String) =
        RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/mytypechange/queryapplyinfo")
            .add("assetsId", assetsId)
            .add("type", 0)
            .add("assetsName", assetsName)
            .add("pageNum", page)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .toParser(object : RowResponseParser<java.util.ArrayList<TransferRecordBean>>() {}).await()
}
