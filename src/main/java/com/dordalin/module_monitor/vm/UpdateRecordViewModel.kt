/*
 * Fetches one page of update log entries for a project through the repository and publishes it in
 * updateRecordList. A failure is instead reported through postErrorValue with code
 * QUERY_LIST_FAILED and the error's message, and no loading indicator is requested.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.UpdateRecordBean
import com.dordalin.module_monitor.rep.UpdateRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class UpdateRecordViewModel : BaseViewModel() {
    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    val updateRecordList = MutableLiveData<ArrayList<UpdateRecordBean>>()

    /**
     * Kotlin's lazy delegate builds this on the first proLogs call and then reuses it for every
     * later page.
     */
    private val rep: UpdateRecordRepository by lazy {
        UpdateRecordRepository()
    }

    /**
     * 日志
     */
    fun proLogs(projectId: String, pageNum: Int) {
        launch(
            inLimitMainStatus = false,
            main = {
                val result = rep.proLogs(
                    projectId = projectId,
                    pageNum = pageNum
                )
                updateRecordList.value = result
            },
            limitMainErr = {
                postErrorValue(QUERY_LIST_FAILED, getErrorMsg(it))
            },
            isShowLoading = false
        )
    }
}
