/*
 * Fetches one page of complaints, with the isMy flag passed to the repository, and publishes it to
 * complaintList. A failure posts QUERY_COMPLAINT_LIST_FAILED together with the error's message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.ComplaintBean
import com.dordalin.module_monitor.rep.ComplaintListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class ComplaintListViewModel : BaseViewModel() {

    companion object {
        const val QUERY_COMPLAINT_LIST_FAILED = 0
    }

    val complaintList: MutableLiveData<ArrayList<ComplaintBean>> = MutableLiveData()
    private val rep: ComplaintListRepository by lazy {
        ComplaintListRepository()
    }

    fun complaintList(page: Int, isMy: Boolean) {
        launch(null, false, {
            val list = rep.complaintList(page, isMy)
            // Each call replaces the previous value, so observers receive only the newest page.
            complaintList.value = list
        }, {
            postErrorValue(QUERY_COMPLAINT_LIST_FAILED, it.errorMsg)
        }, null, false)

    }
}
