/*
 * Loads a well's technology and parameter tree, restores remembered parameter choices, saves
 * choices as parameter memory, fetches chart history and clears abnormal data, all through
 * RowRepository inside launch blocks. getTechParam fills techList and memoryList. clearDirtyData
 * and getHistoryData then index techList.value with !! and choosedTechPos, so they rely on it
 * having been set first. Results leave through historyPointStr, techList and the companion codes
 * passed to postSuccessValue or postErrorValue.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.ParamsMemoryBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.rep.RowRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.net.getErrorMsg
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils

class RowViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is not built until a request runs.
     */
    private val rowRepository by lazy { RowRepository() }

    val historyPointStr = MutableLiveData<String>()

    /**
     * Replaced wholesale by getTechParam when a stored value exists. getHistoryData adds to or
     * edits it and serializes the whole list. Entries are matched on subSystem, dataTpye and
     * flagType.
     */
    var memoryList = ArrayList<ParamsMemoryBean>()


    /**
     * Set only at the end of a successful getTechParam. Before that its value is null and the !!
     * dereferences elsewhere throw inside the launch block.
     */
    val techList = MutableLiveData<ArrayList<TechBean>>()

    companion object {
        /**
         * 获取行间页面历史数据或者获取行间页面技术数据失败
         */
        const val GET_CHART_HISTORY_OR_TECH_DATA_FAILED = 0
        // Posted only after the repository call in clearDirtyData returns without throwing.
        const val CLEAR_DATA_DIRTY_SUCCESS = 1
    }


    /**
     * 清除异常数据
     */
    fun clearDirtyData(
        wellBean: WellBean,
        choosedParamsList: ArrayList<ParamCodeBean>,
        currentDataCategoryPos: Int,
        choosedTechPos: Int,
        startMills: Long,
        endMills: Long,
    ) {
        // The well is sent as "0" when its type is "3" and as "1" otherwise. The range is sent as
        // two formatted times joined by " - ".
        launch(isShowLoading = true, block = {
            // 将选择好的参数列表转成,隔开的字符串
            var stringParams = StringBuffer()
            var stringCodes = StringBuffer()
            if (choosedParamsList.size != 0) {
                // Codes A and B with device types 1 and 2 build "A,B," and "1,2,". An empty list
                // leaves both buffers empty.
                for (item in choosedParamsList) {
                    stringParams.append(item.code + ",")
                    stringCodes.append(item.deviceType + ",")
                }
                // deleteCharAt trims the trailing comma in the buffer itself; the returned string
                // is not used. The size check guarantees the buffer is non-empty here.
                stringParams.deleteCharAt(stringParams.length - 1).toString()
                stringCodes.deleteCharAt(stringCodes.length - 1).toString()
            }
            rowRepository.clearDirtyData(
                wellBean.subSystem,
                wellBean.id,
                stringParams.toString(),
                "$currentDataCategoryPos",  // 时间段
                stringCodes.toString(),
                if (wellBean.type == "3") "0" else "1",
                wellBean.pid,
                MonitorTimeUtils.millis2String(startMills) + " - " + MonitorTimeUtils.millis2String(endMills),
                wellBean.rtuCode ?: "",
                "",
                techList.value!![choosedTechPos].subSystem ?: "",
                "",
                wellBean.code, // 代码
                wellBean.name
            )
            postSuccessValue(CLEAR_DATA_DIRTY_SUCCESS)
        }, error = {
        }, isShowError = true)
    }

    /**
     * 获取技术参数
     */
    fun getTechParam(wellBean: WellBean) {
        // The memory lookup keys on "appRow", whose value holds the saved list as JSON. Tech
        // params are requested with flag 0 for type "3" and 1 otherwise.
        launch(isShowLoading = true, block = {
            val memory = rowRepository.paramsMemory()
            val appRowMemory = memory.find { item -> item.key == "appRow" }
            val value = appRowMemory?.value

            val list = rowRepository.techParams(
                wellBean.id,
                if (wellBean.type == "3") 0 else 1,
                wellBean.subSystem
            )

            if (list.isEmpty()) {
                // An empty list stops here, so techList keeps its previous value.
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, "暂未配置数据")
                return@launch
            }
            /**
             * 参数记忆列表
             */
            if (!StringUtils.isEmpty(value)) {
                // Gson needs the TypeToken to rebuild the generic list element type.
                val type = object : TypeToken<List<ParamsMemoryBean?>?>() {}.type
                // 整个参数记忆列表
                val gson = Gson()
                memoryList = gson.fromJson<ArrayList<ParamsMemoryBean>>(value, type)
                // 看是否有该行间的参数记忆
                val index = memoryList.indexOfFirst {
                    // Only the first tech entry's subSystem is compared. The current row data type
                    // from UserInfoStore and the well type must both match too.
                    it.subSystem == (list[0].subSystem) &&
                            it.dataTpye != null && it.dataTpye == UserInfoStore.currentDataTypeRow && it.flagType == wellBean.type
                }


                // With no matching memory, every choice flag keeps whatever the repository
                // returned.
                if (index != -1) {
                    // 技术列表
                    val codeList = list[0].codes

                    // 找到当前行间的第几天记忆条件
                    val dayIndex = codeList.indexOfFirst {
                        // Marks the time-category entry whose dataTpye equals the remembered one.
                        it.dataTpye == memoryList[index].dataTpye
                    }
                    // 找到之后把技术列表时间那块给选中
                    if (dayIndex != -1) {
                        list[0].codes[dayIndex].isChoose = true
                        // 把参数也给选中
                        val paramCodes = codeList[dayIndex].codes
                        paramCodes.forEach {
                            // codes holds the comma-joined string saved by getHistoryData, so this
                            // tests text containment within that string.
                            if (memoryList[index].codes.contains(it.code)) {
                                it.isParamChoose = true
                            } else {
                                it.isParamChoose = false
                            }
                        }
                    }


                }

            }
            //  防止还是没有参数记忆或者参数记忆失败的时候，把默认的弄好
            var choosedParamList = java.util.ArrayList<ParamCodeBean>()
            for (tech in list) {
                // Collects chosen parameters across the whole tree. The default below applies only
                // when nothing at all is chosen.
                for (child in tech.codes) {
                    for (paramCode in child.codes) {
                        if (paramCode.isParamChoose)
                            choosedParamList.add(paramCode)

                    }
                }
            }

            if (choosedParamList.isEmpty()) {
                // 把技术列表第一个选中
                list[0].isChoose = true
                // The default selects the second time entry of the first tech, which must
                // therefore have at least two entries.
                list[0].codes[1].isChoose = true
                // More than six parameters caps the last index at 5, giving six choices. With 9
                // parameters, indices 0 to 5 are chosen; with 4, indices 0 to 3 are chosen.
                val maxCount = if (list[0].codes[1].codes.size > 6) 5
                else list[0].codes[1].codes.size - 1
                // With no parameters, maxCount is -1 and the range is empty.
                for (i in 0..maxCount) {
                    list[0].codes[1].codes[i].isParamChoose = true
                }
            }

            techList.value = list
        }, error = {
            postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, it.getErrorMsg())
        }, isShowError = true)
    }


    /**
     * 获取历史数据
     * @param isClickConfirm 已有参数记忆时，是否需要保存改变后的参数记忆，点击确定时需要
     */
    fun getHistoryData(
        wellBean: WellBean,
        choosedTechPos: Int,
        currentDataCategoryPos: Int,
        startMills: Long,
        endMills: Long,
        page: Int,
        choosedParamsList: ArrayList<ParamCodeBean>,
        isClickConfirm: Boolean,
    ) {
        // Parameter memory is written before the history request, so a failed request still leaves
        // the memory saved.
        launch(isShowLoading = true, block = {
            if (techList.value!!.isEmpty()) {
                // Indexing below would fail on an empty list, so the request stops with an error
                // instead.
                postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, "您还未配置数据")
                return@launch
            }


            // 将选择好的参数列表转成,隔开的字符串
            var stringParams = StringBuffer()
            var stringCodes = StringBuffer()
            if (choosedParamsList.size != 0) {
                // Joins codes and device types exactly as clearDirtyData does.
                for (item in choosedParamsList) {
                    stringParams.append(item.code + ",")
                    stringCodes.append(item.deviceType + ",")
                }
                stringParams.deleteCharAt(stringParams.length - 1).toString()
                stringCodes.deleteCharAt(stringCodes.length - 1).toString()
            }

            // 先存参数记忆，就算后面的接口失败，也存了参数记忆
            val subSystem = techList.value!![choosedTechPos].subSystem ?: ""
            val findParam = memoryList.find {
                // Identifies the memory entry for this subsystem, time category and well type.
                it.subSystem == subSystem && it.dataTpye == currentDataCategoryPos &&
                        it.flagType == wellBean.type
            }
            if (findParam == null) {
                // A new combination is persisted at once, whatever isClickConfirm is.
                memoryList.add(
                    ParamsMemoryBean(
                        subSystem,
                        currentDataCategoryPos, stringParams.toString(),
                        wellBean.type,
                    )
                )
                // The whole list is serialized, so saving replaces all stored memory, not just one
                // entry.
                val json = GsonUtils.toJson(memoryList)
                LogUtils.json(json)

                rowRepository.addParamsMemory(json)

            } else {

                // Edits happen in memoryList even when not persisted. A later save carries them
                // along.
                findParam.subSystem = subSystem
                findParam.dataTpye = currentDataCategoryPos
                findParam.codes = stringParams.toString()
                val json = GsonUtils.toJson(memoryList)
                LogUtils.json(json)
                // Only a confirm click stores changes to an existing entry.
                if (isClickConfirm)
                    rowRepository.addParamsMemory(json)
            }
            val result = rowRepository.getChartHistoryData(
                wellBean.id ?: "",
                if (wellBean.type == "3") 0 else 1,
                techList.value!![choosedTechPos].subSystem ?: "",
                currentDataCategoryPos,  // 时间段
                startMills, // 起始时间毫秒数
                endMills, // 终止时间毫秒数
                page,  // 页码
                stringParams.toString(),
                stringCodes.toString()
            )

            historyPointStr.value = result

        }, error = {
            postErrorValue(GET_CHART_HISTORY_OR_TECH_DATA_FAILED, it.getErrorMsg())
        }, isShowError = true)
    }


}
