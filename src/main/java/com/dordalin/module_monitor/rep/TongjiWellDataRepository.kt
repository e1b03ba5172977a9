/*
 * Requests the block index configuration list with a form POST and returns it wrapped in a
 * BaseListBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.net.ResponseParser
import com.dordalin.module_monitor.bean.SubSystemBean
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

/**
 * 井数据
 */
class TongjiWellDataRepository {

    suspend fun queryTech(

    ): BaseListBean<SubSystemBean> {
        return RxHttp.postForm(
            ""
        ).add("page", 1).add("limit", 999).add("code", "MONITOR-INDEX-BLOCK-CONFIG").let {
            it.toParser<ResponseParser<BaseListBean<SubSystemBean>>>().await()
        }
    }

}
