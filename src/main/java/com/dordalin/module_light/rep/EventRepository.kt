/*
 * Loads one page of events for a single bid by GET. The time window goes in the reserve1 field,
 * the page size comes from AppConstants, and the response is parsed into a list wrapper of
 * EventBean.
 */
package com.dordalin.module_light.rep

import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.net.ResponseParser
import com.dordalin.module_light.bean.EventBean
import rxhttp.RxHttp
import rxhttp.toParser

class EventRepository {
    suspend fun getEventList(bid: String, page: Int, rangeTime: String): BaseListBean<EventBean> {
        return RxHttp.get("monitor/query/event/list")
            .add("bid", bid)
            .add("reserve1", rangeTime)
            .add("page", page)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser(object : ResponseParser<BaseListBean<EventBean>>() {})
            .await()
    }
}
