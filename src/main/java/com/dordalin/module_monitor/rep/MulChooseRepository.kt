/*
 * Fetches the current well stations from the same path as MonitorRepository.queryListCurWells,
 * always with isAnonymous "0", so callers here cannot choose the other mode.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_monitor.bean.node.WellStationBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 仓库数据接口请求方法之下都是挂起函数 只允许在协程或者挂起函数中使用调用
 */
class MulChooseRepository {

    suspend fun queryListCurWells(): ArrayList<WellStationBean> {
        return RxHttp.get(HttpConstants.base_url + "system/common/listCurWells")
            .add("isAnonymous", "0")
            .toParser(object : DataResponseParser<ArrayList<WellStationBean>>() {})
            .await()
    }

}
