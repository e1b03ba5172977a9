/*
 * Fetches the current well stations and the event warning count. Both calls build their request on
 * HttpConstants.base_url, parse the reply with DataResponseParser into the declared type and
 * suspend in await.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.EventWarningNumBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 仓库数据接口请求方法之下都是挂起函数 只允许在协程或者挂起函数中使用调用
 */
class MonitorRepository {

    suspend fun queryListCurWells(isAnonymous: String): ArrayList<WellStationBean> {
        // isAnonymous goes into the query string as given; MulChooseRepository calls the same path
        // with it fixed to "0".
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("isAnonymous", isAnonymous)
            .toParser(object : DataResponseParser<ArrayList<WellStationBean>>() {})
            .await()
    }

    suspend fun queryEventWarningNumber(): EventWarningNumBean {
        // Posts an empty form, since this call sends no parameters.
        return RxHttp.postForm(HttpConstants.base_url + "monitor/events/query/num")
            .toParser(object : DataResponseParser<EventWarningNumBean>() {})
            .await()
    }


}
