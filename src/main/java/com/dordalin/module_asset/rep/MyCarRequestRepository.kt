/*
 * Fetches the current user's car requests page by page. It takes the user ID from UserInfoStore
 * and fixes the category to opro_tps_car.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_library.base.BaseProcessListBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toClass

class MyCarRequestRepository {

    suspend fun ownList(
        pageNum: Int
    ): BaseProcessListBean<CarApprovalListBean> {
        return RxHttp.get("")
            .add("oproUserId", UserInfoStore.getUserID())
            .add("pageNum", pageNum)
            .add("pageSize", AppConstants.PAGE_SIZE)
            .add("category", "opro_tps_car")
            .toClass<BaseProcessListBean<CarApprovalListBean>>()
            .await()
    }

}
