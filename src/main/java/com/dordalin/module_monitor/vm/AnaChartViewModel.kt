/*
 * Loads chart series for analysis charts by sending each request to AnaChartRepository and
 * publishing the returned DataListBean list through one LiveData. Every public method takes the
 * same three strings and passes them unchanged to the repository method of the same name. It does
 * this inside the base class's launch, with the loading and error flags set to true, and then
 * stores the result in chartData. Because all methods write that single field, observers see only
 * the most recently delivered list, whichever request produced it.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.action_ana.DataListBean
import com.dordalin.module_monitor.rep.AnaChartRepository
import com.drarerix.lib_base.base.BaseViewModel

class AnaChartViewModel : BaseViewModel() {


    /**
     * Built on the first request and then reused by every method; Kotlin's default lazy
     * initialisation is synchronised, so concurrent first calls still create only one repository.
     */
    private val rep by lazy { AnaChartRepository() }


    /**
     * Single output for all chart queries: each successful call replaces the whole list. If two
     * requests overlap, the one that finishes last decides what observers see. Assigning value is
     * LiveData's setValue, which is only allowed on the main thread.
     */
    val chartData = MutableLiveData<ArrayList<DataListBean>>()

    companion object {
        const val add_success = 0
    }

    /**
     * Pattern shared by every method below. chartData is written only after the repository call
     * returns, so a call that throws inside the block skips the assignment and leaves the previous
     * list in place.
     */
    fun systemLoginTotalChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.systemLoginTotalChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    /**
     * Same flow as systemLoginTotalChart; only the repository method differs, so any change to the
     * loading or error flags has to be repeated in each of these methods.
     */
    fun queryPublicOrderForValidTimeTotalChart(
        deptId: String,
        qoType: String,
        selfDept: String
    ) {
        launch(isShowLoading = true, block = {
            val result = rep.queryPublicOrderForValidTimeTotalChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun queryUseTimeChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.queryUseTimeChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun queryAvgScoreChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.queryAvgScoreChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun groupFeedBack(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.groupFeedBack(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun personalFeedBack(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.personalFeedBack(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun orderOverTimesChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.orderOverTimesChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun paperInfoChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.paperInfoChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    /**
     * Arguments are forwarded in the same order as received, so the repository signature must keep
     * deptId, qoType, selfDept in that order.
     */
    fun operationRecordTotalChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.operationRecordTotalChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun orderTimeOutChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.orderTimeOutChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun performAnnotationNumsChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.performAnnotationNumsChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun dailyAnnotationNumChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.dailyAnnotationNumChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun paperNotPassChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.paperNotPassChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    /**
     * Like the others, a result here replaces whatever chart was last shown, even one of a
     * different kind.
     */
    fun securityCertificateChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.securityCertificateChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun attendExceptionChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.attendExceptionChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun mealNumChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.mealNumChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    fun orgScoreNumChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.orgScoreNumChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }

    /**
     * Last of the chart queries. Starting another chart before this one returns can still end with
     * this result in chartData if it arrives later.
     */
    fun docAlarmChart(deptId: String, qoType: String, selfDept: String) {
        launch(isShowLoading = true, block = {
            val result = rep.docAlarmChart(deptId, qoType, selfDept)
            chartData.value = result
        }, isShowError = true)
    }
}
