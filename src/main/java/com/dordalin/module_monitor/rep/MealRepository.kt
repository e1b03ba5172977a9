/*
 * Wraps the meal-ordering endpoints. Three GETs read the latest order, a day's menu and the
 * current user's orders for a day, and one JSON POST creates or updates an order. No state is kept
 * between calls, and dates pass through as the caller formats them.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.MealRecordBean
import com.dordalin.module_monitor.bean.MenuBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class MealRepository {

    /**
     * 点餐
     */

    suspend fun queryRecentList(): MealRecordBean =
        RxHttp.get(HttpConstants.base_url + "perform/userOrder/queryRecentList")
            .toParser(object : DataResponseParser<MealRecordBean>() {})
            .await()

    suspend fun menuPreview(fillDate: String): ArrayList<MenuBean> =
        RxHttp.get(HttpConstants.base_url + "perform/menuPreview/list")
            .add("fillDate", fillDate)
            .toParser(object : RowResponseParser<ArrayList<MenuBean>>() {})
            .await()

    /**
     * Uses the same endpoint as MealRecordRepository.mealRecord, but it is filtered by fillDate
     * instead of paged, so no pageNum or pageSize is sent.
     */
    suspend fun userMealRecord(fillDate: String): ArrayList<MealRecordBean> =
        RxHttp.get(HttpConstants.base_url + "perform/userOrder/list")
            .add("fillDate", fillDate)
            .add("userId", UserInfoStore.getUserID())
            .toParser(object : RowResponseParser<ArrayList<MealRecordBean>>() {})
            .await()

    /**
     * All three meal counts, the remark and the reason go into the JSON body as strings. The
     * server's reply comes back as a String parsed by DataResponseParser.
     */
    suspend fun addOrUpdateMeal(
        fillDate: String,
        breakfastNum: String,
        lunchNum: String,
        dinnerNum: String,
        remark: String,
        addCancelReason: String
    ): String =
        RxHttp.postJson(HttpConstants.base_url + "perform/userOrder")
            .add("fillDate", fillDate)
            .add("breakfastNum", breakfastNum)
            .add("lunchNum", lunchNum)
            .add("dinnerNum", dinnerNum)
            .add("remark", remark)
            .add("addCancelReason", addCancelReason)
            .toParser(object : DataResponseParser<String>() {})
            .await()

}
