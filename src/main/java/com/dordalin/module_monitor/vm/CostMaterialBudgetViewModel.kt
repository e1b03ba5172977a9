/*
 * Loads the material budget totals for one project and exposes them as LiveData. costMaterialList
 * runs the repository request inside launch and stores the returned bean in
 * costMaterialBudgetBean. Any failure becomes error code QUERY_LIST_FAILED plus a readable message
 * via postErrorValue.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.CostMaterialBudgetTotalBean
import com.dordalin.module_monitor.rep.CostMaterialBudgetRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

/**
 * 材料预算统计
 */
class CostMaterialBudgetViewModel : BaseViewModel() {


    val costMaterialBudgetBean = MutableLiveData<CostMaterialBudgetTotalBean>()

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    private val rep: CostMaterialBudgetRepository by lazy { CostMaterialBudgetRepository() }

    fun costMaterialList(proBean: ProBean) {
        launch(block = {
            val bean = rep.costMaterialList(proBean)
            costMaterialBudgetBean.value = bean
        }, onError = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        })
    }
}
