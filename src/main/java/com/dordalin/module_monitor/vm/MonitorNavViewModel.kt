/*
 * Lazily creates a MonitorNavRepository and launches queryControlUnit with no loading indicator or
 * error toast.
 */
package com.dordalin.module_monitor.vm

import com.dordalin.module_monitor.rep.MonitorNavRepository
import com.drarerix.lib_base.base.BaseViewModel

class MonitorNavViewModel : BaseViewModel() {

    private val monitorNavRep by lazy { MonitorNavRepository() }

    fun queryControlUnit(){
        launch(isShowErrorToast = false,block = {

        },isShowLoading = false)
    }

}
