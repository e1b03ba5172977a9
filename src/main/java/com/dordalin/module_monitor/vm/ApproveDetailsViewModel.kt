/*
 * Declares the result codes for withdrawing (0), agreeing (1) and rejecting (2) an approval, next
 * to a lazily created ApproveDetailsRepository.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.ApproveDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel

/***
 * 审批详情
 */

class ApproveDetailsViewModel : BaseViewModel() {
    private val approveDetailsRepository by lazy {
        ApproveDetailsRepository()
    }

    companion object {
        const val WITH_DRAW_SUCCESS = 0//撤回成功
        const val REJECT_SUCCESS = 2//驳回成功
        const val AGREE_SUCCESS = 1//同意成功
    }
}
