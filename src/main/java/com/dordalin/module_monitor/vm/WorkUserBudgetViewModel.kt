/*
 * Loads budget data for a ProBean through a lazily built repository: a worker summary into
 * workUserSumBean and a cost-work list into costWorkList. Each request runs in
 * BaseViewModel.launch with error display and dialog turned off. On failure, both post
 * QUERY_LIST_FAILED with the text from getErrorMsg, so the screen must watch for that error value
 * itself.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.ProCostWorkVoBean
import com.dordalin.module_monitor.bean.WorkUserSumBean
import com.dordalin.module_monitor.rep.WorkUserBudgetRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class WorkUserBudgetViewModel : BaseViewModel() {

    val workUserSumBean = MutableLiveData<WorkUserSumBean>()

    val costWorkList = MutableLiveData<ArrayList<ProCostWorkVoBean>>()


    private val rep: WorkUserBudgetRepository by lazy { WorkUserBudgetRepository() }


    fun workUserSum(proBean: ProBean) {
        launch(
            isShowError = false,
            block = {
                val bean = rep.workUserSum(proBean)
                workUserSumBean.value = bean
            }, error = {
                postErrorValue(QUERY_LIST_FAILED, getErrorMsg(it))
            }, isShowDialog = false
        )
    }


    fun costWorkAllList(proBean: ProBean) {
        launch(
            isShowError = false,
            block = {
                val list = rep.costWorkAllList(proBean)
                costWorkList.value = list
            }, error = {
                postErrorValue(QUERY_LIST_FAILED, getErrorMsg(it))
            }, isShowDialog = false
        )

    }

    /**
     * Both methods post this same code on failure, so observers cannot tell from the code alone
     * which request failed.
     */
    companion object {
        const val QUERY_LIST_FAILED = 0
    }
}
