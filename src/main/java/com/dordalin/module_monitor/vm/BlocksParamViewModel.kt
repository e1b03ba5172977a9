/*
 * Fetches block data for one SubSystemBean and publishes it to blockParamJson as a JSON array
 * string. An empty array is reported as QUERY_EMPTY, with a message that no block with this
 * process was found, and errors are reported as QUERY_FAILED.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.bean.WellParamValueBean
import com.dordalin.module_monitor.rep.BlocksParamRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg

import org.json.JSONArray

class BlocksParamViewModel : BaseViewModel() {

    companion object {
        const val QUERY_FAILED = 1000

        const val QUERY_EMPTY = 1001

    }



    private val blocksParamRepository by lazy { BlocksParamRepository() }

    val blockParamJson = MutableLiveData<String>()

    val wellParamValueList = MutableLiveData<ArrayList<WellParamValueBean>>()

    fun querySystemParamCode(bean: SubSystemBean) {
        launch({
            val paramJson = blocksParamRepository.countBlockData(bean)
            // JSONArray throws on text that is not a JSON array, so such a reply never reaches the
            // empty check.
            val jsonArray = JSONArray(paramJson)
            if (jsonArray.length() >= 1) {
                blockParamJson.value = jsonArray.toString()
            } else {
                postErrorValue(QUERY_EMPTY, "暂未查询到有该工艺的区块")
            }
        }, {
            postErrorValue(QUERY_FAILED, it.getErrorMsg())

        })

    }
}
