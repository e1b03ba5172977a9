/*
 * Handles approval tasks over suspending form POSTs: one call acts on a pending allocation with an
 * action flag and remarks, and the other pages through approvals. Both return what the shared
 * response parser yields, and a failed request comes back to the caller as an exception from
 * await.
 */
package com.dordalin.module_asset.rep

import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.net.ResponseParser
import rxhttp.RxHttp
import rxhttp.await
import rxhttp.toParser

class CommonApproveRepository {

    suspend fun agreeOrRejectApprove(allocationId:String,actionFlag:Int,remarks:String,allocationType:Int): String {
        return RxHttp.postForm(HttpConstants.base_url + "heftyasset/task/recevetypechange/action")
            .add("allocationId",allocationId)
            .add("actionFlag", actionFlag)
            .add("remarks", remarks)
            .apply {
                // Only allocationType 2 sends approveType 2; any other value, such as 0 or 3,
                // sends approveType 1.
                if(allocationType == 2){
                    add("approveType",2)
                } else{
                    add("approveType",1)
                }
            }
            .toParser<String>(object : ResponseParser<String>() {}).await()
    }

    /**
     * The status field is always sent as 0, and paging uses page and limit, with limit fixed at
     * AppConstants.PAGE_SIZE.
     */
    suspend fun queryApproveInfo(accountId:String,page:Int): BaseListBean<ApproveBean> {
        return RxHttp.postForm(HttpConstants.base_url + "heftyasset/task/recevetypechange/myapprove")
            .add("status", 0)
            .add("page", page)
            .add("limit", AppConstants.PAGE_SIZE)
            .toParser<BaseListBean<ApproveBean>>(object : ResponseParser<BaseListBean<ApproveBean>>() {}).await()
    }
}
