/*
 * Fetches an examine's details, its norm details, its deductions and their per-norm history from
 * ExamineDetailsRepository, publishing each result to its own LiveData. examineDetails and
 * normDetails first fill the shared rule list in MonitorChatConstants when it is empty, so the
 * rules are present before the details that go with them are published. Only examineDetails turns
 * off the loading and error flags and routes failures to postErrorValue with REQUEST_FAILED; the
 * other three methods turn both flags on.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.bean.ExamineBean
import com.dordalin.module_monitor.bean.ExamineDetailsBean
import com.dordalin.module_monitor.bean.NormDetailsBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.ExamineDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class ExamineDetailsViewModel : BaseViewModel() {

    private val rep: ExamineDetailsRepository by lazy { ExamineDetailsRepository() }

    val examineDetailsBean = MutableLiveData<ExamineDetailsBean>()
    val normDetailsBean = MutableLiveData<NormDetailsBean>()
    /**
     * Filled by deductList() with all deductions of an examine, while deductList below is filled
     * by deductHistoryList for one norm.
     */
    val totalDeductList = MutableLiveData<ArrayList<DeductScoreBean>>()
    val deductList = MutableLiveData<ArrayList<DeductScoreBean>>()
    val examineBean = MutableLiveData<ExamineBean>()

    companion object {
        const val REQUEST_FAILED = 0
    }

    fun examineDetails(examineId: String) {
        launch(isShowLoading = false, block = {
            // Rule data source is cached globally and only fetched once
            if (MonitorChatConstants.rulesDataSourceList.isEmpty()) {
                // A fetch that returns no rules leaves the list empty, so the next call fetches
                // them again.
                val rules = rep.rulesDataSource()
                MonitorChatConstants.rulesDataSourceList.clear()
                MonitorChatConstants.rulesDataSourceList.addAll(rules)
            }
            val bean = rep.examineDetails(examineId)
            val list = rep.examineRecord(examineId)
            examineDetailsBean.value = bean
            if (list.isNotEmpty()) {
                // examineDetailsBean is set only after both fetches succeed, so a failing
                // examineRecord publishes neither value. Only the first record is published, and
                // an empty result leaves any earlier examineBean in place.
                examineBean.value = list.first()
            }
        },
            error = {
                postErrorValue(REQUEST_FAILED, it.errorMsg)
            },
            isShowError = false)
    }

    fun deductList(examineId: String) {
        launch(block = {
            val list = rep.deductList(examineId)
            totalDeductList.value = list
        },
            isShowLoading = true,
            isShowError = true)
    }

    fun deductHistoryList(examineId: String, normId: String) {
        launch(block = {
            val list = rep.deductHistoryList(examineId, normId)
            deductList.value = list
        },
            isShowLoading = true,
            isShowError = true)
    }

    fun normDetails(normId: String) {
        launch(block = {
            // Rule data source is cached globally and only fetched once
            if (MonitorChatConstants.rulesDataSourceList.isEmpty()) {
                val rules = rep.rulesDataSource()
                MonitorChatConstants.rulesDataSourceList.clear()
                MonitorChatConstants.rulesDataSourceList.addAll(rules)
            }
            val bean = rep.normDetails(normId)
            normDetailsBean.value = bean
        },
            isShowLoading = true,
            isShowError = true)
    }
}
