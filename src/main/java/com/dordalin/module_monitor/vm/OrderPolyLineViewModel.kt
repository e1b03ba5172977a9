/*
 * Fetches the track lines for an order and publishes them to lineInfoList, or shows a centered
 * toast when there is no track. Nothing is published in the empty case, so observers keep the
 * previous value.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.OrderBean
import com.dordalin.module_monitor.bean.PolyLineBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.rep.OrderPolyLineRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class OrderPolyLineViewModel : BaseViewModel() {

    /**
     * Public mutable list that callers fill and read; no method in this class touches it.
     */
    var allStationsList = ArrayList<WellStationBean>()

    private val rep: OrderPolyLineRepository by lazy { OrderPolyLineRepository() }

    val lineInfoList = MutableLiveData<ArrayList<PolyLineBean>>()

    /**
     * 根据指令获取轨迹
     */
    fun queryLineInfo(orderBean: OrderBean) {
        // The first argument is the loading message shown while the query runs.
        launch("正在获取轨迹...", block = {
            val polyLineBeans = rep.queryLineInfo(orderBean)
            if (polyLineBeans.isNotEmpty()) {
                // A single line with no location records counts as no track. For example, one
                // PolyLineBean with an empty locationRecordsList gets the toast, but two lines are
                // published even if both are empty.
                if (polyLineBeans.size == 1 && polyLineBeans[0].locationRecordsList.isEmpty()) {
                    "暂未查询到指令轨迹".toastTipMiddle()
                } else {
                    lineInfoList.value = polyLineBeans
                }
            } else {
                "暂未查询到指令轨迹".toastTipMiddle()
            }
        }, showWaitDialog = true)
    }

    companion object {
        const val QUERY_ALL_STATIONS_SUCCESS = 0
    }
}
