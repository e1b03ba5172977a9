/*
 * Runs the team feedback page request in a coroutine and exposes the result as LiveData, reporting
 * a failure as an error code that a screen can match on.
 */
package com.dordalin.module_monitor.action_ana.group_feedback

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.PerformWaitInfoBean
import com.drarerix.lib_base.base.BaseViewModel
import java.util.ArrayList

class GroupFeedBackUserDataViewModel : BaseViewModel() {

    private val rep : GroupFeedBackUserDataRepository by lazy { GroupFeedBackUserDataRepository() }

    val actionUserDataList : MutableLiveData<ArrayList<PerformWaitInfoBean>> = MutableLiveData()

    fun requestData(deptId:String,qoType:String,userId:String,pageNum:Int){
        // A successful page replaces the LiveData value outright, so an observer sees only the
        // latest page and must merge pages itself; any failure posts QUERY_LIST_FAILED and leaves
        // the value unchanged.
        launch(block = {
            actionUserDataList.value = rep.requestData(deptId,qoType,userId,pageNum)
        }, error = {
            postErrorValue(QUERY_LIST_FAILED)
        })
    }

    companion object{
        /**
         * Error code passed to postErrorValue when the list request fails.
         */
        const val QUERY_LIST_FAILED = 0
    }

}
