/*
 * Fetches one page of an asset's transfer records without a loading indicator and publishes it
 * through the transferRecordList LiveData, or on error posts QUERY_LIST_FAILED with the error's
 * message.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.TransferRecordBean
import com.dordalin.module_asset.rep.AssetTransferRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class AssetTransferRecordViewModel : BaseViewModel() {


    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    private val rep :AssetTransferRecordRepository by lazy {
        AssetTransferRecordRepository()
    }

    val transferRecordList = MutableLiveData<ArrayList<TransferRecordBean>>()


    fun transferRecordList(page :Int, assetsId:String, assetsName :String) {
        // Each call replaces the LiveData value with the newly fetched page and does not append it
        // to earlier pages.
        launch(isShowLoading = false, block = {
            val transferRecordList = rep.transferRecordList(page,assetsId,assetsName)
            this@AssetTransferRecordViewModel.transferRecordList.value = transferRecordList
        }, error = {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, isSync = false)
    }


}
