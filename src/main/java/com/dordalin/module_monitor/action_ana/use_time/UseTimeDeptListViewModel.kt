/*
 * Exposes the repository results to the UI as LiveData. Each method starts BaseViewModel.launch
 * with a loading dialog and, on success, sets the parsed result. The error lambdas are empty, so
 * this code leaves the LiveData unchanged when a request fails.
 */
package com.dordalin.module_monitor.action_ana.use_time

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.action_ana.ActionDetailsBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.drarerix.lib_base.base.BaseViewModel

class UseTimeDeptListViewModel : BaseViewModel() {

    companion object {
        public const val QUERY_LIST_FAILED = 0

    }

    val deptList: MutableLiveData<java.util.ArrayList<DeptBean>> = MutableLiveData()

    val actionDetailsBean: MutableLiveData<ActionDetailsBean> = MutableLiveData()

    private val rep: UseTimeDeptListRepository by lazy {
        UseTimeDeptListRepository()
    }


    fun requestData(deptId: String, qoType: String, selfDept: String, bean: UserDataSourceBean) {
        launch({

            var result = rep.requestData(deptId,qoType,selfDept,bean)

            // Setting value replaces the previous details outright, so results from repeated calls
            // are never merged.
            actionDetailsBean.value = result

        }, {


        }, isShowDialog = true)
    }

    fun deptTreeLeaderP() {
        launch({

            val result = rep.deptTreeLeaderP()

            deptList.value  = result

        }, {


        }, isShowDialog = true)
    }



}
