/*
 * Drives a screen that queries, confirms, rejects and batch-confirms info details by running
 * repository calls through the base launch helper. Query results are assigned to the two LiveData
 * fields, while the write actions report completion by posting one of the companion codes. Only
 * the details query posts a failure code itself; the other calls pass an empty error handler with
 * showErrorToast set.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.bean.SureInfoDetailsBean
import com.dordalin.module_monitor.rep.SureInfoDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class SureInfoDetailsViewModel : BaseViewModel() {

    /**
     * Codes passed to postSuccessValue or postErrorValue; each action uses a distinct value so an
     * observer can tell which request finished.
     */
    companion object {
        const val QUERY_LIST_FAILED = 0
        const val SURE_DETAIL_SUCCESS = 1
        const val REJECT_DETAIL_SUCCESS = 2
        const val BATCH_SURE_SUCCESS = 3
    }

    /**
     * Set by sureInfoDetailsByInfoID; assignment replaces the whole list rather than appending to
     * it.
     */
    val sureInfoDetailsList = MutableLiveData<ArrayList<SureInfoDetailsBean>>()
    val summaryList = MutableLiveData<ArrayList<FillBean>>()
    /**
     * Built on first use, so no repository is created until a request runs.
     */
    private val rep by lazy { SureInfoDetailsRepository() }

    /**
     * 根据须知提交后返回的infoID查询确认信息详情
     *
     * @param infoId 须知提交后返回的infoID
     */
    fun sureInfoDetailsByInfoID(infoId: String) {
        // Runs with no dialog or toast; on failure it posts QUERY_LIST_FAILED with the error
        // message, and the list keeps its previous value because the assignment never happens.
        launch(showDialog = false, block = {
            sureInfoDetailsList.value =
                rep.sureInfoDetailsByInfoID(infoId)
        }, error = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, showErrorToast = false)
    }

    /**
     * 确认信息
     *
     * @param infoId 须知提交后返回的infoID
     * @param projectId 项目id
     */
    fun sureDetails(infoId: String, projectId: String) {
        // SURE_DETAIL_SUCCESS is posted only after rep.sureDetails returns without throwing.
        launch(showDialog = true, block = {
            rep.sureDetails(infoId, projectId)
            postSuccessValue(SURE_DETAIL_SUCCESS)
        }, error = {}, showErrorToast = true)
    }

    /**
     * 驳回信息
     *
     * @param infoId 须知提交后返回的infoID
     * @param projectId 项目id
     * @param setRemark 备注信息
     */
    fun rejectDetails(infoId: String, projectId: String, setRemark: String) {
        launch(showDialog = true, block = {
            rep.rejectDetails(infoId, projectId, setRemark)
            postSuccessValue(REJECT_DETAIL_SUCCESS)
        }, error = {}, showErrorToast = true)
    }

    /**
     * 人数统计一览列表
     *
     * @param projectId 项目ID
     * @param fillStartTime 统计开始时间
     * @param fillEndTime 统计结束时间
     */
    fun summaryCountList(projectId: String, fillStartTime: String, fillEndTime: String) {
        // Failures here post no code, so summaryList simply keeps its previous value.
        launch(showDialog = true, block = {
            summaryList.value = rep.summaryCountList(projectId, fillStartTime, fillEndTime)
        }, error = {}, showErrorToast = true)
    }

    /**
     * 批量确认
     *
     * @param infoId 须知提交后返回的infoID
     * @param arrIds 批量确认选择
     */
    fun batchSure(infoId: String, arrIds: Array<String>) {
        // BATCH_SURE_SUCCESS is posted only after rep.batchSure returns without throwing.
        launch(showDialog = true, block = {
            rep.batchSure(infoId, arrIds)
            postSuccessValue(BATCH_SURE_SUCCESS)
        }, error = {}, showErrorToast = true)
    }
}
