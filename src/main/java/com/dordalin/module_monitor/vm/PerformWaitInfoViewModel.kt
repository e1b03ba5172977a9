/*
 * Loads one page of task performance records through the repository and publishes it to observers
 * through performWaitInfoList. A failed load is posted as an error value tagged QUERY_LIST_FAILED,
 * carrying the error's message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.dordalin.module_monitor.rep.PerformWaitInfoRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class PerformWaitInfoViewModel : BaseViewModel() {

    companion object {
        /**
         * Error code passed to postErrorValue so observers can tell that a failed list query
         * caused the error.
         */
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * 任务绩效列表
     */
    val performWaitInfoList = MutableLiveData<ArrayList<PerformWaitInfoBean>>()

    private val rep by lazy { PerformWaitInfoRepository() }

    /**
     * 任务绩效列表
     */
    fun performWaitInfoList(pageNum: Int) = launch(null, false, {
        val list = rep.performWaitInfoList(pageNum)
        // Assigning value replaces the whole list instead of appending, so a caller that pages
        // must merge pages itself.
        performWaitInfoList.value = list
    }, {
        postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
    }, showDialog = false)
}
