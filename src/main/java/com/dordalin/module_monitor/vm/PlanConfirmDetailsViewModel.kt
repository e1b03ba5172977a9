/*
 * Fetches a plan's task list and its percent value for a user id into LiveData, and sends a plan
 * confirmation. Each call wraps its repository work in the inherited launch; a confirmation
 * reports success through SUCCESS_CONFIRM rather than stored data.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.rep.PlanConfirmDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel

class PlanConfirmDetailsViewModel : BaseViewModel() {
    val taskList = MutableLiveData<ArrayList<PlanTaskBean>>()
    val planPercent = MutableLiveData<String>()
    /**
     * Created on first use, so no repository exists until a request method runs.
     */
    private val rep: PlanConfirmDetailsRepository by lazy { PlanConfirmDetailsRepository() }
    fun previewForSure(usid: String) {
        launch(isShowLoading = true, block = {
            taskList.value = rep.previewForSure(usid)
        }, error = {
        }, isShowError = true)
    }
    fun countPlanPercentSource(usid: String) {
        launch(isShowLoading = false, block = {
            planPercent.value = rep.countPlanPercentSource(usid)
        }, error = {
        }, isShowError = true)
    }
    /**
     * postSuccessValue runs only after rep.planConfirm returns, so a throw from the repository
     * skips the success signal.
     */
    fun planConfirm(confirmedPercent: String, confirmedUserId: String) {
        launch(isShowLoading = true, block = {
            rep.planConfirm(confirmedPercent, confirmedUserId)
            postSuccessValue(SUCCESS_CONFIRM)
        }, error = {
        }, isShowError = true)
    }

    companion object {
        const val SUCCESS_CONFIRM: Int = 1
        const val QUERY_TASK_LIST_FAILED: Int = 0
    }
}
