/*
 * Loads a well's technical parameter groups, restores and saves the user's chosen chart
 * parameters, and fetches history, real-time and three-second chart data, publishing each result
 * through LiveData. getTechParam has to run first, because it fills techList and memoryList, which
 * getHistoryData then reads and updates. getHistoryData joins the chosen codes and inserts or
 * updates the remembered selection for the subsystem and well type. It then requests history
 * anchored at the newest real-time DATA_TIME. Failures go through postErrorValue with the
 * companion codes.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.ParamsMemoryBean
import com.dordalin.module_monitor.bean.RealTimeBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.WellDetailsRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.StringUtils

class WellDetailsViewModel : BaseViewModel() {
    private val rep: WellDetailsRepository by lazy { WellDetailsRepository() }
    val historyPointStr = MutableLiveData<String>()
    val threeSecondsJson = MutableLiveData<String>()
    val realTimeList = MutableLiveData<ArrayList<RealTimeBean>>()
    /**
     * Replaced wholesale by the parsed memory JSON in getTechParam, then appended to or edited in
     * getHistoryData and serialized back through addParamsMemory.
     */
    var memoryList = arrayListOf<ParamsMemoryBean>()//趋势图参数记忆信息
    val techList = MutableLiveData<ArrayList<TechBean>>()

    companion object {
        //获取技术参数失败
        const val GET_TECH_PARAM_DATA_FAILED = 4

        //获取参数代码失败
        const val GET_PARAM_CODE_DATA_FAILED = 2

        //获取实时数据失败
        const val GET_REAL_TIME_DATA_FAILED = 3

        //获取历史点数据、技术参数失败
        const val GET_CHART_HISTORY_OR_TECH_DATA_FAILED = 1

    }

    /**
     * 获取技术参数
     */
    fun getTechParam(wellBean: WellBean) {
        // Runs with a dialog shown, and any thrown error is reported under code 1 with its
        // message.
        launch(block = {
            val bean = rep.paramsMemory().find {
                // The value of this entry is a JSON array of ParamsMemoryBean, in the same form
                // that getHistoryData saves.
                it.key == "appRealTime"
            }
            val value: String? = bean?.value
            val result =
                rep.techParams(wellBean.id, if (wellBean.type != "3") 1 else 0, wellBean.subSystem)
            if (result.isEmpty()) {
                // The code below indexes result[0], so an empty group list has to stop here.
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, "暂未配置数据")
                return@launch
            }
            if (result[0].codes.isEmpty()) {
                // This guard is needed before result[0].codes[0] is read further down.
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, "暂未配置数据")
                return@launch
            }
            if (!StringUtils.isEmpty(value)) {
                // The anonymous TypeToken keeps the generic list type so Gson can build
                // ParamsMemoryBean elements.
                val type = object : TypeToken<List<ParamsMemoryBean?>?>() {}.type
                memoryList = Gson().fromJson(value, type)
                // A remembered entry matches on the first group's subsystem together with the well
                // type, and only that first group's inner codes get preselected.
                val indexMemory = memoryList.indexOfFirst {
                    it.subSystem == result[0].subSystem && it.flagType == wellBean.type
                }//获取该系统在记忆体中的下标
                if (indexMemory != -1) {
                    for (item in result[0].codes[0].codes) {
                        // The remembered codes field is the comma-joined string built in
                        // getHistoryData. This tests whether item.code occurs in it, e.g. "P1"
                        // within "P1,P2".
                        if (memoryList[indexMemory].codes.contains(item.code)) {
                            item.isParamChoose = true
                        }
                    }
                }
            }
            if (result[0].codes[0].codes.filter { it.isParamChoose }.isEmpty()) {
                // No parameter was remembered or chosen, so select a default. With more than 6
                // codes the first 6 are selected (indices 0..5), otherwise all of them. If the
                // inner list is empty, maxIndex is -1 and nothing is selected.
                val maxIndex: Int =
                    if (result[0].codes[0].codes.size > 6) 5 else result[0].codes[0].codes.size - 1
                for (j in 0..maxIndex) {
                    result[0].codes[0].codes[j].isParamChoose = true
                }
            }
            techList.value = result
        }, onFailed = {
            postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, it.getErrorMsg())
        }, isShowDialog = true)
    }

    /**
     * 获取历史点数据
     */
    fun getHistoryData(
        wellBean: WellBean,
        choosedTechPos: Int,
        choosedParamsList: ArrayList<ParamCodeBean>,
        isClickConfirmButton: Boolean
    ) {
        // Requires techList to have been set by getTechParam, and choosedTechPos must be a valid
        // index into it.
        launch(block = {
            if (techList.value!!.isEmpty()) {
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, "您还未配置数据")
                return@launch
            }
            var param = ""
            var deviceType = ""
            if (choosedParamsList.size == 0) {
                // With no parameters chosen, both strings stay empty and the empty selection is
                // still remembered.
                param = ""
                deviceType = ""
            } else {
                // Example: codes P1,P2 with device types D1,D2 give param "P1,P2" and deviceType
                // "D1,D2" once the trailing comma is deleted.
                val paramCode = StringBuffer()
                val deviceCode = StringBuffer()
                for (item in choosedParamsList) {
                    paramCode.append(item.code + ",")
                    deviceCode.append(item.deviceType + ",")
                }
                param = paramCode.deleteCharAt(paramCode.length - 1).toString()
                deviceType = deviceCode.deleteCharAt(deviceCode.length - 1).toString()
            }
            val subSystem = techList.value!![choosedTechPos].subSystem ?: ""
            val bean = memoryList.find {
                // The selection is stored once per subsystem and well type, so this either finds
                // the existing entry to update or leads to appending a new one.
                it.subSystem == (techList.value!![choosedTechPos].subSystem ?: "") &&
                        it.flagType == wellBean.type
            }
            if (bean == null) {
                memoryList.add(
                    ParamsMemoryBean(
                        subSystem,
                        0,
                        param,
                        wellBean.type
                    )
                )
                // A new entry is always saved, while an edited entry is saved only when the
                // confirm button triggered the call.
                val json = GsonUtils.toJson(memoryList)
                rep.addParamsMemory(json)
            } else {
                bean.subSystem = subSystem
                // The data type is reset to 0 on every update, matching the value given to new
                // entries.
                bean.dataTpye = 0
                bean.codes = param
                if (isClickConfirmButton) {
                    val json = GsonUtils.toJson(memoryList)
                    rep.addParamsMemory(json)
                }
            }
            val nowTimeResult = rep.getChartRealTimeData(
                wellBean.id ?: "",
                if (wellBean.type != "3") 1 else 0,
                subSystem
            )
            if (nowTimeResult.isEmpty()) {
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, "您还未配置数据")
                return@launch
            }
            if (StringUtils.isEmpty(nowTimeResult.last().DATA_TIME)) {
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, "您还未配置数据")
                return@launch
            }
            val result = rep.getChartHistoryData(
                wellBean.id ?: "",
                if (wellBean.type != "3") 1 else 0,
                subSystem,
                param,
                deviceType,
                nowTimeResult.last().DATA_TIME
            )
            historyPointStr.value = result
        }, onFailed = {
            postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, it.getErrorMsg())
        }, isShowDialog = true)
    }

    /**
     * 获取实时数据
     */
    fun getChartRealTimeData(bids: String, flagType: Int, subSystem: String) {
        // No onFailed handler is passed and no dialog is shown, so this refresh runs in the
        // background.
        launch(block = {
            val result = rep.getChartRealTimeData(
                bids,
                flagType,
                subSystem
            )
            realTimeList.value = result

        }, isShowDialog = false)
    }

    /**
     * 获取3秒实时数据
     */
    fun getChartRealTimeData(
        wellBean: WellBean,
        subSystem: String,
        dataCodes: String,
        deviceCodes: String,
        startTime: String,
        endTime: String
    ) {
        // The empty onFailed swallows errors, and an empty result leaves the previous
        // threeSecondsJson value in place.
        launch(block = {
            val result = rep.getChartRealTimeData(
                wellBean.id ?: "",
                if (wellBean.type != "3") 1 else 0,
                subSystem,
                dataCodes,
                deviceCodes,
                startTime,
                endTime
            )
            if (!StringUtils.isEmpty(result)) threeSecondsJson.value = result
        }, onFailed = {}, isShowDialog = false)
    }
}
