/*
 * Loads pages of finished tasks filtered by process name and revokes a process instance. Results
 * come back through the finishedList LiveData or through the base class's success and error codes,
 * which are defined in the companion object.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.rep.FinishedRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

import java.util.ArrayList

class FinishedViewModel : BaseViewModel() {

    companion object{

        /**
         * Posted together with the exception's errorMsg when a page query fails.
         */
        const val QUERY_FAILED = 0

        const val WITHDRAW_SUCCESS = 1
    }

    private val rep : FinishedRepository by lazy {
        FinishedRepository()
    }

    val finishedList = MutableLiveData<ArrayList<TaskBean>>()

    fun finishedList(pageNum : Int , processName : String){
        // No loading indicator is shown. A failure is reported as QUERY_FAILED instead of changing
        // finishedList.
        launch(autoFinish = false, block = {
            val list = rep.finishedList(pageNum, processName)
            finishedList.value = list
        }, error = {
            postErrorValue(QUERY_FAILED,it.errorMsg)
        }, autoLoading = false)
    }

    fun revokeProcess(procInsId : String , taskId : String){
        // No error block is passed, so WITHDRAW_SUCCESS is posted only if revokeProcess returns
        // without throwing.
        launch(autoLoading = true, autoFinish = false, block = {
            rep.revokeProcess(procInsId , taskId)
            postSuccessValue(WITHDRAW_SUCCESS)
        })
    }
}
