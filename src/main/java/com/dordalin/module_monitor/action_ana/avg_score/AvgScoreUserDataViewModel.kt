/*
 * Holds the LiveData that the fragment observes and runs each page request in a coroutine through
 * launch, then puts the repository's result into actionUserDataList.
 */
package com.dordalin.module_monitor.action_ana.avg_score

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.ExamineBean
import com.drarerix.lib_base.base.BaseViewModel

class AvgScoreUserDataViewModel : BaseViewModel() {
    companion object {
        const val QUERY_LIST_FAILED = 0
    }
    private val rep by lazy { AvgScoreUserDataRepository() }
    val actionUserDataList = MutableLiveData<ArrayList<ExamineBean>>()

    fun requestData( qoType: String,
                     userId: String,
                     pageNum: Int
    ) {
        // isLoading = false means no loading state is requested here, since the refresh layout
        // shows progress instead.
        launch(isLoading = false, block = {
            val list = rep.requestData(qoType, userId, pageNum)
            actionUserDataList.value = list
        }, error = {
        })
    }
}
