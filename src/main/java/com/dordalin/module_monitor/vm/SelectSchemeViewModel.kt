/*
 * Fetches one page of income fill-in project settlements that match a project, income type, check
 * status and fill-time window, and hands the page to observers through settlementList.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.SettlementListBean
import com.dordalin.module_monitor.rep.SelectSchemeRepository
import com.drarerix.lib_base.base.BaseViewModel

class SelectSchemeViewModel : BaseViewModel() {

    private val rep by lazy { SelectSchemeRepository() }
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
            // Each call replaces the LiveData value with the page just fetched, so observers see
            // only the latest page and must merge pages themselves when pageNum goes past the
            // first.
            settlementList.value = list
        }
    }

    companion object {
        const val add_success = 0
    }
}
