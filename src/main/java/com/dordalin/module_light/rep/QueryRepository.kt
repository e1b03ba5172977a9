/*
 * Fetches the current well list for system type "0716" with one POST form request that sends no
 * paging values, and parses the response into a list wrapper of WellBean.
 */
package com.dordalin.module_light.rep

import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.net.ResponseParser
import com.dordalin.module_light.bean.WellBean
import rxhttp.RxHttp
import rxhttp.toParser

class QueryRepository {
    suspend fun listCurWells(): BaseListBean<WellBean> {
        return RxHttp.postForm("platf/common/listCurWells")
            .add("sysType", "0716").toParser(object : ResponseParser<BaseListBean<WellBean>>() {})
            .await()
    }
}
