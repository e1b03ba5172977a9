/*
 * Loads chart history through a lazily created repository inside the base class's launch, which is
 * asked to show loading and errors. A non-empty result string is published on historyPointStr. An
 * empty result, or a thrown error, goes to postErrorValue with one of the two companion codes, so
 * observers can tell "no data" from "request failed" by the code.
 */
package com.dordalin.module_light.activity

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_light.bean.CodeBean
import com.dordalin.module_light.rep.ChartRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.StringUtils

class ChartViewModel : BaseViewModel() {

    private val chartRep : ChartRepository by lazy {
        ChartRepository()
    }

    companion object{
        /**
         * Code 0 is posted together with the error's message from getErrorMsg, while code 1 is
         * posted without a message.
         */
        const val HISTORY_DATA_QUERY_FAILED = 0
        const val HISTORY_DATA_QUERY_EMPTY = 1
    }

    val historyPointStr = MutableLiveData<String>()

    fun getChartHistoryData(bids : String,
                            wellCodes : String,
                            wellName: String,
                            currentDataCategoryPos : Int,
                            startMills : Long,
                            endMills : Long,
                            page : Int,
                            choosedCode : ArrayList<CodeBean>){

        launch(isShowLoading = true, block = {
            val result = chartRep.getChartHistoryData(bids,
                wellCodes,
                wellName,
                currentDataCategoryPos,
                startMills,
                endMills,
                page,
                choosedCode)

            if(!StringUtils.isEmpty(result)){
                historyPointStr.value = result
            } else{
                postErrorValue(HISTORY_DATA_QUERY_EMPTY)
            }

        }, error = {
          postErrorValue(HISTORY_DATA_QUERY_FAILED,it.getErrorMsg())
        }, isShowError = true)

    }

}
