/*
 * Loads station lists and history chart data for the platform statistics screen and publishes each
 * through LiveData. A station result is posted only when it has entries; otherwise a toast is
 * shown and observers see nothing. A failed history query posts `QUERY_FAILED` through
 * `postErrorValue` instead of a toast, so the screen can react to the code.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.rep.TongjiPlatformRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle

class TongjiPlatformViewModel : BaseViewModel() {

    private val rep by lazy { TongjiPlatformRepository() }
    /**站点列表*/
    val stationList = MutableLiveData<ArrayList<StationIDBean>>()

    val historyPointStr = MutableLiveData<String>()

    companion object{
        // Error code posted when the history query fails.
        const val QUERY_FAILED = 1000
    }

    fun stationListByBlockID(blockId: String){
        // The `onError` handler here does nothing, so failure reporting depends on `isToastError =
        // true`.
        launch(isToastError = true, block = {
            val stations = rep.stationListByBlockID(blockId)
            if (stations.isNotEmpty()){
                stationList.value = stations
            }else{
                "暂无数据".toastTipMiddle()
            }
        }, onError = {}, isShowLoading = true)
    }


    fun getChartHistoryData(bids: String, rangTime: String){
        // Whatever string the repository returns is posted unchecked, including an empty one.
        launch(isToastError = false, block = {
            val pointStr = rep.getChartHistoryData(bids, rangTime)
            historyPointStr.value = pointStr
        },
            onError = { postErrorValue(QUERY_FAILED) },
            isShowLoading = true)
    }
}
