/*
 * Fetches the department list through TeamCalendarRepository and publishes it in deptList, showing
 * a dialog while the request runs.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.rep.TeamCalendarRepository
import com.drarerix.lib_base.base.BaseViewModel

class TeamCalendarViewModel : BaseViewModel() {

    companion object {
        const val query_failed = 0
    }

    private val rep by lazy {
        TeamCalendarRepository()
    }

    val deptList = MutableLiveData<ArrayList<DeptBean>>()

    fun deptUserTreeLeader() {
        launch(showDialog = true, needDelay = false, block = {
            val list = rep.deptUserTreeLeader()
            deptList.value = list
        }, error = {
            postErrorValue(query_failed)
        })
    }
}
