/*
 * Loads one page of stop-depreciation records for an asset and depreciation type through the
 * repository, and publishes the list on a LiveData that the screen observes. A failure goes to
 * postErrorValue with a code from the companion object, so observers compare that code against
 * these constants.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.DepRecordBean
import com.dordalin.module_asset.rep.DepRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

/**
 * description 停止折旧记录列表
 */
class DepRecordViewModel : BaseViewModel() {

    companion object {
        const val AGREE_SUCCESS = 0
        const val REJECT_SUCCESS = 1
        /**
         * Code posted together with the error message when the list request fails.
         */
        const val QUERY_LIST_FAILED = 2
        const val WITH_DRAW_SUCCESS = 3
    }

    private val rep: DepRecordRepository by lazy { DepRecordRepository() }

    val stopDepreciationRecordList = MutableLiveData<ArrayList<DepRecordBean>>()

    /**
     * Assigning the list through value requires the block to run on the main thread.
     */
    fun stopDepreciationRecordList(pageNum: Int, assetsId: String, depType: String){
        launch(
            cancelable = false,
            block = {
                val list = rep.stopDepreciationRecordList(pageNum, assetsId, depType)
                stopDepreciationRecordList.value = list
            },
            error = { e ->
                postErrorValue(QUERY_LIST_FAILED, e.getErrorMsg())
            },
            isShowToastLong = false
        )
    }


}
