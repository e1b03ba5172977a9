/*
 * Loads one page of alarms for a single bid by GET. alarmCategory is fixed to "0", the time window
 * goes in reserve1, the page size comes from AppConstants, and the response is parsed into a list
 * wrapper of WarningBean.
 */
package com.dordalin.module_light.rep

import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.net.ResponseParser
import com.dordalin.module_light.bean.WarningBean
import rxhttp.RxHttp
import rxhttp.toParser

class WarningRepository {
    suspend fun getWarningList(bid: String, page: Int, rangeTime: String): BaseListBean<WarningBean> {
        return RxHttp.get("hy/monitor/alarmList")
            .add("bid", bid)
            .add("alarmCategory", "0")
            .add("reserve1", rangeTime)
            .add("page", page)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser(object : ResponseParser<BaseListBean<WarningBean>>() {})
            .await()
    }
}
