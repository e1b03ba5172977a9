/*
 * Asks the server for the to-do list through one suspending GET, and RxHttp's SimpleParser
 * converts the reply into a BaseProcessBean of String; the anonymous subclass keeps that generic
 * type available at runtime.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.base.BaseProcessBean
import com.dordalin.module_asset.constants.AssetApiService
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class CarRepository {

    suspend fun findToDo(): BaseProcessBean<String> {
        return RxHttp.get(HttpConstants.base_url + AssetApiService.TO_DO_LIST)
            .toParser<BaseProcessBean<String>>(object : SimpleParser<BaseProcessBean<String>>() {}).await()
    }
}
