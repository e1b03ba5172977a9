/*
 * Loads a subsystem's block configuration from ZhuJiRepository in a coroutine that shows no
 * loading indicator, and publishes the resulting JSON array string through blockParamJson.
 * Failures go through postErrorValue with one of the two companion codes, so callers observe both
 * blockParamJson and the error stream. QUERY_EMPTY marks an empty array and QUERY_FAILED marks a
 * thrown failure.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData

import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.bean.WellParamValueBean
import com.dordalin.module_monitor.rep.ZhuJiRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.errorMsg
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils

import org.json.JSONArray

class ZhuJiViewModel : BaseViewModel() {

    companion object {
        /**
         * Posted from errorBlock with the exception's message whenever a launched query throws.
         */
        const val QUERY_FAILED = 1000
        const val QUERY_EMPTY = 1001
    }
    
    /**
     * Created on the first query, so an unused view model never builds a repository.
     */
    private val rep: ZhuJiRepository by lazy { ZhuJiRepository() }

    val blockParamJson = MutableLiveData<String>()         // 当前切换的采油队区块code配置Json
    val wellParamValueList: MutableLiveData<ArrayList<WellParamValueBean>> = MutableLiveData()
 
    /**
     * 采油现场数据查询
     */
    fun querySystemParamCode(bean: SubSystemBean) {
        launch(showLoading = false, block = {
            val queryBlockModel = rep.countBlockData(bean)
            
            val jsonArray = JSONArray(queryBlockModel)
            if (jsonArray.length() < 1){
                // With zero elements, blockParamJson is not set, so observers keep whatever value
                // it held before.
                postErrorValue(QUERY_EMPTY, "暂未查询到有该工艺的区块")
            }else{
                for (index in 0 until jsonArray.length()) {
                    // Each element is converted to a Map only so it can be logged; the parsed maps
                    // are not stored.
                    val keyValue = jsonArray.getJSONObject(index).toString()
                    val blockCode = GsonUtils.fromJson(keyValue, Map::class.java)
                    LogUtils.e(blockCode)
                }
                
                // The array is serialized again rather than passing the repository string through,
                // so observers get compact JSON.
                blockParamJson.value = jsonArray.toString()
            }

        }, errorBlock = {
            postErrorValue(QUERY_FAILED, it.errorMsg)
        })
    }


    /**
     * 采油现场数据查询
     */
    fun queryRealTimeData(
        systemType: String,
        wellCodes: String,
        wellNames: String,
        unitTypes: String,
        codeNames: String,
        dataCodes: String
    ) {
        launch(showLoading = false, block = {
        }, errorBlock = {
            postErrorValue(QUERY_FAILED, it.errorMsg)
        })
    }



}
