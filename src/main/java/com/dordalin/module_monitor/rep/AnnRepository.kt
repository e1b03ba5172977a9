/*
 * Wraps three announcement backend calls as suspend functions: each builds an RxHttp GET from
 * HttpConstants.base_url, parses the body with a data or row response parser, and suspends until
 * the result arrives. The class holds no state, so the calls need no particular order.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.AnnBean
import com.drarerix.lib_utils.util.StringUtils
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class AnnRepository {

    // 公告类型
    suspend fun queryNoticeType(): ArrayList<DataDictBean> =
        RxHttp
            .get(HttpConstants.base_url + "system/dict/data/type/notice_type")
            .toParser<DataResponseParser<ArrayList<DataDictBean>>>()
            .await()

    // 公告列表
    suspend fun annList(pageNum : Int,annunciateType: String): ArrayList<AnnBean> =
        RxHttp
            .get(HttpConstants.base_url + "perform/ann/annunciate/list")
            .run {
                // An empty annunciateType leaves the parameter out entirely rather than sending a
                // blank value.
                if (!StringUtils.isEmpty(annunciateType)) {
                    add("annunciateType", annunciateType)
                }
                add("pageNum", pageNum)
                // Page size is fixed at 20; callers choose only the page number.
                add("pageSize", 20)
                this
            }
            .toParser<RowResponseParser<ArrayList<AnnBean>>>()
            .await()

    // 全部已读
    suspend fun annAllRead(): String =
        RxHttp
            .get(HttpConstants.base_url + "perform/ann/annunciate/allRead/1")
            .toParser<DataResponseParser<String>>()
            .await()
}
