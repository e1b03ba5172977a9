/*
 * Loads one page of per-user usage records, filtered by user, department and two type strings, and
 * publishes it in dataList. It requests a loading indicator and hands failures to launch's error
 * callback.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.dordalin.module_monitor.rep.UseTimeDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class UseTimeDetailsViewModel : BaseViewModel() {
    companion object {
        const val add_success = 0
        const val QUERY_LIST_FAILED = 0
    }

    private val rep: UseTimeDetailsRepository by lazy {
        UseTimeDetailsRepository()
    }

    /**
     * Each success replaces the whole list, so pages are not merged here.
     */
    val dataList = MutableLiveData<ArrayList<ActionUserDataBean>>()

    /**
     * The arguments reach the repository by position, not by name, so their order here must match
     * its parameter order.
     */
    fun requestData(pageNum: Int, userId: String, deptId: String, qoType: String, type: String) {
        // A failure posts QUERY_LIST_FAILED with the error's message.
        launch(
            inLimitMainStatus = true,
            main = {
                val arr = rep.requestData(
                    pageNum,
                    userId,
                    deptId,
                    qoType,
                    type
                )
                dataList.value = arr
            },
            error = { postErrorValue(QUERY_LIST_FAILED, it.errorMsg) },
            isShowLoading = true
        )
    }
}
