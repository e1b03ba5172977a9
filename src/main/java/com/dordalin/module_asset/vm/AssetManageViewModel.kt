/*
 * Backs the asset management screen: it loads the user's responsible projects into a plain list,
 * loads pages of assets into LiveData, and starts asset transfer and status change workflows. Both
 * workflow methods first fetch the available process definitions, then start a process with the
 * first definition's id, or show a toast when none exists. Outcomes reach observers as base class
 * success and error values keyed by the companion codes.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.rep.AssetManageRepository
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ProBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.net.getErrorMsg

/**
 * Description：资产管理
 *
 */
class AssetManageViewModel : BaseViewModel() {

    private val rep: AssetManageRepository by lazy { AssetManageRepository() }

    val assetList = MutableLiveData<ArrayList<AssetBean>>()
    /**
     * Held as a plain list, not LiveData, so observers learn of a change from
     * FIND_MY_MANAGE_PRO_SUCCESS and then read the list directly.
     */
    val myManageProList = ArrayList<ProBean>()

    companion object {
        const val FAILED_QUERY_ASSET_LIST = 0
        const val ASSET_TRANSFER_SUCCESS = 1
        const val ASSET_STATE_CHANGE_SUCCESS = 2
        const val FIND_MY_MANAGE_PRO_SUCCESS = 3
    }

    /**
     * 我的负责项目
     */
    fun findMyManageProject() {
        launch(
            block = {
                rep.findMyManageProject().run {
                    // An empty result keeps the earlier contents instead of clearing them, yet the
                    // success code below is still posted, so readers then see the previous
                    // projects.
                    if (this.isNotEmpty()) {
                        myManageProList.clear()
                        myManageProList.addAll(this)
                    }
                    postSuccessValue(FIND_MY_MANAGE_PRO_SUCCESS)
                }
            },
            loading = false,
            isShowToast = false
        )
    }

    /**
     * 资产列表
     */
    fun assetInfoList(
        pageNum: Int,
        code: String,
        name: String,
        searchProjectIds: String,
        category: String,
        maker: String,
        spec: String,
        status: String,
        projectName: String,
        makerCode: String,
        supplier: String,
        materialCode: String,
        stationName: String,
        mygoods: String
    ) {
        // Passes all fourteen filters through unchanged; the fetched page replaces assetList's
        // value rather than appending to it.
        launch(
            block = {
                val assetList = rep.assetInfoList(
                    pageNum,
                    code,
                    name,
                    searchProjectIds,
                    category,
                    maker,
                    spec,
                    status,
                    projectName,
                    makerCode,
                    supplier,
                    materialCode,
                    stationName,
                    mygoods
                )
                this@AssetManageViewModel.assetList.value = assetList
            },
            error = {
                postErrorValue(FAILED_QUERY_ASSET_LIST, it.getErrorMsg())
            },
            loading = false,
            isShowToast = false
        )
    }

    /**
     * 资产转移 :liableUserId负责人id;remarks:备注;targetProjectId:目标项目id;targetProjectName:目标项目名称
     */
    fun assetTransfer(
        assetBean: AssetBean,
        liableUserId: String,
        remarks: String,
        targetProjectId: String,
        targetProjectName: String
    ) {
        launch(
            block = {
                rep.workflowProcessListTransfer().run {
                    // When no transfer process is defined, only a toast appears and no success
                    // value is posted, so the caller gets no completion signal.
                    if (isEmpty()) {
                        "暂未查询到流程".toastTipMiddle()
                    } else {
                        // Only the first listed definition is used; any further definitions are
                        // ignored.
                        val definitionId = this[0].definitionId
                        rep.startProcessTransfer(
                            definitionId,
                            assetBean,
                            liableUserId,
                            remarks,
                            targetProjectId,
                            targetProjectName
                        )
                        // Posted only after startProcessTransfer returns; the "0" payload marks a
                        // transfer, while assetStateChange posts "1" under its own code.
                        postSuccessValue(ASSET_TRANSFER_SUCCESS,"0")
                    }
                }
            },
            loading = true,
            isShowToast = true
        )
    }

    /**
     * 资产状态变更 :operator经办人;remarks:备注;assetsStatus2:修改后的变更后的资产状态
     */
    fun assetStateChange(
        assetBean: AssetBean,
        operator: String,
        remarks: String,
        assetsStatus2: String
    ) {
        launch(
            block = {
                rep.workflowProcessListStateChange().run {
                    if (isEmpty()) {
                        "暂未查询到流程".toastTipMiddle()
                    } else {
                        // Mutates the caller's AssetBean before the request, storing the operator
                        // as its user name, so the change stays on that object even if starting
                        // the process fails.
                        assetBean.myUserName=operator//经办人用户名
                        val definitionId = this[0].definitionId
                        rep.startProcessStateChange(
                            definitionId,
                            assetBean,
                            operator,
                            remarks,
                            assetsStatus2
                        )
                        postSuccessValue(ASSET_STATE_CHANGE_SUCCESS,"1")
                    }
                }
            },
            loading = true,
            isShowToast = true
        )
    }


}
