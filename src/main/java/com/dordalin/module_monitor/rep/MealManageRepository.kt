/*
 * Loads one page of meal orders grouped by date, 20 per page, using the caller's pageNum, and
 * parses the GET reply with DataResponseParser into a list of MealDateBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.MealDateBean
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class MealManageRepository {

    /**
     * 根据日期获取对应的餐
     */
    suspend fun allListByDate(pageNum: Int): ArrayList<MealDateBean> =
        RxHttp.get(HttpConstants.base_url + "perform/userOrder/allListByDate")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toParser(object : DataResponseParser<ArrayList<MealDateBean>>() {})
            .await()
}
