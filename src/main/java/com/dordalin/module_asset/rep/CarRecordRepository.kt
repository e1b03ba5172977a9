/*
 * Fetches one page of car records matching a car number keyword through a suspending GET,
 * returning the list that the shared row parser yields from the reply.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.CarRecordBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CarRecordRepository {

    /**
     * The keyword is sent as carNumber, and pageSize is fixed at AppConstants.PAGE_SIZE, so
     * callers move through results by changing pageNum only.
     */
    suspend fun queryRecord(pageNum:Int,appQueryKeyword: String): ArrayList<CarRecordBean> {
        return RxHttp.get(HttpConstants.base_url + "supplies/cheftyasset/config/car/query")
            .add("carNumber", appQueryKeyword)
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .toParser<ArrayList<CarRecordBean>>(object : RowResponseParser<ArrayList<CarRecordBean>>() {}).await()
    }


}
