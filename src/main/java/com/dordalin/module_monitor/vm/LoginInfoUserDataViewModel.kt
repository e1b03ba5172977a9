/*
 * Fetches two lists through a lazily created repository inside BaseViewModel.launch blocks and
 * posts each result to its own LiveData for observers; the two requests share no state.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.action_ana.ActionUserDataBean
import com.dordalin.module_monitor.rep.LoginInfoUserDataRepository
import com.drarerix.lib_base.base.BaseViewModel

class LoginInfoUserDataViewModel : BaseViewModel() {

    val actionUserDataList = MutableLiveData<ArrayList<ActionUserDataBean>>()
    private val rep by lazy { LoginInfoUserDataRepository() }

    companion object{
        const val QUERY_LIST_FAILED = 0
    }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    /**
     * Each call replaces the whole list with the page returned for pageNum, so pages are not
     * appended here; the request runs without a loading indicator.
     */
    fun requestData(deptId: String, qoType: String, userId: String, pageNum: Int) {
        launch(doRequest = {
            val loginActionList = rep.requestData(deptId, qoType, userId, pageNum)
            actionUserDataList.value  = loginActionList
        }, doError = {}, isShowLoading = false, isShowError = true)
    }

    /**
     * Unlike requestData, this request asks launch to show loading.
     */
    fun deptTreeLeaderP(){
        launch(doRequest = {
            val list = rep.deptTreeLeaderP()
            deptList.value = list
        }, doError = {}, isShowLoading = true, isShowError = true)
    }
}
