/*
 * Loads stations, pipeline parameters and station pressure for one block through MapRepository,
 * each call running inside BaseViewModel's launch. The full station list is kept in a plain list
 * and announced by posting QUERY_ALL_STATIONS_SUCCESS, while pipeline and pressure results go
 * straight into LiveData.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.LineInfoBean
import com.dordalin.module_monitor.bean.StationPressBean
import com.dordalin.module_monitor.bean.node.WellStationBean
import com.dordalin.module_monitor.rep.MapRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class MapViewModel : BaseViewModel() {
    private val rep: MapRepository by lazy { MapRepository() }

    companion object {
        const val QUERY_ALL_STATIONS_SUCCESS = 0
    }

    // 所有场站集合
    var allStationsList = ArrayList<WellStationBean>()

    // 管线参数
    val lineInfoList = MutableLiveData<ArrayList<LineInfoBean>>()

    // 场站压力
    val pressList = MutableLiveData<ArrayList<StationPressBean>>()



    /**
     *  查询全部场站
     */
    fun queryAllStations() {
        launch({
            // 获取数据
            val list= rep.queryAllStations()
            // An empty result keeps the previous stations and only shows a toast, so no success
            // code is posted.
            if (list.isNotEmpty()) {
                // 获取成功 回调
                allStationsList.clear()
                allStationsList.addAll(list)
                // Posted only after the list is refilled, so an observer reacting to the code
                // reads the new stations.
                postSuccessValue(QUERY_ALL_STATIONS_SUCCESS)
            }else{
                "暂未查询到场站相关数据".toastTipMiddle()
            }
        }, true, {}, showDialog = false)
    }

    /**
     * 管线参数
     */
    fun queryLineInfo(blockId : String) {
        launch({
            val list = rep.queryLineInfo(blockId)
            // Empty results are dropped, so observers keep the last non-empty value and get no
            // update.
            if (list.isNotEmpty()) {
                lineInfoList.value = list
            }
        }, isLoading = false, showDialog = false)
    }

    /**
     * 场站压力
     */
    fun curStationPress(blockId: String) {
        launch({
            val list = rep.curStationPress(blockId)
            if (list.isNotEmpty()) {
                pressList.value = list
            }
        }, isLoading = false, showDialog = false)
    }
}
