/*
 * Reads one page of application records for a single asset and record type through a suspending
 * GET, returning the list that the shared row parser yields.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.DepRecordBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class DepRecordRepository {

    /**
     * depType goes out under the field name type, next to assetsId and the pageNum and pageSize
     * paging fields.
     */
    suspend fun stopDepreciationRecordList(pageNum:Int,assetsId:String,depType:String): ArrayList<DepRecordBean> {
        return RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/mytypechange/queryapplyinfo")
            .add("assetsId",assetsId)
            .add("type",depType)
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .toParser<ArrayList<DepRecordBean>>(object : RowResponseParser<ArrayList<DepRecordBean>>() {})
            .await()
    }
}
