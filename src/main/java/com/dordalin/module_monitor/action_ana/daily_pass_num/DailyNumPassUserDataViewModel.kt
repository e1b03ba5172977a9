/*
 * Runs the repository request in a coroutine and publishes the result through LiveData, or posts
 * an error code when it fails. Each call replaces the whole value of paperInfoList, so observers
 * receive one page at a time rather than a growing list.
 */
package com.dordalin.module_monitor.action_ana.daily_pass_num

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_base.base.BaseViewModel

class DailyNumPassUserDataViewModel : BaseViewModel() {

    companion object {
        //查询列表失败
        const val QUERY_LIST_FAILED = 0
    }

    val paperInfoList = MutableLiveData<ArrayList<PaperInfoBean>>()

    /**
     * Created on the first request and reused after that.
     */
    private val rep: DailyNumPassUserDataRepository by lazy {
        DailyNumPassUserDataRepository()
    }

    fun requestData(deptId: String, qoType: String, leaderId: String, pageNum: Int) {
        // With isCatchError set, failures go to the error block instead of reaching the caller.
        launch(isShowLoading = false,
            block = {
                val ret = rep.requestData(deptId, qoType, leaderId, pageNum)
                paperInfoList.value = ret
            },
            error = {
                postErrorValue(QUERY_LIST_FAILED)
            },
            isCatchError = true)
    }

}
