/*
 * Loads the list for a page number from CarAnnRepository and posts it to annList, passing
 * isShowDialog = true to launch.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.AnnBean
import com.dordalin.module_monitor.rep.CarAnnRepository
import com.drarerix.lib_base.base.BaseViewModel

class CarAnnViewModel : BaseViewModel() {
    companion object {
        const val add_success = 0
    }

    private val rep by lazy { CarAnnRepository() }

    val annList = MutableLiveData<ArrayList<AnnBean>>()


    fun carAnnList(pageNum: Int) {
        launch({
            val list = rep.carAnnList(pageNum)
            // Each call replaces annList with that one page, and earlier pages are not kept.
            annList.value = list
        }, isShowDialog = true)
    }
}
