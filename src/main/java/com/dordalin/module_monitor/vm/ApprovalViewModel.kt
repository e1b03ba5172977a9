/*
 * Loads two counters for the review screen, each in its own launch call with logging and error
 * display turned off. The ERP count is posted as a string under get_erp_num_success, while the
 * user counts are set directly on userCountBean.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.UserCountBean
import com.dordalin.module_monitor.rep.ApprovalRepository
import com.drarerix.lib_base.base.BaseViewModel

/***
 * 审核页面
 */

class ApprovalViewModel : BaseViewModel() {
    val userCountBean= MutableLiveData<UserCountBean>()
    private val rep by lazy {
        ApprovalRepository()
    }

    fun getErpNum() {
        launch(isLog = false,
            request = {
                val erpNum = rep.getErpNum()
                postSuccessValue(get_erp_num_success, erpNum.toString())
            }, showError = false)
    }
    /**
     * setValue is used here, so the request block must run on the main thread.
     */
    fun getUserCount() {
        launch(isLog = false,
            request = {
               val userCount=rep.getUserCount()
                userCountBean.value =userCount
            }, showError = false)
    }
    companion object {
        const val get_erp_num_success = 0
    }
}
