/*
 * Fetches a page of a project's fill records from the repository into fillRecordList, and reports
 * any failure as QUERY_LIST_FAILED with the error message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.FillBean
import com.dordalin.module_monitor.rep.ProFillRecordRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class ProFillRecordViewModel : BaseViewModel() {
    companion object {
        const val QUERY_LIST_FAILED: Int = 0
    }

    /**
     * Each successful call replaces the held list, so observers see only the latest page.
     */
    val fillRecordList = MutableLiveData<ArrayList<FillBean>>()

    private val rep by lazy {
        ProFillRecordRepository()
    }

    fun fillRecordList(projectId: String, pageNum: Int, type: String) {
        launch(null, false, {
            // Setting value directly rather than posting needs this block to run on the main
            // thread.
            fillRecordList.value = rep.fillRecordList(projectId, pageNum, type)
        }, {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, null, false)
    }
}
