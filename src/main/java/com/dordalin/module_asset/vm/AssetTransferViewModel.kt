/*
 * Backs the asset transfer screen: it loads one asset into the observable assetBean and submits a
 * transfer. A transfer first looks up a workflow process, starts it through the repository, then
 * posts ASSET_TRANSFER_SUCCESS through postSuccessValue.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.rep.AssetTransferRepository
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class AssetTransferViewModel : BaseViewModel() {

    /**
     * Created lazily, on the first call to either method.
     */
    private val rep: AssetTransferRepository by lazy { AssetTransferRepository() }

    val assetBean = MutableLiveData<AssetBean>()

    companion object {
        const val ASSET_TRANSFER_SUCCESS = 0
    }

    fun assetDetails(assetID: String) {
        launch(isLoading = true, block = {
            val resultBean = rep.assetDetails(assetID)
            assetBean.value = resultBean
        }, isShowError = true)
    }

    fun assetTransfer(
        assetBean: AssetBean,
        liableUserId: String,
        liableUserName: String,
        remarks: String,
        targetProjectId: String,
        targetProjectName: String
    ) {
        launch(isLoading = true, block = {
            val resultList = rep.workflowProcessListTransfer()
            if (resultList.isEmpty()) {
                "暂未查询到流程".toastTipMiddle()
                // The labeled return ends only the launched block, so no transfer starts and no
                // success code is posted.
                return@launch
            }
            assetBean.myUserName = liableUserName
            val process = resultList[0]
            rep.startProcessTransfer(
                process.definitionId,
                assetBean,
                liableUserId,
                remarks,
                targetProjectId,
                targetProjectName
            )
            postSuccessValue(ASSET_TRANSFER_SUCCESS, "0")
        }, isShowError = true)
    }
}
