/*
 * Fetches the device cost budget total for one project and publishes it to observers.
 * costDeviceList runs the repository call inside BaseViewModel's launch and writes the result into
 * costWorkBudgetTotalBean. On failure it reports QUERY_LIST_FAILED and the exception's message
 * through postErrorValue.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.CostWorkBudgetTotalBean
import com.dordalin.module_monitor.rep.CostDeviceBudgetRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class CostDeviceBudgetViewModel : BaseViewModel() {


    val costWorkBudgetTotalBean = MutableLiveData<CostWorkBudgetTotalBean>()

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * Built on the first costDeviceList call rather than when the view model is constructed.
     */
    private val rep: CostDeviceBudgetRepository by lazy { CostDeviceBudgetRepository() }

    fun costDeviceList(proBean: ProBean) {
        launch(block = {
            val bean = rep.costDeviceList(proBean)
            costWorkBudgetTotalBean.value = bean
        }, onError = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        })
    }
}
