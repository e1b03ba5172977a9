/*
 * Requests the package budget totals for one project and hands them to observers through
 * costPackageBudgetBean. Errors are reported as QUERY_LIST_FAILED with the message from
 * getErrorMsg, and the bean is left unchanged.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.CostPackageBudgetTotalBean
import com.dordalin.module_monitor.rep.CostPackageBudgetRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class CostPackageBudgetViewModel : BaseViewModel() {


    val costPackageBudgetBean = MutableLiveData<CostPackageBudgetTotalBean>()

    companion object {
        // Passed to postErrorValue so observers can recognise a failed list query. Each of these
        // view models defines its own code, and all of them use 0.
        const val QUERY_LIST_FAILED = 0
    }

    private val rep: CostPackageBudgetRepository by lazy { CostPackageBudgetRepository() }

    fun costPackageBudgetList(proBean: ProBean) {
        launch(block = {
            val bean = rep.costPackageBudgetList(proBean)
            costPackageBudgetBean.value = bean
        }, onError = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        })
    }
}
