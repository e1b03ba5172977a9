/*
 * Groups four unrelated, stateless requests: the to-do list, counts for the current user, the
 * process definitions in category asset_car, and a car check flag. Each request is built, parsed
 * and awaited on its own, with no order needed between them.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.ProcessBean
import com.dordalin.module_library.bean.RedDotBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.net.DataResponseParser
import com.dordalin.module_library.net.RowResponseParser
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.toParser
import java.util.ArrayList

class AssetRepository {

    suspend fun toDoList(): ArrayList<String> {
        val param = RxHttp.get(HttpConstants.base_url + "workflow/process/todoList")
        param.add("pageNum", 1)
        // Only the first 1000 to-do entries are requested, and each row is parsed as a plain
        // String.
        param.add("pageSize", 1000)
        return param
                .toParser(object : RowResponseParser<ArrayList<String>>() {})
                .await()
    }

    suspend fun queryAllNum(): RedDotBean? {
        // The user id comes from UserInfoStore when the call is made.
        return RxHttp.postJson(HttpConstants.base_url + "supplies/cheftyasset/config/assetinfo/queryAllNum")
                .add("userId", UserInfoStore.getUserID())
                .toParser(object : DataResponseParser<RedDotBean>() {})
                .await()
    }

    suspend fun assetCarProcess(): ArrayList<ProcessBean> {
        return RxHttp.get(HttpConstants.base_url + "workflow/process/list")
                .add("pageNum", 1)
                .add("pageSize", AppConstants.PAGE_SIZE)
                .add("category", "asset_car")
                .toParser(object : RowResponseParser<ArrayList<ProcessBean>>() {})
                .await()
    }

    /**
     * No parameters are sent. The result is nullable, so callers must handle null separately from
     * false.
     */
    suspend fun queryCarRecord(): Boolean? {
        return RxHttp.get(HttpConstants.base_url + "supplies/cheftyasset/config/car/checkBack")
                .toParser(object : DataResponseParser<Boolean>() {})
                .await()
    }
}
