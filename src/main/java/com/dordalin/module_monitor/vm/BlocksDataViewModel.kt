/*
 * Loads the parameter list and, if it is not empty, keeps its first entry in systemBean, then
 * fetches block data for dateType and publishes it to blockParamJson as a JSON array string. Empty
 * results are reported with QUERY_EMPTY, and errors reach the second block as QUERY_FAILED.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.rep.BlocksDataRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

import org.json.JSONArray

class BlocksDataViewModel : BaseViewModel() {

    companion object {
        const val QUERY_FAILED = 1000

        const val QUERY_EMPTY = 1001

    }

    /**
     * Null until a query returns at least one parameter, and this class never clears it
     * afterwards.
     */
    var systemBean: SubSystemBean? = null


    private val blocksDataRepository by lazy { BlocksDataRepository() }

    val blockParamJson = MutableLiveData<String>()


    fun querySystemParamCode(dateType: Int) {
        launch({
            val paramList = blocksDataRepository.queryParamName()
            if (paramList.isEmpty()) {
                postErrorValue(QUERY_EMPTY, "暂未查询到相关数据")
                return@launch
            }
            systemBean = paramList[0]
            val paramJson = blocksDataRepository.countBlockData(dateType)
            // JSONArray throws on text that is not a JSON array, so that text never reaches the
            // length check.
            val jsonArray = JSONArray(paramJson)
            // An empty reply such as [] is reported as QUERY_EMPTY, like an empty parameter list.
            if (jsonArray.length() >= 1) {
                blockParamJson.value = jsonArray.toString()
            } else {
                postErrorValue(QUERY_EMPTY, "暂未查询到相关数据")
            }
        }, {
            postErrorValue(QUERY_FAILED, it.getErrorMsg())

        })

    }
}
