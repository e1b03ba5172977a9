/*
 * Fetches one page of pending approval items for the logged-in user from the to-do list endpoint.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_library.base.BaseProcessListBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_asset.constants.AssetApiService
import com.dordalin.module_library.constants.HttpConstants
import rxhttp.RxHttp
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class ToDoApprovalRepository {
    /**
     * The user id is read from UserInfoStore at each call and category is fixed to one value.
     * SimpleParser maps the whole reply body to the process list bean.
     */
    suspend fun toDoList(pageNum:Int): BaseProcessListBean<CarApprovalListBean> {
        return RxHttp.get(HttpConstants.base_url + AssetApiService.TO_DO_LIST)
            .add("oproUserId",UserInfoStore.userID)
            .add("pageNum",pageNum)
            .add("pageSize",AppConstants.PAGE_SIZE)
            .add("category","opro_tps_car")
            .toParser(object : SimpleParser<BaseProcessListBean<CarApprovalListBean>>() {}).await()
    }

}
