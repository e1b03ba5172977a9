/*
 * Runs the paper-record request through the repository inside BaseViewModel.launch. Each fetched
 * page goes to actionUserDataList, and any failure posts QUERY_LIST_FAILED instead.
 */
package com.dordalin.module_monitor.action_ana.paper_not_pass

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.drarerix.lib_base.base.BaseViewModel

class PaperNotPassUserDataViewModel : BaseViewModel() {
    /**
     * Holds only the most recently fetched page, not the pages loaded so far, so observers must
     * merge pages themselves.
     */
    val actionUserDataList = MutableLiveData<ArrayList<PaperInfoBean>>()

    private val rep by lazy { PaperNotPassUserDataRepository() }

    fun requestData(deptId:String,qoType:String,userId:String,pageNum:Int){
        launch({
            rep.requestData(deptId, qoType, userId, pageNum)
                .run {
                    actionUserDataList.value = this
                }
        },{
            // The thrown error itself is not passed on here; only the QUERY_LIST_FAILED code is
            // posted.
            postErrorValue(QUERY_LIST_FAILED)
        })
    }

    companion object {
        const val QUERY_LIST_FAILED = 0
    }
}
