/*
 * Passes a ProBean to the repository's appJudgecount and posts the returned bean to dataBean for
 * observers.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.AppExecuteOrBudgetDataBean
import com.dordalin.module_monitor.rep.BudgetRepository
import com.drarerix.lib_base.base.BaseViewModel

class BudgetViewModel : BaseViewModel() {

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * Set only after the repository call returns, so a failed call leaves the previous value in
     * place.
     */
    val dataBean = MutableLiveData<AppExecuteOrBudgetDataBean>()

    private val rep by lazy { BudgetRepository() }


    fun appJudgecount(proBean: ProBean) {
        launch({
            val appExecuteOrBudgetDataBean = rep.appJudgecount(proBean)
            dataBean.value = appExecuteOrBudgetDataBean
        }, {
        })

    }
}
