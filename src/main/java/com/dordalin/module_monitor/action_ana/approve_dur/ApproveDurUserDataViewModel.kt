/*
 * Fetches a page of action user data from a lazily created repository and publishes the result to
 * actionUserDataList for observers.
 */
package com.dordalin.module_monitor.action_ana.approve_dur

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.drarerix.lib_base.base.BaseViewModel

class ApproveDurUserDataViewModel : BaseViewModel() {
    private val rep: ApproveDurUserDataRepository by lazy { ApproveDurUserDataRepository() }
    val deptList: MutableLiveData<ArrayList<DeptBean>> = MutableLiveData()
    val actionUserDataList: MutableLiveData<ArrayList<ActionUserDataBean>> = MutableLiveData()

    fun requestData(
        deptId: String,
        qoType: String,
        userId: String,
        pageNum: Int
    ) {
        // No loading indicator is shown, and the error block is empty, so a failed request leaves
        // actionUserDataList unchanged.
        launch(isShowLoading = false, block = {
            rep.requestData(deptId, qoType, userId, pageNum).run {
                actionUserDataList.value = this
            }
        }, error = {}, isToast = true)
    }

    companion object {
        const val QUERY_LIST_FAILED = 0
    }
}
