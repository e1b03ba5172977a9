/*
 * Loads pages of plan tasks awaiting approval and sends pass or reject decisions through a lazily
 * created repository, exposing the list as LiveData and reporting each outcome as one of the
 * numeric codes in the companion object.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.rep.PlanApproveRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class PlanApproveViewModel: BaseViewModel() {
    private val rep by lazy { PlanApproveRepository() }

    val planApproveList = MutableLiveData<ArrayList<PlanTaskBean>>()

    /**
     * Each call assigns the fetched page as the whole list value rather than appending to it, and
     * failure passes code 0 with the error's message.
     */
    fun planList(pageNum: Int) {
        launch(showLoading = false, block = {
            val planList = rep.planList(pageNum)
            planApproveList.value = planList
        }, error = {
            postErrorValue(query_plan_approve_list_failed, it.getErrorMsg())
        }, showSuccessToast = false)
    }

    fun taskPlanPass(bean: PlanTaskBean) {
        launch(msg = "正在通过...", block = {
            rep.taskPlanPass(bean)
            postSuccessValue(pass_success)
        }, error = {
            postErrorValue(pass_failed)
        }, showSuccessToast = true)
    }

    /**
     * Reports code 3 on success or 4 on failure, with no error message.
     */
    fun taskPlanBack(id: String, backReason: String) {
        launch(msg = "正在驳回...", block = {
            rep.taskPlanBack(id, backReason)
            postSuccessValue(reject_success)
        }, error = {
            postErrorValue(reject_failed)
        }, showSuccessToast = true)
    }

    /**
     * These codes tell which request succeeded or failed.
     */
    companion object {
        const val query_plan_approve_list_failed = 0
        const val pass_success = 1
        const val pass_failed = 2
        const val reject_success = 3
        const val reject_failed = 4
    }
}
