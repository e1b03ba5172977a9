/*
 * Builds the query for monitoring events, choosing filters by inType, and always appends paging of
 * 20 rows.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.EventBean
import com.drarerix.lib_utils.util.TimeUtils
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 监察事件数据仓库
 * */
class EventRepository {


    suspend fun queryHistoryEvent(
        bids: String?,
        eventCategory: Int,
        pageNum: Int,
        inType: Int,
        eventTime: String?
    ): ArrayList<EventBean>? {
        return RxHttp.get(HttpConstants.base_url + "monitor/events/query/list")
            .apply {
                // inType 0 ignores bids, eventCategory and eventTime and asks for today from
                // midnight until now. It sends today's date in yyyy-MM-dd, then " 00:00:00 - ",
                // then the current time in the default TimeUtils format. inType 1 passes the
                // caller's filters unchanged, and any other value sends only paging.
                when(inType){
                    0->{
                        add(
                            "eventTime",
                            TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd")) + " 00:00:00 - " + TimeUtils.getNowString()
                        )
                    }
                    1->{
                        add("bids", bids)
                        add("eventCategory", eventCategory)
                        add("eventTime", eventTime)
                    }
                }
                // Paging is added after the when block, so every inType, including unmatched
                // values, still sends pageNum and pageSize.
                add("pageNum", pageNum)
                add("pageSize", 20)
            }
            .toParser(object : RowResponseParser<ArrayList<EventBean>>() {})
            .await()

    }
}
