/*
 * Exposes a list of subsystem beans and reports query problems through the inherited
 * postErrorValue with numeric codes. queryTech runs an empty launch block and supplies an onError
 * handler that posts code 0 with the message from getErrorMsg.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.rep.TongjiRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class TongjiViewModel : BaseViewModel() {
    /**
     * The lazy delegate creates the repository on first access.
     */
    private val tongjiRepository: TongjiRepository by lazy { TongjiRepository() }

    /**
     * Observers read these codes to tell a failed query (0) from an empty result (1).
     */
    companion object {
        const val QUERY_STATISTICS_FAILED = 0
        const val QUERY_STATISTICS_EMPTY = 1
    }

    val subSystemList = MutableLiveData<ArrayList<SubSystemBean>>()

    fun queryTech() {
        launch(block = {
        }, onError = {
            postErrorValue(TongjiViewModel.QUERY_STATISTICS_FAILED, it.getErrorMsg())
        })
    }
}
