/*
 * Loads one page of raters from RaterListRepository into raterList. On failure it posts
 * QUERY_LIST_FAILED with the error's message through postErrorValue.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.base.BaseRowBean
import com.dordalin.module_monitor.bean.RaterBean
import com.dordalin.module_monitor.rep.RaterListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class RaterListViewModel:BaseViewModel() {
    companion object{
        /**
         * 查询列表失败
         */
        const val QUERY_LIST_FAILED = 0x00
    }

    private val raterList: MutableLiveData<BaseRowBean<ArrayList<RaterBean>>> = MutableLiveData()
    private val rep by lazy { RaterListRepository() }

    /**
     * Returns the mutable instance itself, so callers can also write to it.
     */
    fun getRaterList() = raterList

    fun taskUserRatersList(pageNum:Int){
        launch({
            // Each page replaces the previous value rather than being appended to it.
            rep.taskUserRatersList(pageNum)
                .let {
                    raterList.value = it
                }
        },{
            postErrorValue(QUERY_LIST_FAILED,it.errorMsg)
        })
    }
}
