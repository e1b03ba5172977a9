/*
 * Drives a car approval detail screen by loading its approval flow and requested asset list into
 * LiveData and by sending cancel, approve and reject actions through a lazily built repository.
 * Every request runs inside BaseViewModel.launch with a loading indicator. Successful actions are
 * reported through postSuccessValue with one of the companion codes, so a single observer can tell
 * which action finished.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.bean.AssetBeanSub
import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_asset.bean.FlowBean
import com.dordalin.module_asset.rep.CarApprovalDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastFailedMiddle

class CarApprovalDetailsViewModel : BaseViewModel() {

    /**
     * Built on first use, so the repository is only created once a request is actually made.
     */
    private val rep : CarApprovalDetailsRepository by lazy { CarApprovalDetailsRepository() }

    var flowBean : MutableLiveData<FlowBean> = MutableLiveData()

    var approvalAssetsList : MutableLiveData<ArrayList<AssetBeanSub>> = MutableLiveData() //申请资产列表

    /**
     * 获取流程节点信息
     */
    fun detailsOpro(procInsId: String) {
        launch(
            showLoading = true,
            block = {
                val res = rep.detailsOpro(procInsId)
                if (res.isCodeSuccess() && res.data != null){
                    flowBean.value = res.data!!
                }else{
                    // The fallback toast appears only when the response carries no message; a
                    // failure with a non-null msg shows no toast from this block.
                    if (res.msg == null)
                        "获取审批流程失败".toastFailedMiddle()
                }
            },
            showErrorMsg = true
        )
    }

    //取消流程
    fun stopProcess(procInsId: String){
        launch(
            showLoading = true,
            block = {
                val res = rep.stopProcess(procInsId)
                if (res.isCodeSuccess()){
                    // Observers receive 1 here, which tells them the cancel finished.
                    postSuccessValue(STOP_PROCESS_SUCCESS)
                }else{
                    if (res.msg == null)
                        "取消失败".toastFailedMiddle()
                }
            },
            showErrorMsg = true
        )
    }

    //同意
    fun completeOpro(approvalBean: CarApprovalListBean, comment: String){
        launch(
            showLoading = true,
            block = {
                val res = rep.competeOpro(approvalBean,comment)
                if (res.isCodeSuccess()){
                    // Observers receive 2, which tells them the approve finished.
                    postSuccessValue(COMPLETE_PROCESS_SUCCESS)
                }else{
                    if (res.msg == null)
                        "同意失败".toastFailedMiddle()
                }
            },
            showErrorMsg = true
        )
    }

    //拒绝
    fun rejectOpro(taskId: String,comment: String,procInsId: String){
        launch(
            showLoading = true,
            block = {
                val res = rep.rejectOpro(taskId,comment,procInsId)
                if (res.isCodeSuccess()){
                    // Observers receive 3, which tells them the reject finished.
                    postSuccessValue(REJECT_PROCESS_SUCCESS)
                }else{
                    if (res.msg == null)
                        "拒绝失败".toastFailedMiddle()
                }
            },
            showErrorMsg = true
        )
    }

    fun queryApprovalAssets(){
        launch(
            showLoading = true,
            block = {
                val res = rep.queryApprovalAssets()
                approvalAssetsList.value = res.results as ArrayList<AssetBeanSub>
            },
            showErrorMsg = false
        )
    }

    /**
     * These are distinct values from 1 to 3, one for each action, passed to postSuccessValue.
     */
    companion object{
        const val STOP_PROCESS_SUCCESS = 1
        const val COMPLETE_PROCESS_SUCCESS = 2
        const val REJECT_PROCESS_SUCCESS = 3
    }
}
