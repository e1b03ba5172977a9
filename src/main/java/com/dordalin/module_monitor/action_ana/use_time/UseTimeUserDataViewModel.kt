/*
 * Runs the repository request through the base launch helper and publishes each fetched page to
 * actionUserDataList. A failure posts QUERY_LIST_FAILED instead of updating the list.
 */
package com.dordalin.module_monitor.action_ana.use_time

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.drarerix.lib_base.base.BaseViewModel

class UseTimeUserDataViewModel : BaseViewModel() {
    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()
    val actionUserDataList = MutableLiveData<ArrayList<ActionUserDataBean>>()
    fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int) {
        launch(
            isShowDiaLog = false,
            block = {
                val data = rep.requestData(deptId, qoType, userId, pageNum)
                actionUserDataList.value = data
            },
            error = { postErrorValue(QUERY_LIST_FAILED) },
            cancel = {},
            needLogin = true
        )
    }

    /**
     * The repository is created on the first request and then reused.
     */
    private val rep: UseTimeUserDataRepository by lazy { UseTimeUserDataRepository() }
}
