/*
 * Loads the user's report list from a lazily created repository inside the base class's launch and
 * publishes it to emailList; if the load fails, QUERY_LIST_FAILED is posted with the error's
 * message for observers to react to.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.rep.MyReportListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class MyReportListViewModel : BaseViewModel() {

    companion object {
        // 查询列表失败
        const val QUERY_LIST_FAILED = 0
    }

    val emailList = MutableLiveData<ArrayList<EmailBean>>()

    private val rep by lazy {
        MyReportListRepository()
    }


    /**
     * 我的上报列表
     */
    fun reportList() {
        launch(null, false, {
            emailList.value = rep.reportList()

        }, {
            postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
        }, null, false)
    }
}
