/*
 * Loads statistics for subsystems from the repository and publishes them to observers. queryTech
 * runs inside launch. A non-empty result goes to subSystemList, an empty one posts code 1, and any
 * error posts code 0 with the message from getErrorMsg.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.rep.TongjiWellDataRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class TongjiWellDataViewModel : BaseViewModel() {
    private val rep: TongjiWellDataRepository by lazy { TongjiWellDataRepository() }

    companion object {
        const val QUERY_STATISTICS_FAILED = 0
        const val QUERY_STATISTICS_EMPTY = 1
    }

    val subSystemList = MutableLiveData<ArrayList<SubSystemBean>>()

    fun queryTech() {
        launch(block = {
            val beanList = rep.queryTech()
            if (beanList.results.isNotEmpty()) {
                // LiveData's value setter must run on the main thread, so this depends on launch
                // running the block there.
                subSystemList.value = beanList.results as ArrayList<SubSystemBean>
            } else {
                // Posting code 1 lets observers show a no-data message instead of a failure.
                postErrorValue(QUERY_STATISTICS_EMPTY, "暂未查询到统计数据")
            }
        }, onError = {
            postErrorValue(QUERY_STATISTICS_FAILED, it.getErrorMsg())
        })
    }
}
