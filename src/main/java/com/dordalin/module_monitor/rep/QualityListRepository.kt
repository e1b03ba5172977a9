/*
 * Loads the quality-type dictionary and pages of quality-exception records, each as one suspending
 * GET whose parsed body await returns.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_monitor.bean.QualityBean
import rxhttp.RxHttp
import rxhttp.toParser

class QualityListRepository {

    suspend fun queryQualityTypeList(): ArrayList<DataDictBean> {
        return RxHttp.get(HttpConstants.base_url + "system/dict/data/type/quality_type")
            .toParser(object : DataResponseParser<ArrayList<DataDictBean>>() {})
            .await()
    }

    /**
     * Page size is fixed at 20, so callers only advance pageNum. Rows go through RowResponseParser
     * rather than DataResponseParser.
     */
    suspend fun qualityList(pageNum:Int): ArrayList<QualityBean> {
        return RxHttp.get(HttpConstants.base_url + "production/qualityexception/list")
            .add("pageNum",pageNum)
            .add("pageSize",20)
            .toParser(object : RowResponseParser<ArrayList<QualityBean>>() {})
            .await()
    }

}
