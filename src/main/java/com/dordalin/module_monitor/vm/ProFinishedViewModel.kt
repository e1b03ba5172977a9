/*
 * Loads pages of finished tasks into finishedList and withdraws a process by instance and task id.
 * A failed query goes out as QUERY_FAILED and a completed withdrawal as WITHDRAW_SUCCESS.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.rep.ProFinishedRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class ProFinishedViewModel : BaseViewModel() {
    companion object {
        const val QUERY_FAILED: Int = 0
        const val WITHDRAW_SUCCESS: Int = 1
    }

    private val rep by lazy {
        ProFinishedRepository()
    }

    val finishedList = MutableLiveData<ArrayList<TaskBean>>()

    fun finishedList(pageNum: Int) {
        launch(null, false, {
            finishedList.value = rep.finishedList(pageNum)
        }, {
            postErrorValue(QUERY_FAILED, it.getErrorMsg())
        }, null, false)
    }

    fun revokeProcess(procInsId: String, taskId: String) {
        launch(null, false, {
            rep.revokeProcess(procInsId, taskId)
            // Runs only after the repository call returns without throwing, so observers get
            // WITHDRAW_SUCCESS only for a completed withdrawal.
            postSuccessValue(WITHDRAW_SUCCESS)
        }, null, null, true)
    }

}
