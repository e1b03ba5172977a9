/*
 * Runs the same paged settlement query as the scheme screen but through
 * SelectSettlementAmountRepository, passing page number, project id, income type, check status and
 * fill-time bounds unchanged and posting the returned list to settlementList.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.SettlementListBean
import com.dordalin.module_monitor.rep.SelectSettlementAmountRepository
import com.drarerix.lib_base.base.BaseViewModel

class SelectSettlementAmountViewModel : BaseViewModel() {

    private val rep by lazy { SelectSettlementAmountRepository() }
    val settlementList = MutableLiveData<ArrayList<SettlementListBean>>()

    fun selectIncomeFillInProject(
        pageNum: Int,
        proId: String,
        incomeType: String,
        checkStatus: String,
        fillTimeStart: String,
        fillTimeEnd: String
    ) {
        launch(isShowDialog = false, isStatueLayout = true) {
            val list = rep.selectIncomeFillInProject(pageNum, proId, incomeType, checkStatus, fillTimeStart, fillTimeEnd)
            // Setting value replaces the previous page rather than appending to it.
            settlementList.value = list
        }
    }

    companion object {
        const val add_success = 0
    }
}
