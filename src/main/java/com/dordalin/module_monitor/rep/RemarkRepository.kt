/*
 * Wraps two suspending GET calls: a paged remark list filtered by well, and the well category
 * dictionary. Each call builds an RxHttp request on HttpConstants.base_url, parses the body with
 * the given parser and suspends in await. The class keeps no state.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.RemarkBean
import rxhttp.RxHttp
import rxhttp.toParser

/**
 * 描述　: 项目评论 数据管理类
 *
 */
class RemarkRepository {
    //查询评论列表
    suspend fun queryRemark(pageNum: Int, wellId: String): ArrayList<RemarkBean> {
        // Page size is fixed at 20, and pageNum is sent unchanged.
        return RxHttp
            .get("${HttpConstants.base_url}monitor/remark/config/list")
            .add("wellId", wellId)
            .add("page", pageNum)
            .add("limit", 20)
            .toParser(object : RowResponseParser<ArrayList<RemarkBean>>() {})
            .await()
    }

    //查询井类别
    suspend fun queryWellCategory(): ArrayList<DataDictBean> {
        return RxHttp.get("${HttpConstants.base_url}system/dict/data/type/sys_1600")
            .toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }



}
