/*
 * Backs an approval screen. queryApproveInfo fetches a page of approval items for the current user
 * and stores it in approveList, or posts QUERY_APPLY_OR_APPROVE_LIST_FAILED with the error
 * message. agreeOrRejectApprove sends a decision to CommonApproveRepository and then posts
 * AGREE_SUCCESS or REJECT_SUCCESS.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_asset.rep.CommonApproveRepository
import com.dordalin.module_library.base.BaseListBean
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class CommonApproveViewModel : BaseViewModel() {
    companion object {
        const val QUERY_APPLY_OR_APPROVE_LIST_FAILED = 2
        const val AGREE_SUCCESS = 0
        const val REJECT_SUCCESS = 1
        const val WITH_DRAW_SUCCESS = 3
    }

    private val rep: CommonApproveRepository by lazy { CommonApproveRepository() }
    val approveList: MutableLiveData<BaseListBean<ApproveBean>> = MutableLiveData()
    fun queryApproveInfo(page: Int) {
        // The user ID comes from UserInfoStore at call time, and each result replaces approveList
        // rather than merging with earlier pages.
        launch(loadRsp = {
            val bean = rep.queryApproveInfo(UserInfoStore.getUserID(), page)
            approveList.value = bean
        }, showLoading = false, loadErr = {
            postErrorValue(QUERY_APPLY_OR_APPROVE_LIST_FAILED, it.getErrorMsg())
        }, sendLoading = false)
    }

    /**
     * 同意或拒绝审批
     * @param actionFlag 同意为1  其他为拒绝
     */
    fun agreeOrRejectApprove(
        allocationId: String,
        actionFlag: Int,
        remarks: String,
        allocationType: Int
    ) {
        // Unlike the list query, this passes true for both loading flags and gives no loadErr
        // block.
        launch(loadRsp = {
            rep.agreeOrRejectApprove(allocationId, actionFlag, remarks, allocationType)
            if (actionFlag == 1) {
                postSuccessValue(AGREE_SUCCESS)
            } else {
                postSuccessValue(REJECT_SUCCESS)
            }
        }, showLoading = true, sendLoading = true)
    }

}
