/*
 * Loads well data through SearchRepository in two independent ways: queryListCurWells rebuilds the
 * shared MonitorConstants.allWellList that other code can read without this view model, while
 * queryAllWellBean publishes its result to observers through wellList.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.rep.SearchRepository
import com.drarerix.lib_base.base.BaseViewModel

class SearchViewModel: BaseViewModel() {

    private val rep by lazy { SearchRepository() }
    val wellList =  MutableLiveData<ArrayList<CommonWellBean>>()

    fun queryListCurWells(){
        launch(isShowDialog = false, isStatueLayout = true) {
            val list = rep.queryListCurWells()
            // The shared list is cleared only when the query returns something, so an empty result
            // keeps the previous wells, while a non-empty result with no type 3 or 4 entry leaves
            // it empty.
            if (list.isNotEmpty()){
                MonitorConstants.allWellList.clear()
            }
            // only well types "3" and "4" are kept
            for (well in list) {
                if (well.type == "3" || well.type == "4"){
                    val bean = CommonWellBean().apply {
                        subID = well.id
                        name = well.name
                        type = well.type
                        pid = well.pid
                    }
                    MonitorConstants.allWellList.add(bean)
                }
            }
        }
    }

    fun queryAllWellBean(){
        launch {
            val list = rep.queryAllWellBean()
            wellList.value = list as ArrayList<CommonWellBean>
        }
    }

}
