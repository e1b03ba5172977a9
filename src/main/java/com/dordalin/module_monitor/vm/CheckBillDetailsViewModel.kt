/*
 * Fetches check bill details and extended check records, and downloads server files, through a
 * lazily built repository, writing each result into its LiveData for observers. Every request goes
 * through BaseViewModel's launch with error display on; each value is set inside the block, so a
 * request that throws leaves the earlier value unchanged.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.CheckBillBean
import com.dordalin.module_library.bean.CheckRecordBean
import com.dordalin.module_library.bean.ServerFileBean
import com.dordalin.module_monitor.rep.CheckBillDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel

class CheckBillDetailsViewModel : BaseViewModel() {

    /**
     * Built on first use, so the repository exists only once a request runs.
     */
    private val rep by lazy { CheckBillDetailsRepository() }

    /**
     * Nullable, since the repository's download result is stored as returned.
     */
    val downloadFilePath = MutableLiveData<String?>()

    /**
     * 文件下载
     */
    fun downloadFile(bean: ServerFileBean) {
        launch("正在下载文件", block = {
            downloadFilePath.value = rep.downloadFile(bean)
        }, isShowError = true)
    }

    fun checkBillDetails(assetID: String) {
        launch(isShowLoading = true, block = {
            checkBillBean.value = rep.checkBillDetails(assetID)
        }, isShowError = true)
    }

    val checkBillBean = MutableLiveData<CheckBillBean>()

    fun checkExtendBillRecordDetails(mainId: String, batchId: String) {
        launch(isShowLoading = true, block = {
            checkRecordList.value = rep.checkExtendBillRecordDetails(mainId, batchId)
        }, isShowError = true)
    }
    val checkRecordList = MutableLiveData<ArrayList<CheckRecordBean>>()



    val isTransferOrStateChangeSuccess = MutableLiveData<Boolean>()

    companion object {
        const val ASSET_TRANSFER_SUCCESS = 1
    }

}
