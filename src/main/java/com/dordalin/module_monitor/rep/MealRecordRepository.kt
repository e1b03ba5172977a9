/*
 * Loads one page of the current user's meal order records, 20 per page. The user id is read from
 * UserInfoStore on every call, so each request uses whoever is stored at that moment. The reply is
 * parsed with RowResponseParser.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.MealRecordBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class MealRecordRepository {

    /**
     * 点餐记录
     */
    suspend fun mealRecord(pageNum: Int): ArrayList<MealRecordBean> =
        RxHttp.get(HttpConstants.base_url + "perform/userOrder/list")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : RowResponseParser<ArrayList<MealRecordBean>>() {})
            .await()
}
