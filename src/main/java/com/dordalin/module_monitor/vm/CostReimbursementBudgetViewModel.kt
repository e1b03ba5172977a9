/*
 * Retrieves the reimbursement budget totals for one project. costPackageBudgetList sends the
 * project to the repository inside launch and publishes the bean through
 * costPackageBudgetTotalBean. A failure instead posts QUERY_LIST_FAILED with the error text and
 * leaves the LiveData untouched.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.CostReimbursementBudgetTotalBean
import com.dordalin.module_monitor.rep.CostReimbursementBudgetRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class CostReimbursementBudgetViewModel : BaseViewModel() {

        /**
         * Holds a CostReimbursementBudgetTotalBean despite its name. It stays empty until the
         * first successful request, and a failed request does not clear it.
         */
        val costPackageBudgetTotalBean = MutableLiveData<CostReimbursementBudgetTotalBean>()

        companion object {
                const val QUERY_LIST_FAILED = 0
        }

        private val rep: CostReimbursementBudgetRepository by lazy { CostReimbursementBudgetRepository() }

        fun costPackageBudgetList(proBean: ProBean) {
                launch(block = {
                        val bean = rep.costPackageBudgetList(proBean)
                        costPackageBudgetTotalBean.value = bean
                }, onError = {
                        postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
                })
        }
}
