/*
 * Searches parts by name one page at a time and publishes non-empty results through partList. An
 * empty result and a thrown failure each go to the base class's error channel, under separate
 * codes.
 */
package com.dordalin.module_asset.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_asset.bean.PartBean
import com.dordalin.module_asset.rep.SearchRemarkRepository
import com.dordalin.module_library.base.BaseListBean
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class SearchRemarkViewModel : BaseViewModel() {

    private val searchRepository by lazy {  SearchRemarkRepository()  }

    val partList = MutableLiveData<BaseListBean<PartBean>>()

    fun queryParts(partsName: String,page:Int) {
        launch({
            searchRepository.queryParts(partsName, page).let {
                // On an empty page partList is not updated and keeps its previous value, so
                // observers learn of the empty result only through QUERY_EMPTY.
                if(it.results.isNotEmpty()){
                    partList.value = it
                } else{
                    postErrorValue(QUERY_EMPTY, "暂未擦查询到数据")
                }
            }
        }, {
            postErrorValue(QUERY_FAILED, it.getErrorMsg())
        })
    }

    companion object {
        /**
         * These two codes differ so that an observer can tell an empty search apart from a failed
         * one.
         */
        const val QUERY_FAILED = 1001
        const val QUERY_EMPTY = 1002
    }
}
