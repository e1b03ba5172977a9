/*
 * Fetches one page of complaints, 20 rows per page, from either the user's own list or the full
 * list. The reply is parsed with RowResponseParser into ComplaintBean items.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.ComplaintBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * The class holds no state. Callers track the page number and pass it as pageNum on each call.
 */
class ComplaintListRepository {
    /**
     * 投诉列表
     */
    suspend fun complaintList(page: Int,isMy:Boolean) =
        RxHttp.get(
            //我的投诉
            if (isMy) HttpConstants.base_url + "production/complaints/records/myComplaintsList" else
            HttpConstants.base_url + "production/complaints/records/complaintsList"
        )
            .add("pageNum", page)
            .add("pageSize", 20)
            .toParser(object : RowResponseParser<ArrayList<ComplaintBean>>() {})
            .await()


}
