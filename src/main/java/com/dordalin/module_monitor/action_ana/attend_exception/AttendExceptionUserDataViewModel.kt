/*
 * Links the fragment to the repository. requestData runs the fetch through BaseViewModel.launch
 * with showLoading off. On success, it stores the page in attendExceptionList, which the fragment
 * observes. On failure, it posts QUERY_LIST_FAILED, which arrives in the fragment's onError.
 */
package com.dordalin.module_monitor.action_ana.attend_exception

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.drarerix.lib_base.base.BaseViewModel

class AttendExceptionUserDataViewModel : BaseViewModel() {

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    val localFilePath = MutableLiveData<String>()

    /** 考勤异常列表 */
    val attendExceptionList = MutableLiveData<ArrayList<AttendExceptionBean>>()

    private val rep by lazy { AttendExceptionUserDataRepository() }

    companion object {
        /**
         * Error code that the fragment's onError matches to handle list-load failures.
         */
        const val QUERY_LIST_FAILED = 0
    }

    /**
     * 加载列表数据
     * @param deptId 部门id
     * @param qoType
     * @param userId 人员Id
     * **/
    fun requestData(
        deptId: String,
        qoType: String,
        userId: String,
        pageNum: Int,
        ) {
        // Each call publishes only the page it fetched; the fragment decides whether to append or
        // replace.
        launch(
            block = {
                attendExceptionList.value =
                    rep.requestData(deptId, qoType, userId, pageNum)
            },
            error = {
                postErrorValue(QUERY_LIST_FAILED)
            },
            showLoading = false
        )
    }
}
