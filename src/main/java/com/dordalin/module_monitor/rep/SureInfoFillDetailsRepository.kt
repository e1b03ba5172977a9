/*
 * Fetches the filled information-source entry for a mainId with a GET request and decodes it into
 * a FillBean.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants

import rxhttp.RxHttp
import rxhttp.toParser

class SureInfoFillDetailsRepository {

    /**
     *按mainId查询对应填写信息源
     */
    suspend fun sureInfoFillDetails(mainId: String) = RxHttp.get(HttpConstants.base_url + "project/summary/queryListByMainId")
        .add("mainId", mainId)
        .toParser(SureInfoFillDetailsDataParser())
        .await()
}
