/*
 * Loads read items page by page and confirms several of them at once, each as a suspend RxHttp
 * call awaited through a parser from this package.
 */
package com.dordalin.module_monitor.rep

import com.dordalin.module_library.constants.HttpConstants

import rxhttp.RxHttp
import rxhttp.toParser

class SureInfoRepository {

    /**
     * The page size is fixed at 20, and pageNum is passed through as given.
     */
    suspend fun sureInfoList(pageNum:Int) = RxHttp.get(HttpConstants.base_url + "project/sureInfo/sureInfoList")
        .add("queryType", 1)
        .add("pageNum", pageNum)
        .add("pageSize", 20)
        .toParser(SureInfoListParser())
        .await()

    suspend fun sureInfoOkBatch(ids:Array<String>)= RxHttp.postBody(HttpConstants.base_url + "project/sureInfo/sureInfoOKBatch")
        .setBody(ids)
        .toParser(SureInfoOkBatchDataParser())
        .await()
}
