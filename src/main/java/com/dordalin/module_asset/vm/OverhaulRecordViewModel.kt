/*
 * Fetches one page of overhaul records for an asset and node type from a lazily created repository
 * and exposes them through recordList. A failed fetch goes to the base class's error channel under
 * FAILED_QUERY_OVERHAUL.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.OverhaulRecordBean
import com.dordalin.module_asset.rep.OverhaulRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class OverhaulRecordViewModel : BaseViewModel() {

    private val overhaulRecordRepository by lazy {
        OverhaulRecordRepository()
    }
    val recordList = MutableLiveData<ArrayList<OverhaulRecordBean>>()


    fun queryOverhaulRecord(pageNum:Int,assetsId:String,nodeType:String) {
        launch({
            overhaulRecordRepository.queryOverhaulRecord(pageNum,assetsId,nodeType).let {
                // Each call replaces the whole list rather than appending, so any paging
                // accumulation happens in the observer.
                recordList.value=it
            }

        },{
            postErrorValue(FAILED_QUERY_OVERHAUL,it.getErrorMsg())
        })
    }

    companion object{
       const val FAILED_QUERY_OVERHAUL = 0
    }
}
