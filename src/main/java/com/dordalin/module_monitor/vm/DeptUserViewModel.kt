/*
 * Fetches one page of department members by dept id and nickname into userList, or reports
 * QUERY_LIST_FAILED with the error message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.MemberBean
import com.dordalin.module_monitor.rep.DeptUserRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class DeptUserViewModel : BaseViewModel() {
    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    val userList = MutableLiveData<ArrayList<MemberBean>>()

    private val rep by lazy { DeptUserRepository() }

    fun userList(pageNum: Int, deptId: String, nickName: String) {
        // Each successful call replaces userList with just the fetched page, so pages are not
        // appended to earlier results here.
        launch(isShowLoading = false, request = {
            val list = rep.userList(pageNum, deptId, nickName)
            userList.value = list
        }, error = {
            postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
        }, isShowErrorToast = false)
    }

}
