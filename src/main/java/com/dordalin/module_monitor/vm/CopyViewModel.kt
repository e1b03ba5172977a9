/*
 * Loads one page of tasks through CopyRepository into copyList, posting QUERY_FAILED with the
 * error message when the call fails.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.rep.CopyRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class CopyViewModel : BaseViewModel() {

    private val rep by lazy { CopyRepository() }

    /**
     * The field and the method share this name; copyList(n) calls the method.
     */
    val copyList = MutableLiveData<ArrayList<TaskBean>>()

    fun copyList(pageNum: Int) {
        launch(
           {
               val data = rep.copyList(pageNum)
               // The value holds only the latest page; earlier pages are not kept here.
               copyList.value = data
           }, {
               postErrorValue(QUERY_FAILED, it.errorMsg)
           }
        )
    }

    companion object {

        const val QUERY_FAILED = 0

    }
}
