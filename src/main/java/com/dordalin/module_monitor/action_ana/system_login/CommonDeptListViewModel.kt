/*
 * Exposes two LiveData results for the UI to observe. requestData fills actionDetailsBean and
 * deptTreeLeaderP fills deptList. Each calls the repository inside BaseViewModel.launch with
 * loading and error display turned on. The error callbacks are empty, and each assignment comes
 * after the repository call, so when that call fails the LiveData keeps its previous value.
 */
package com.dordalin.module_monitor.action_ana.system_login

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.action_ana.ActionDetailsBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.drarerix.lib_base.base.BaseViewModel

class CommonDeptListViewModel: BaseViewModel()
{
    val deptList = MutableLiveData<ArrayList<DeptBean>>()
    val actionDetailsBean = MutableLiveData<ActionDetailsBean>()


    /**
     * Created on first use and then shared by both request methods.
     */
    private val rep by lazy { CommonDeptListRepository() }

    fun requestData(deptId:String, qoType: String, selfDept:String, bean: UserDataSourceBean){
        launch(isShowLoading = true, block = {
            val response = rep.requestData(deptId, qoType, selfDept, bean)
            actionDetailsBean.value = response
        }, error = {
        }, isShowError = true)
    }

    fun deptTreeLeaderP(){
        launch(isShowLoading = true, block = {
            val response = rep.deptTreeLeaderP()
            deptList.value = response
        }, error = {
        }, isShowError = true)
    }

    companion object
    {
        /**
         * 查询列表失败
         */
        const val QUERY_LIST_FAILED = 0
    }
}
