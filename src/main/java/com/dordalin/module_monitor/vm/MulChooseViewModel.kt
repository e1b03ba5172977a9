/*
 * Fetches the well tree through MulChooseRepository inside BaseViewModel.launch and publishes it
 * in treeList. Only if MonitorConstants.allWellList is still empty does it fill that shared list
 * with the type "3" and "4" nodes. If the request fails, QUERY_WELLS_FAILED is posted with the
 * error message.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.rep.MulChooseRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

class MulChooseViewModel :BaseViewModel(){
    private val rep by lazy {
        MulChooseRepository()
    }

    val treeList = MutableLiveData<ArrayList<WellStationBean>>()
    fun queryListCurWells(){
        launch(block = {
            val list = rep.queryListCurWells()
            treeList.value=list
            if(MonitorConstants.allWellList.isEmpty()){
                for (bean in list) {
                    if (bean.type == "3" || bean.type == "4") {
                        val wellBean = CommonWellBean().apply {
                            subID = bean.id
                            name = bean.name
                            type = bean.type
                            pid = bean.pid
                            // Unlike MonitorViewModel, subSystem is copied without a null default,
                            // and lat, lng and rtuCode are not set.
                            subSystem = bean.subSystem
                            code = bean.code
                        }
                        MonitorConstants.allWellList.add(wellBean)
                    }
                }
            }

        }, error = {

            //其他错误
            postErrorValue(QUERY_WELLS_FAILED, getErrorMsg(it))
        },showLayout = false,showLoading = false)
    }
    companion object{
        const val QUERY_WELLS_FAILED = 0
    }

}
