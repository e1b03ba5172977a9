/*
 * Loads data for a fill calendar over HTTP: the caller's projects, one project's members, and one
 * month of fill entries. Each suspend function builds a GET on HttpConstants.base_url, parses the
 * body with a typed parser and suspends in await until the reply is parsed. The functions share no
 * state, so they can be called in any order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.DateFillBean
import com.dordalin.module_monitor.bean.MasterUserBean
import java.util.ArrayList
import rxhttp.RxHttp
import rxhttp.toParser

class ProFillCalendarRepository {
    suspend fun myProList(): ArrayList<ProBean> {
        val url = HttpConstants.base_url + "project/masterBase/masterBaseList"
        // Asking for page 1 with a pageSize of 999 pulls the list in one request; entries past 999
        // would not be returned.
        val result = RxHttp.get(url)
            .add("proNode", "2")
            .add("isMyProject", true) //项目筛选参数
            .add("pageNum", 1)
            .add("pageSize", 999)
            .toParser<ArrayList<ProBean>>(object :
                RowResponseParser<ArrayList<ProBean>>() {})
            .await()
        return result
    }

    suspend fun masterUserList(proID: String): ArrayList<MasterUserBean> {
        val url = HttpConstants.base_url + "project/masterUser/masterUserList"
        return RxHttp.get(url)
            .add("pageNum", 1)
            .add("pageSize", 999)
            .add("projectId", proID)
            .toParser<ArrayList<MasterUserBean>>(object :
                RowResponseParser<ArrayList<MasterUserBean>>() {})
            .await()
    }

    /**
     * Unlike the two list calls above, this call reads the body with DataResponseParser instead of
     * RowResponseParser.
     */
    suspend fun proFillingCalendar(month: String, userIds: String): ArrayList<DateFillBean> {
        val url = HttpConstants.base_url + "project/summary/myFillingCalendar"
        return RxHttp.get(url)
            .add("month", month)
            .add("userIds", userIds)
            .toParser<ArrayList<DateFillBean>>(object :
                DataResponseParser<ArrayList<DateFillBean>>() {})
            .await()
    }
}
