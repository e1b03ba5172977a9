/*
 * Fetches the report email list from ReportListRepository and publishes it on emailList, while a
 * failure goes to postErrorValue with code QUERY_LIST_FAILED and the error's message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.EmailBean
import com.dordalin.module_monitor.rep.ReportListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class ReportListViewModel : BaseViewModel() {
    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    val emailList = MutableLiveData<ArrayList<EmailBean>>()

    private val rep by lazy { ReportListRepository() }

    fun reportList() {
        // Both the loading indicator and the error toast are off, so the posted error code is this
        // call's only failure signal.
        launch(isShowLoading = false, onRequest = {
            val list = rep.reportList()
            emailList.value = list
        }, onError = { e ->
            postErrorValue(QUERY_LIST_FAILED, e.errorMsg)
        }, isShowErrorToast = false)
    }
}
