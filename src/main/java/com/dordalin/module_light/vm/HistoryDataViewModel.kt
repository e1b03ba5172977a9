/*
 * Fetches history data through HistoryDataRepository and exposes it as LiveData. getDataCodeList
 * publishes the first ParamsBean of the code list, and getChartHistoryData publishes the chart
 * result string. Both post code 1 through postErrorValue when the result is empty, and code 0 with
 * the error message when the call throws, so observers can tell the two cases apart by code.
 */
package com.dordalin.module_light.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_light.bean.CodeBean
import com.dordalin.module_light.bean.ParamsBean
import com.dordalin.module_light.rep.HistoryDataRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.StringUtils

class HistoryDataViewModel : BaseViewModel() {
    /**
     * Codes passed to postErrorValue: 1 for a query that returned nothing, 0 for one that threw.
     */
    companion object {
        const val HISTORY_DATA_QUERY_EMPTY = 1
        const val HISTORY_DATA_QUERY_FAILED = 0
    }

    private val historyDataRep by lazy { HistoryDataRepository() }
    val historyPointStr = MutableLiveData<String>()
    val paramsBean = MutableLiveData<ParamsBean>()

    fun getDataCodeList(bid: String, dataType: Int) {
        launch(isShowLoading = false, block = {
            val bean = historyDataRep.getDataCodeList(bid, dataType)
            if (bean.results.isNotEmpty()) {
                // Only the first result is published, and the rest are ignored.
                paramsBean.value = bean.results[0]
            } else {
                postErrorValue(HISTORY_DATA_QUERY_EMPTY)
            }
        }, error = {
            postErrorValue(HISTORY_DATA_QUERY_FAILED, it.getErrorMsg())
        }, isShowErrorToast = false)
    }

    fun getChartHistoryData(bids: String, wellCodes: String, wellName: String, currentDataCategoryPos: Int,
                        startMills: Long, endMills: Long, page: Int,
                        choosedCode: ArrayList<CodeBean>) {
        launch(isShowLoading = true, block = {
            val result = historyDataRep.getChartHistoryData(bids, wellCodes, wellName, currentDataCategoryPos, startMills, endMills, page, choosedCode)
            if (!StringUtils.isEmpty(result)) {
                historyPointStr.value = result
            } else {
                // An empty result posts code 1 and leaves historyPointStr at its previous value.
                postErrorValue(HISTORY_DATA_QUERY_EMPTY)
            }
        }, error = {
            postErrorValue(HISTORY_DATA_QUERY_FAILED, it.getErrorMsg())
        }, isShowErrorToast = false)
    }

}
