/*
 * Reads a month's filling calendar for a set of users from either a normal or a dev path, and
 * lists or submits man-hour confirmations for a date. Each of the four calls builds its request on
 * HttpConstants.base_url, parses the reply with DataResponseParser and suspends in await.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.DateFillBean
import com.dordalin.module_monitor.bean.ManHourConfirmRecordBean
import rxhttp.RxHttp
import rxhttp.toParser

class MyFillCalendarRepository {
    suspend fun myFillingCalendar(month: String, userIds: String): ArrayList<DateFillBean> {
        // month and userIds go into the query string as given; no formatting or checks happen
        // here.
        return RxHttp.get(HttpConstants.base_url + "project/summary/myFillingCalendar")
            .add("month", month)
            .add("userIds", userIds)
            .toParser(object : DataResponseParser<ArrayList<DateFillBean>>() {})
            .await()
    }

    //开发
    suspend fun myFillingCalendarDev(month: String, userIds: String): ArrayList<DateFillBean> {
        // Sends the same query as myFillingCalendar, but to the /dev sub-path.
        return RxHttp.get(HttpConstants.base_url + "project/summary/myFillingCalendar/dev")
            .add("month", month)
            .add("userIds", userIds)
            .toParser(object : DataResponseParser<ArrayList<DateFillBean>>() {})
            .await()
    }

    suspend fun myConfirmRecordList(confirmDate: String): ArrayList<ManHourConfirmRecordBean> {
        // Posts confirmDate in a JSON body and parses the reply into a list of confirmation
        // records.
        return RxHttp.postJson(HttpConstants.base_url + "project/incomWork/confirmList")
            .add("confirmDate", confirmDate)
            .toParser(object : DataResponseParser<ArrayList<ManHourConfirmRecordBean>>() {})
            .await()
    }

    suspend fun manHourConfirm(confirmDate: String): String {
        // Sends the same JSON body shape as myConfirmRecordList; only the path differs, and the
        // reply is returned as a String.
        return RxHttp.postJson(HttpConstants.base_url + "project/incomWork/incomWorkConfirm")
            .add("confirmDate", confirmDate)
            .toParser(object : DataResponseParser<String>() {})
            .await()
    }

}
