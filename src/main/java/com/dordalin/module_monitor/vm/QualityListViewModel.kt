/*
 * Loads a page of quality records through QualityListRepository and publishes it in qualityList.
 * Before that, it fills the shared MonitorConstants.qualityTypeList cache if the cache is empty.
 * An error in either step posts QUERY_LIST_FAILED.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.QualityBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.rep.QualityListRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg

class QualityListViewModel : BaseViewModel() {

    companion object {
        const val QUERY_LIST_FAILED = 0
    }

    val qualityList = MutableLiveData<ArrayList<QualityBean>>()

    private val rep by lazy { QualityListRepository() }

    fun qualityList(pageNum: Int) {
        launch(isShowLoading = false, block = {
            if (MonitorConstants.qualityTypeList.isEmpty()){
                val list = rep.queryQualityTypeList()
                // Clearing first means the cache ends up holding exactly the entries from this
                // fetch.
                MonitorConstants.qualityTypeList.clear()
                MonitorConstants.qualityTypeList.addAll(list)
            }

            val list = rep.qualityList(pageNum)
            qualityList.value = list
        }, error = {
            postErrorValue(QUERY_LIST_FAILED, it.errorMsg)
        }, isShowErrorToast = false)
    }

}
