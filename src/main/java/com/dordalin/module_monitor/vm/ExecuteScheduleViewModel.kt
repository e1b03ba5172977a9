/*
 * Loads one page of execution-schedule records for a project through its repository and publishes
 * them in a LiveData list for observers. Each call replaces the whole list with the page just
 * loaded.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.bean.ExecuteScheduleBean
import com.dordalin.module_monitor.rep.ExecuteScheduleRepository
import com.drarerix.lib_base.base.BaseViewModel

class ExecuteScheduleViewModel : BaseViewModel() {
    val list = MutableLiveData<ArrayList<ExecuteScheduleBean>>()
    private val rep: ExecuteScheduleRepository by lazy { ExecuteScheduleRepository() }

    /**
     * pageNum goes straight to the repository, and the launch shows loading and checks login.
     */
    fun executeSchedule(proBean: ProBean, pageNum: Int) {
        launch(isShowLoading = true, block = {
            var body = rep.executeSchedule(proBean, pageNum)
            list.value = body
        }, isCheckLogin = true)
    }


    /**
     * 返回码标示
     */
    companion object {
        const val add_success = 0
    }

}
