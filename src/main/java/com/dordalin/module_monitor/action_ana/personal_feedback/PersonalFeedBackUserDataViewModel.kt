/*
 * Holds the per-user feedback list for the screen. requestData runs the repository call in launch
 * and stores the returned page in actionUserDataList. Its second block passes QUERY_LIST_FAILED to
 * postErrorValue.
 */
package com.dordalin.module_monitor.action_ana.personal_feedback

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.drarerix.lib_base.base.BaseViewModel

class PersonalFeedBackUserDataViewModel : BaseViewModel() {
    val actionUserDataList = MutableLiveData<ArrayList<PerformWaitInfoBean>>()
    private val rep: PersonalFeedBackUserDataRepository by lazy {
        PersonalFeedBackUserDataRepository()
    }

    fun requestData(
        deptId: String,
        qoType: String,
        userId: String,
        pageNum: Int
    ) {
        launch({
            // Each result replaces the LiveData value instead of appending to it, so observers see
            // only the latest page.
            actionUserDataList.value = rep.requestData(deptId, qoType,userId, pageNum)
        }, {
            postErrorValue(QUERY_LIST_FAILED)
        })
    }

    companion object {
        const val QUERY_LIST_FAILED = 0
    }
}
