/*
 * Supports a maintenance record detail view by fetching one record into recordBean, deleting a
 * record and downloading attached files into downloadFilePath. Each action runs inside the base
 * class's launch with error toasts enabled. A delete is reported through postSuccessValue with
 * DELETE_MAINTAIN_SUCCESS.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.MaintainBean
import com.dordalin.module_asset.rep.MaintainRecordDetailsRepository
import com.dordalin.module_library.bean.ServerFileBean
import com.drarerix.lib_base.base.BaseViewModel

class MaintainRecordDetailsViewModel : BaseViewModel() {
    companion object {
        const val ADD_OVERHAUL_SUCCESS = 1
        const val ADD_MAINTAIN_SUCCESS = 2
        const val DELETE_OVERHAUL_SUCCESS = 3
        const val DELETE_MAINTAIN_SUCCESS = 4
    }
    private val rep: MaintainRecordDetailsRepository by lazy { MaintainRecordDetailsRepository() }
    val downloadFilePath = MutableLiveData<String>()
    val recordBean = MutableLiveData<MaintainBean>()

    fun queryMaintainDetails(id:String){
        launch(isShowLoading = true, block = {
            rep.queryMaintainDetails(id).let {
                // If nothing is found, recordBean keeps its previous value. Only the first record
                // is used.
                if(it.isNotEmpty()){
                    recordBean.value = it[0]
                }
            }
        }, isShowErrorToast = true)
    }

    fun deleteMaintain(id: String) {
        // The delete success code is posted only if deleteMaintain returns without throwing.
        launch("正在删除...", block = {
            rep.deleteMaintain(id)
            postSuccessValue(DELETE_MAINTAIN_SUCCESS)
        }, isShowErrorToast = true)
    }



    fun downloadFile(bean: ServerFileBean) {
        // Each finished download replaces the value of downloadFilePath.
        launch("正在下载文件", block = {
            val filePath = rep.downloadFile(bean)
            downloadFilePath.value = filePath
        }, isShowErrorToast = true)
    }
}
