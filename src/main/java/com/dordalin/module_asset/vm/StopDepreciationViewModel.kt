/*
 * Submits asset depreciation changes to the repository, either as a direct type-change application
 * or as a stop-depreciation workflow started from the first process definition found. Both
 * requests run through the base launch with a loading dialog and error toasts, and report
 * completion by posting APPLY_SUCCESS.
 */
package com.dordalin.module_asset.vm

import com.dordalin.module_asset.rep.StopDepreciationRepository
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class StopDepreciationViewModel : BaseViewModel(){

    private val rep: StopDepreciationRepository by lazy { StopDepreciationRepository() }

    companion object{
        /**
         * 申请成功
         */
        const val APPLY_SUCCESS:Int = 1
    }

    /**
     * Any type value gets APPLY_SUCCESS once the request returns, but only "2" (stop depreciation,
     * awaiting approval) and "3" (depreciation enabled) show a confirmation toast.
     */
    fun typeChangeApply(assetsId:String,type:String,operator:String,remarks:String,approveType:String){
        launch(
            isShowDialog = true,
            block = {
                rep.typeChangeApply(assetsId,type,operator,remarks,approveType)
                if (type=="2") {
                    "申请停止折旧成功，请等待审批".toastTipMiddle()
                } else if (type=="3") {
                    "启用折旧成功".toastTipMiddle()
                }
                postSuccessValue(APPLY_SUCCESS)

            },
            isShowErrorToast = true
        )
    }

    fun assetStopDep(assetBean: AssetBean, liableUserId:String, remarks:String, targetProjectId : String, targetProjectName : String){
        launch(
            isShowDialog = true,
            block = {
                val processArrayList = rep.workflowProcessListStopDep()
                if (processArrayList.isNullOrEmpty()) {
                    "暂未查询到流程".toastTipMiddle()
                } else {
                    // Only the first returned process definition is used. An empty or null list
                    // shows a no-process toast and posts nothing, so observers never get
                    // APPLY_SUCCESS in that case.
                    val definitionId = processArrayList[0].definitionId
                    rep.startProcessStopDep(definitionId, assetBean, liableUserId, remarks, targetProjectId, targetProjectName)
                    postSuccessValue(APPLY_SUCCESS,"0")
                }
            },
            isShowErrorToast = true
        )
    }

}
