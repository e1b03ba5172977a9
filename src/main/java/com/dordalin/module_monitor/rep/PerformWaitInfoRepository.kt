/*
 * Loads one page of performance items waiting for the current user, through a suspend GET parsed
 * into a list of PerformWaitInfoBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import rxhttp.RxHttp
import rxhttp.toParser

class PerformWaitInfoRepository {
    suspend fun performWaitInfoList(pageNum: Int): ArrayList<PerformWaitInfoBean> {
        val url = "${HttpConstants.base_url}perform/taskApplyDetail/performwaitinfo"
        val dataRequest = RxHttp.get(url)
        // The user comes from UserInfoStore and not from a parameter, so callers page only by
        // pageNum.
        dataRequest.add("bindUserId", UserInfoStore.getUserID())
        dataRequest.add("pageNum", pageNum)
        // Page size is fixed at 20 here, and callers can change only pageNum.
        dataRequest.add("pageSize", 20)
        return dataRequest.toParser(object : DataResponseParser<ArrayList<PerformWaitInfoBean>>() {})
            .await()
    }
}
