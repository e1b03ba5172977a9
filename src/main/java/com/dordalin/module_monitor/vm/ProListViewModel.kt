/*
 * Queries a page of projects matching a search value, a type filter and a node, and publishes the
 * result through proList or a QUERY_LIST_FAILED error message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.rep.ProListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class ProListViewModel : BaseViewModel() {
    companion object {
        const val QUERY_LIST_FAILED: Int = 0
    }

    /**
     * Holds only the most recent page, since each successful query overwrites it.
     */
    val proList = MutableLiveData<ArrayList<ProBean>>()

    private val rep by lazy {
        ProListRepository()
    }

    fun proList(appSearchValue: String, projectTypeFilter: String, proNode: String, pageNum: Int) {
        launch(null, false, {
            proList.value = rep.proList(appSearchValue, projectTypeFilter, proNode, pageNum)
        }, {
            postErrorValue(QUERY_LIST_FAILED, it.getErrorMsg())
        }, null, false)
    }
}
