/*
 * View model that fetches one page of approval records for an asset and publishes it through
 * approveList. queryApproveInfo runs without a loading indicator, logs the result as JSON and then
 * sets the LiveData. A failure instead goes through postErrorValue with QUERY_DEVICE_RECORD and
 * the error message.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.ApproveBean
import com.dordalin.module_asset.rep.AssetRecordRepository
import com.dordalin.module_library.base.BaseListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils

class AssetRecordViewModel : BaseViewModel() {

    private val assetRecordRepository by lazy {
        AssetRecordRepository()
    }

    val approveList = MutableLiveData<BaseListBean<ApproveBean>>()

    fun queryApproveInfo(assetsId: String, type: Int, page: Int) {
        launch(isShowLoading = false, block = {

            val result = assetRecordRepository.queryApproveInfo(assetsId, type, page)
            LogUtils.json(GsonUtils.toJson(result))
            approveList.value = result

        }, error = { postErrorValue(QUERY_DEVICE_RECORD, it.getErrorMsg()) }, isShowError = false)
    }

    companion object {
        /**
         * Code that observers match to recognise a failed record query.
         */
        const val QUERY_DEVICE_RECORD = 0
    }
}
