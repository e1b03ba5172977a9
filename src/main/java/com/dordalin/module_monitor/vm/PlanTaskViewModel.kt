/*
 * Requests plan tasks of one search type from a repository and publishes the returned list through
 * LiveData; a failure is reported as an error code with its message instead of being shown
 * directly.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.PlanTaskBean
import com.dordalin.module_monitor.rep.PlanTaskFraRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class PlanTaskViewModel : BaseViewModel() {

    companion object {
        const val query_plan_list_failed = 0
    }

    private val rep by lazy { PlanTaskFraRepository() }

    //查询计划任务
    val planTaskList = MutableLiveData<ArrayList<PlanTaskBean>>()

    /**
     * 查询计划任务
     */
    fun planList(searchType: String){
        // The list is set with value rather than posted, so this block must run on the main
        // thread, as LiveData's setValue requires.
        launch(isShowLoading = false, block = {
            val planList = rep.planList(searchType)
            planTaskList.value = planList
        }, error = {
            postErrorValue(query_plan_list_failed, it.errorMsg)
        }, isShowError = false)
    }
}
