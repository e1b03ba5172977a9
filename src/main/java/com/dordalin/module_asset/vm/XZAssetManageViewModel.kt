/*
 * Backs an asset management screen: it loads the projects the user manages, fetches a page of
 * assets filtered by a set of strings, and starts transfer or state-change workflows. Each method
 * runs its repository call through the base class's launch. Outcomes are reported as integer codes
 * from the companion object via postSuccessValue or postErrorValue, except asset pages, which
 * arrive through assetList. Transfer and state change both fetch a workflow process list first and
 * start the process with the first entry's definitionId.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_asset.rep.XZAssetManageRepository
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ProBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.net.getErrorMsg

class XZAssetManageViewModel : BaseViewModel() {

    /**
     * Created on first use, then shared by every call in this view model.
     */
    private val rep : XZAssetManageRepository by lazy {
        XZAssetManageRepository()
    }

    //资产列表
    val assetList = MutableLiveData<ArrayList<AssetBean>>()
    //我管理的项目列表数据
    val myManageProList = arrayListOf<ProBean>()


    /**
     * Each code is distinct, so an observer can tell which operation a posted value came from.
     */
    companion object {
        // 查询资产列表失败
        const val FAILED_QUERY_ASSET_LIST = 0x00

        // 资产转移成功
        const val ASSET_TRANSFER_SUCCESS = 0x01

        // 资产状态更改成功
        const val ASSET_STATE_CHANGE_SUCCESS = 0x02

        // 获取我管理的项目列表成功
        const val FIND_MY_MANAGE_PRO_SUCCESS = 0x03
    }

    /**
     * 我管理的项目列表
     */
    fun findMyManageProject() {
        launch(
            isShowDialog = false,
            block = {
                val proList = rep.findMyManageProject()
                if (proList.isNotEmpty()) {
                    // The list is replaced only when the result is non-empty, so an empty result
                    // keeps the old entries while success is still posted.
                    myManageProList.clear()
                    myManageProList.addAll(proList)
                }
                postSuccessValue(FIND_MY_MANAGE_PRO_SUCCESS)
            },
            isShowErrorToast = false
        )
    }

    /**
     * pageNum and every filter string go to the repository unchanged and in this order.
     */
    fun assetInfoList(
        pageNum:Int,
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
        mygoods: String

    ){
        // Errors are not toasted here; observers get FAILED_QUERY_ASSET_LIST with the error
        // message instead.
        launch(
            isShowDialog = false,
            block = {
                val list = rep.assetInfoList(pageNum, code, name, searchProjectIds, category, maker, spec, status, projectName, makerCode, supplier, materialCode, mygoods)
                assetList.value = list
            },
            error = {
                postErrorValue(FAILED_QUERY_ASSET_LIST, it.getErrorMsg())
            },
            isShowErrorToast = false
        )
    }

    fun assetTransfer(assetBean: AssetBean, liableUserId: String, remarks: String,targetProjectId: String,targetProjectName: String){
        launch(
            isShowDialog = true,
            block = {
                //查询资产转移流程，拿到流程id，发起流程
                val workflowProcessList = rep.workflowProcessListTransfer()
                if(workflowProcessList.isNullOrEmpty()){
                    "暂未查询到流程".toastTipMiddle()
                }else{
                    // Only the first process is used. If the list is empty, only a toast is shown
                    // and no code is posted.
                    val pdId = workflowProcessList[0].definitionId
                    //发起流程
                    rep.startProcessTransfer(pdId,assetBean,liableUserId, remarks, targetProjectId,targetProjectName)
                    postSuccessValue(ASSET_TRANSFER_SUCCESS,"0")
                }
            },
            isShowErrorToast = true
        )
    }

    fun assetStateChange(assetBean: AssetBean, operator: String, remarks: String,assetsStatus2: String){
        launch(
            isShowDialog = true,
            block = {
                //查询资产状态更改流程，拿到流程id，发起流程
                val workflowProcessList = rep.workflowProcessListStateChange()
                if(workflowProcessList.isNullOrEmpty()){
                    "暂未查询到流程".toastTipMiddle()
                }else{
                    //发起流程
                    assetBean.myUserName = operator
                    // assetBean already has myUserName set to operator, so the bean sent to the
                    // workflow carries it too.
                    val pdId = workflowProcessList[0].definitionId
                    rep.startProcessStateChange(pdId,assetBean,operator, remarks, assetsStatus2)
                    postSuccessValue(ASSET_STATE_CHANGE_SUCCESS,"1")
                }
            },
            isShowErrorToast = true
        )
    }
}
