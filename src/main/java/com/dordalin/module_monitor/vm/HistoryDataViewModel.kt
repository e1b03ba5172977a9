/*
 * Loads the technical parameter tree for a well, restores which parameters were picked last time
 * from a stored JSON memory, and then fetches chart history for the picked parameters.
 * getTechParam must run first, because it fills techList, which getHistoryData reads with a
 * non-null assertion and indexes by the chosen tech position. Both methods share memoryList:
 * getTechParam replaces it with the parsed stored list, and getHistoryData adds to it or edits it
 * and writes it back as JSON. Results reach observers through techList and historyPointStr, and
 * failures go through postErrorValue.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.ParamsMemoryBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.HistoryDataRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorCode
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils

class HistoryDataViewModel: BaseViewModel() {
    /**
     * Error codes for postErrorValue; the methods of this class post only
     * GET_CHART_HISTORY_OR_TECH_DATA_FAILED.
     */
    companion object{
        //获取技术参数失败
        const val GET_TECH_PARAM_DATA_FAILED = 0X4
        //获取数据失败
        const val GET_CHART_HISTORY_OR_TECH_DATA_FAILED = 0x1
        //获取点位失败
        const val GET_PARAM_CODE_DATA_FAILED = 0X2
        //获取最新时间点失败
        const val GET_REAL_TIME_DATA_FAILED = 0X3
    }
    private val historyDataRepository by lazy {
        HistoryDataRepository()
    }

    /**
     * 历史数据列表
     */
    val historyPointStr = MutableLiveData<String>()

    /**
     * Selection memory keyed by subsystem, data category and well type; it stays empty until
     * getTechParam parses a non-empty stored value.
     */
    var memoryList: ArrayList<ParamsMemoryBean> = ArrayList()

    val techList = MutableLiveData<ArrayList<TechBean>>()

    /**
     * Starts as the current time string and is replaced by the repository's latest time on each
     * getTechParam call.
     */
    var latestTime = TimeUtils.getNowString()

    /**
     * Builds the tech tree for the well and marks the starting selection, taken from memory if one
     * matches and otherwise from the default below.
     */
    fun getTechParam(wellBean: WellBean){
        launch(
            block = {
                latestTime = historyDataRepository.getLatestTime()
                val paramsMemory = historyDataRepository.paramsMemory().firstOrNull { it.key == "appHistory" }?.value
                val techReqList = historyDataRepository.techParams(wellBean.id,if(wellBean.type != "3") 1 else 0 , wellBean.subSystem)
                if(techReqList.isEmpty()){
                    // An empty tree, or a first tech with no groups, ends the load here, and
                    // techList keeps its previous value.
                    postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED,"暂未配置数据")
                    return@launch
                }
                if(techReqList[0].codes.isEmpty()){
                    postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED,"暂未配置数据")
                    return@launch
                }
                if(!StringUtils.isEmpty(paramsMemory)){
                    // Parsing replaces memoryList as a whole, so entries added earlier by
                    // getHistoryData are dropped.
                    memoryList  = Gson().fromJson(paramsMemory,object :TypeToken<List<ParamsMemoryBean>>(){}.type)
                    // Only the first tech's subsystem is matched, together with the data type held
                    // in UserInfoStore and the well type.
                    val indexOfFirst = memoryList.indexOfFirst { it.subSystem ==  techReqList[0].subSystem && it.dataTpye == UserInfoStore.currentDataTypeHistory  && it.flagType == wellBean.type }
                    if(indexOfFirst != -1){
                        val index = techReqList[0].codes.indexOfFirst {
                            it.dataTpye == memoryList[indexOfFirst].dataTpye
                        }
                        if(index != -1){
                            techReqList?.get(0)?.codes?.get(index)?.isChoose = true
                            techReqList?.get(0)?.codes?.get(index)?.codes?.forEach {
                                // The memory's codes is the comma-joined text written by
                                // getHistoryData, so each parameter code is tested for containment
                                // in that string.
                                it.isParamChoose = memoryList[indexOfFirst].codes.contains(it.code)
                            }
                        }
                    }
                }
                val dataList = ArrayList<ParamCodeBean>()
                for (techChoosed in techReqList) {
                    for (techDataTypeChoosed in techChoosed.codes) {
                        for (paramCodeChoosed in techDataTypeChoosed.codes) {
                            if (paramCodeChoosed.isParamChoose) {
                                dataList.add(paramCodeChoosed)
                            }
                        }
                    }
                }
                if(dataList.isEmpty()){
                    // When nothing is chosen, the first tech and its second group (index 1) become
                    // the default selection.
                    techReqList[0].isChoose = true
                    techReqList[0].codes[1].isChoose = true
                    // Caps the default at six parameters: with 9 parameters lastPos is 5,
                    // selecting 0 to 5; with 4 it is 3; with 0 it is -1 and the loop is skipped.
                    val lastPos = if(techReqList[0].codes[1].codes.size > 6) 5 else techReqList[0].codes[1].codes.size -1
                    if(lastPos >= 0){
                        for(i in 0..lastPos){
                            techReqList[0].codes[1].codes[i].isParamChoose = true
                        }
                    }
                }
                techList.value = techReqList
            },
            error = {
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED,it.getErrorMsg())
            },
            failed = {
                LogUtils.e("error msg = ${it.getErrorMsg()}   error code = ${it.getErrorCode()}   exception name = ${it.javaClass.name}")
            }
        )
    }

    /**
     * Saves the current selection in memoryList, then requests chart data between startMills and
     * endMills. A new combination is always written to the store, but an edit to an existing entry
     * is written only when isClickConfirmButton is true.
     */
    fun getHistoryData(
        wellBean: WellBean, choosedParamsList: ArrayList<ParamCodeBean>,
        choosedTechPos: Int, currentDataCategoryPos: Int, startMills: Long, endMills: Long, isClickConfirmButton: Boolean) {
        // techList.value!! throws if getTechParam has not set techList; the flag sent to the
        // repository is 0 for well type "3" and 1 otherwise.
        launch(
            block = {
                val techReqList = techList.value!!
                if(techReqList.isEmpty()){
                    postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED,"您还未配置数据")
                    return@launch
                }
                //点位code
                val codeStr = StringBuffer()
                //点位deviceType
                val deviceStr = StringBuffer()
                if (choosedParamsList.size != 0) {
                    choosedParamsList.forEach {
                        codeStr.append("${it.code},")
                        deviceStr.append("${it.deviceType},")
                    }
                    // deleteCharAt removes the trailing comma in place, so codes A and B become
                    // "A,B"; an empty list leaves both strings empty.
                    codeStr.deleteCharAt(codeStr.length - 1).toString()
                    deviceStr.deleteCharAt(deviceStr.length - 1).toString()
                }
                val subSystem = techList.value!![choosedTechPos].subSystem ?: ""
                val memoryBean = memoryList.firstOrNull { it.subSystem == subSystem && it.dataTpye == currentDataCategoryPos && it.flagType == wellBean.type }
                if(memoryBean == null){
                    memoryList.add(ParamsMemoryBean(subSystem,currentDataCategoryPos,codeStr.toString(),wellBean.type))
                    val json = GsonUtils.toJson(memoryList)
                    LogUtils.json(json)
                    //caching
                    historyDataRepository.addParamsMemory(json)
                }else{
                    memoryBean.subSystem = subSystem
                    memoryBean.dataTpye = currentDataCategoryPos
                    memoryBean.codes = codeStr.toString()
                    val json = GsonUtils.toJson(memoryList)
                    LogUtils.json(json)
                    //caching
                    if( isClickConfirmButton ){
                        historyDataRepository.addParamsMemory(json)
                    }
                }
                val data = historyDataRepository.getChartHistoryData(wellBean.id ?: "",
                    codeStr.toString(), deviceStr.toString(),if(wellBean.type != "3") 1 else 0 , subSystem, currentDataCategoryPos, startMills, endMills)
                historyPointStr.value = data
            },
            error = {
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED,it.getErrorMsg())
            },
            failed = {
                LogUtils.e("error msg = ${it.getErrorMsg()}   error code = ${it.getErrorCode()}  exception name = ${it.javaClass.name} ")
            }
        )
    }
}
