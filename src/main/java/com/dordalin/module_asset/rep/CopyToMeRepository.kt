/*
 * Fetches one page of items copied to the current user through a suspending GET, and RxHttp's
 * SimpleParser converts the reply into a BaseProcessListBean of CarApprovalListBean.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_library.base.BaseProcessListBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser
import rxhttp.wrapper.parse.SimpleParser

class CopyToMeRepository {

    suspend fun copyList(pageNum:Int): BaseProcessListBean<CarApprovalListBean> {
        // The user id is read from UserInfoStore.userID each time the method is called, and
        // category is always opro_tps_car.
        return RxHttp.get("")
            .add("oproUserId", UserInfoStore.userID)
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .add("category", "opro_tps_car")
            .toParser<BaseProcessListBean<CarApprovalListBean>>(object : SimpleParser<BaseProcessListBean<CarApprovalListBean>>() {})
            .await()
    }
}
