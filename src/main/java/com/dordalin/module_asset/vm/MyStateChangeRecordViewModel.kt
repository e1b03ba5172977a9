/*
 * Fetches one page of state change records for an asset, filtered by keywords, from a lazily
 * created repository and publishes the list through LiveData. A failed fetch is reported through
 * the base class's error channel under QUERY_LIST_FAILED instead.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.StateChangeRecordBean
import com.dordalin.module_asset.rep.StateChangeRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class MyStateChangeRecordViewModel : BaseViewModel() {

    private val rep by lazy {
        StateChangeRecordRepository()
    }
    val stateChangeRecordList = MutableLiveData<ArrayList<StateChangeRecordBean>>()


    fun stateChangeList(page:Int,assetsId:String,keyWords:String) {
        launch({
            rep.stateChangeList(page,assetsId,keyWords).let {
                // An empty page is still published, so observers must handle an empty list
                // themselves.
                stateChangeRecordList.value=it
            }
        },{
            postErrorValue(QUERY_LIST_FAILED,it.getErrorMsg())
        })
    }

    companion object{
       const val QUERY_LIST_FAILED = 0
    }
}
