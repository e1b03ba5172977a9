/*
 * Settlement screens use this view model to load a settlement's details, its detail rows, its
 * linked income and expense entries and the entries that can still be linked, and to submit the
 * settlement. Each method runs its repository call inside the base class's launch, with flags for
 * the loading indicator and error toasts. Most results reach the UI through LiveData fields. An
 * empty result never overwrites them, so observers keep the last non-empty value. Candidate
 * loading and submission instead post the numeric codes from the companion object, so the screen
 * must tell those two apart by value.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.bean.SettlementDetailsInfoBean
import com.dordalin.module_monitor.bean.SettlementListBean
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.rep.SettlementRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.FileUtils

class SettlementViewModel : BaseViewModel() {
    /**
     * Created lazily, so no repository exists until the first request runs.
     */
    private val rep: SettlementRepository by lazy { SettlementRepository() }

    companion object {
        /**
         * Codes given to postSuccessValue: 1 after candidate entries are loaded, 0 after a
         * submission is sent.
         */
        const val get_settlement_success = 1
        const val commit_success = 0
    }

    val settlementDetailsInfoBean = MutableLiveData<SettlementDetailsInfoBean>()
    val localFilePath = MutableLiveData<String>()
    val settlementList = MutableLiveData<ArrayList<SettlementListBean>>()

    val incomeList = MutableLiveData<ArrayList<SettlementListBean>>()
    val associateIncomeList = MutableLiveData<ArrayList<SettlementListBean>>()
    /**
     * This is a plain list rather than LiveData, so callers should read it only after
     * get_settlement_success arrives.
     */
    val toChooseSettlementList = ArrayList<SettlementListBean>()

    fun proIncomeTypeList() {
        // The income type dictionary lives in the shared MonitorChatConstants list, so it is
        // fetched only while that list is still empty.
        if (MonitorChatConstants.incomeTypeList.isNotEmpty()) {
            return
        }

        launch(
            isShowLoading = false,
            request = {
                val getIncomeTypeList = rep.queryDict("pro_income_type")

                if (getIncomeTypeList.isNotEmpty()) {
                    // The list is replaced only on a non-empty reply, so an empty reply leaves it
                    // empty and the next call fetches again.
                    MonitorChatConstants.incomeTypeList.clear()
                    MonitorChatConstants.incomeTypeList.addAll(getIncomeTypeList)
                }
            },
            showErrorToast = false
        )
    }
    fun querySettlementInfo(taskID: String, projectId: String) { // 查询结算信息
        launch(
            isShowLoading = true,
            request = {
                val querySettlementInfo = rep.querySettlementInfo(taskID, projectId)
                if (querySettlementInfo.isNotEmpty()) {
                    // Only the first returned record is shown. An empty reply shows a tip toast
                    // and keeps any earlier details.
                    settlementDetailsInfoBean.value=querySettlementInfo[0]
                }else{
                    "暂无结算信息".toastTipMiddle()
                }
            },
            showErrorToast = true)
    }

    fun querySettlementDetailList(taskID: String, projectId: String) { // 查询结算详细列表
        launch(
            isShowLoading = true,
            request = {
                val querySettlementDetailList = rep.querySettlementDetailList(taskID, projectId)
                if (querySettlementDetailList.isNotEmpty()) {
                    // An empty reply leaves the previous rows in the LiveData.
                    settlementList.value=querySettlementDetailList
                }
            },
            showErrorToast = true)
    }

    fun querySettlementIncomeList(execId: String, projectId: String) { // 查询结算关联的收入支出列表
        launch(
            isShowLoading = true,
            request = {
                val querySettlementIncomeList = rep.querySettlementIncomeList(execId, projectId)
                if (querySettlementIncomeList.isNotEmpty()) {
                    incomeList.value=querySettlementIncomeList
                }
            },
            showErrorToast = true)
    }

    fun getIncomeFillBySettlement(id: String) { // 获取结算已选择的关联收入支出
        launch(
            isShowLoading = true,
            request = {
                val querySettlementIncomeList = rep.getIncomeFillBySettlement(id)
                if (querySettlementIncomeList.isNotEmpty()) {
                    associateIncomeList.value=querySettlementIncomeList
                }
            },
            showErrorToast = true)
    }

    fun selectIncomeFillInProject(proId: String) { // 获取项目下可关联的收入支出
        launch(
            isShowLoading = true,
            request = {
                val queryIncomeInfoInProject = rep.selectIncomeFillInProject(proId)
                if (queryIncomeInfoInProject.isNotEmpty()) {
                    // The list is cleared only when new candidates arrive, yet the success code is
                    // posted either way. After an empty reply the screen sees the old candidates.
                    toChooseSettlementList.clear()
                    toChooseSettlementList.addAll(queryIncomeInfoInProject)
                }
                postSuccessValue(get_settlement_success)
            },
            showErrorToast = true)
    }

    fun submitSettlement(
        bean: SettlementDetailsInfoBean,
        execContent: String,
        execTime: String,
        deductionAmount: String,
        detailList: ArrayList<SettlementListBean>, //重要信息
        files: ArrayList<String>,
        incomeList: ArrayList<SettlementListBean>,
        incomeIdList: ArrayList<String>
        ) {
        launch(
            isShowLoading = true,
            request = {
                val serverFileBeans = ArrayList<ServerFileBean>()

                for (filePath in files){
                    // Uploads run one at a time in the order of files, so serverFileBeans keeps
                    // that order for the submit call.
                    val uploadFile = rep.uploadFile(filePath)
                    serverFileBeans.add(uploadFile)
                }

                for (detail in detailList) {
                    // This changes the caller's own beans: each row's selectId is overwritten with
                    // its signId before the rows are sent.
                    detail.selectId= detail.signId
                }

                rep.submitSettlement(bean, execContent, execTime, deductionAmount, detailList, serverFileBeans, incomeList, incomeIdList)
                postSuccessValue(commit_success)
            },
            showErrorToast = true)
    }

    fun downloadDocFile(bean: ServerFileBean){
        launch(loadingMessage = "正在下载...", request = {
            val downloadFile = rep.downloadDocFile(bean)
            if (FileUtils.isFileExists(downloadFile) && FileUtils.getLength(downloadFile) > 0) {
                // The path is published only if the downloaded file exists and has a length above
                // zero; otherwise a failure toast is shown.
                localFilePath.value = downloadFile
            } else {
                "下载失败".toastFailedMiddle()
            }
        }, error = {}, showErrorToast = true)
    }
}
