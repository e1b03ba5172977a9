/*
 * Drives an asset details screen: it loads an asset's details and downloads its server files into
 * LiveData, and starts either a transfer or a state-change workflow. Both workflow methods first
 * fetch the matching process list, take the first entry's definitionId to start the process, and
 * report success through postSuccessValue with a code from the companion object. An empty process
 * list only shows a toast.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.rep.AssetDetailsRepository
import com.dordalin.module_library.bean.AssetBean
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class AssetDetailsViewModel : BaseViewModel() {
    private val rep by lazy { AssetDetailsRepository() }

    val downloadFilePath = MutableLiveData<String>()

    val isTransferOrStateChangeSuccess=MutableLiveData<Boolean>()
    val assetBean=MutableLiveData<AssetBean>()



    companion object {
        /**
         * 资产领用成功
         */
        const val ASSET_TRANSFER_SUCCESS = 1
        // Code passed to postSuccessValue once a state-change workflow has started, alongside the
        // transfer code 1.
        const val ASSET_STATE_CHANGE_SUCCESS = 2
    }


    /**
     * 下载文件
     */
    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载文件", block = {
            val path = rep.downloadFile(bean)
            downloadFilePath.value=path
        }, isShowError = true)
    }


    fun assetDetails(assetID:String){
        launch(null, true, block = {
            val details = rep.assetDetails(assetID)
            assetBean.value=details
        }, isShowError = true)
    }

    /**
     * 领用流程
     */
    fun assetTransfer(assetBean: AssetBean,
                      liableUserId: String,
                      remarks: String,
                      targetProjectId: String){
        launch(null, true, block = {
            val list= rep.workflowProcessListTransfer()
            if(list.isEmpty()){
                "暂未查询到流程".toastTipMiddle()
            }else{
                // Only the first process definition is used; any further entries in the list are
                // ignored.
                val id=list[0].definitionId
                rep.startProcessTransfer(id,assetBean,liableUserId,remarks,targetProjectId)
                // Reached only after startProcessTransfer returns, so the success code is not
                // posted when starting the process throws.
                postSuccessValue(ASSET_TRANSFER_SUCCESS, "0")
            }
        }, isShowError = true)
    }

    /**
     * 变更流程
     */
    fun assetStateChange(assetBean: AssetBean,
                         operator: String,
                         remarks: String,
                         assetsStatus2: String){
        launch(null, true, block = {
            val list= rep.workflowProcessListStateChange()
            if(list.isEmpty()){
                "暂未查询到流程".toastTipMiddle()
            }else{
                val id=list[0].definitionId
                rep.startProcessStateChange(id,assetBean,operator,remarks,assetsStatus2)
                postSuccessValue(ASSET_STATE_CHANGE_SUCCESS, "1")
            }
        }, isShowError = true)
    }
}
