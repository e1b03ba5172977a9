/*
 * Loads one page of state-change application records for one asset with a GET request, filtered by
 * asset id and a keyword.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.StateChangeRecordBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class StateChangeRecordRepository {
    /**
     * keyWords is sent as assetsName and type is fixed at 1, and RowResponseParser turns the reply
     * into the record list.
     */
    suspend fun stateChangeList(pageNum:Int,assetsId:String ,keyWords:String): ArrayList<StateChangeRecordBean> {
        return RxHttp.get(HttpConstants.base_url + "supplies/heftyasset/task/mytypechange/queryapplyinfo")
            .add("type",1)
            .add("assetsId",assetsId)
            .add("assetsName",keyWords)
            .add("pageNum",pageNum)
            .add("pageSize",AppConstants.PAGE_SIZE)
            .toParser(object : RowResponseParser<ArrayList<StateChangeRecordBean>>() {}).await()
    }

}
