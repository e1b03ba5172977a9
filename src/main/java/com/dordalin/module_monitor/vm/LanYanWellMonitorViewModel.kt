/*
 * Loads a block's wells and live readings through a repository that is created on first use,
 * running each request inside the base class launch helper. Results are posted to LiveData for
 * observers: listCurWells fills wellList with a narrowed list, and wellTimeData fills realTimeData
 * with the repository's string result.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.LanYanWellMonitorRepository
import com.drarerix.lib_base.base.BaseViewModel

/**
 *  兰研井的监控
 */
class LanYanWellMonitorViewModel: BaseViewModel() {

    companion object {
        const val GET_CHART_HISTORY_OR_TECH_DATA_FAILED = 0
    }

    private val rep by lazy { LanYanWellMonitorRepository() }

    val realTimeData = MutableLiveData<String>()
    val wellList = MutableLiveData<ArrayList<WellBean>>()

    //查询区块井
    fun listCurWells(blockBean: BlockBean) {
        launch({
            val list = rep.listCurWells(blockBean)
            // Keeps only wells whose type equals "4", so any other wells the repository returns
            // never reach observers of wellList.
            wellList.value = list!!.filter { it.type == "4" } as ArrayList<WellBean>
        }, true, {})
    }

    //兰研井 实时数据
    fun wellTimeData(
        paramList: ArrayList<ParamCodeBean>,
        wellList: ArrayList<WellBean>
    ) {
        launch({
            realTimeData.value = rep.wellTimeData(paramList, wellList)
        },false, {})
    }
}
