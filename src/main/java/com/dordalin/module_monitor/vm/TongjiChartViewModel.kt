/*
 * Loads the well list and builds chart series for a block: `queryListCurWells` keeps only entries
 * of type "2", and `getChartData` fetches subsystem names and then the block's chart JSON. From
 * the first JSON row it picks keys starting with "tal" or "avg" and turns each into a
 * ParamCodeBean with a name, colour and unit. The code writes `paramJson` before posting the raw
 * JSON to `pointJson`. `subSystemBean` is `lateinit` and is assigned only inside `getChartData`,
 * so reading it before a successful fetch throws.
 */
package com.dordalin.module_monitor.vm

import androidx.lifecycle.MutableLiveData
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.rep.TongjiChartRepository
import com.drarerix.lib_base.base.BaseViewModel
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.JsonUtils
import com.drarerix.lib_utils.util.StringUtils
import org.json.JSONArray

class TongjiChartViewModel : BaseViewModel() {

    private val tongjiChartRep by lazy { TongjiChartRepository() }
    /**
     * Replaced only when the filtered result has entries, so an empty or all-other-type response
     * keeps the previous list.
     */
    var block0711List = arrayListOf<BlockBean>()
    lateinit var subSystemBean: SubSystemBean
    var paramJson: String = ""
    val pointJson  =  MutableLiveData<String>()

    companion object{
        // Fallback series colours, picked in turn by series index modulo 6.
        val colorArr = arrayOf<String>("ff0000", "fb6ce1","7d03f9","ff8c00","00b050", "0b94c7")
    }

    fun queryListCurWells(){
        launch(isToastError = false, block = {
            val list = tongjiChartRep.queryListCurWells()
            if (list.isNotEmpty()){
                val blocks = list.filter {it.type == "2"}
                if (blocks.isNotEmpty()){
                    // Clearing sits inside the non-empty check, so the list is never left empty by
                    // a refresh.
                    block0711List.clear()
                    block0711List.addAll(blocks)
                }
            }
        }, isShowLoading = false)
    }


    fun getChartData(blockId: String, dateType: Int){
        launch("正在获取数据...", block = {
            val subSystemBeans = tongjiChartRep.queryParamName()
            if (subSystemBeans.isEmpty()){
                "暂无查询到数据".toastTipMiddle()
                // Returning here leaves any earlier `subSystemBean` and `paramJson` untouched.
                return@launch
            }

            subSystemBean = subSystemBeans[0]

            val jsonStr = tongjiChartRep.getChartData(blockId, dateType)
            if (StringUtils.isEmpty(jsonStr)){
                "暂无数据".toastTipMiddle()
                return@launch
            }

            val jsonArr = JSONArray(jsonStr)
            if (jsonArr.length() > 0){
                // Series keys come from the first row only, so fields present only in later rows
                // get no series.
                val keySet = JsonUtils.getAllKey(jsonArr.getJSONObject(0))
                /**过滤相同的字段*/
                val keyItems = arrayListOf<String>()
                for (key in keySet){
                    if (key.startsWith("tal") or key.startsWith("avg")){
                        // Keeps the first-seen order of the matching keys, which fixes each
                        // series' index for colour selection.
                        if (!keyItems.contains(key)){
                            keyItems.add(key)
                        }
                    }
                }

                /**生成paramJson*/
                val paramList = arrayListOf<ParamCodeBean>()
                val codes = subSystemBean.dataCodes.split(",")
                val names = subSystemBean.dataNames.split(",")
                for (i in keyItems.indices){
                    // The first code that is a substring of the key wins, so with codes "a,ab" the
                    // key "tal_ab" maps to index 0. No match gives -1, `getOrNull` yields null,
                    // the name becomes empty and the label falls to "--".
                    val index = codes.indexOfFirst { keyItems[i].contains(it) }
                    val name = names.getOrNull(index).orEmpty()

                    val paramBean = ParamCodeBean()
                    paramBean.id = ""
                    paramBean.code = keyItems[i]
                    // Only the substrings for water or gas output decide the label; the subsystem
                    // name itself is not shown.
                    paramBean.name = if (name.contains("产水")) "区块瞬时产水" else if (name.contains("产气")) "区块瞬时产气" else "--"
                    paramBean.deviceType = ""
                    // A non-empty comma-separated colorCodes entry at position i wins, otherwise
                    // colorArr[i % colorArr.size]. A single value without a comma is ignored. With "a,,c", i = 1
                    // falls back to "fb6ce1".
                    val fallbackColor = colorArr[i % colorArr.size]
                    paramBean.colorCode = if (StringUtils.isEmpty(subSystemBean.colorCodes)) fallbackColor else if (subSystemBean.colorCodes.contains(",")) subSystemBean.colorCodes.split(",").getOrNull(i).orEmpty().let {
                        if (StringUtils.isEmpty(it)) fallbackColor else it
                    } else fallbackColor
                    paramBean.DATA_VALUE = ""
                    paramBean.deviceTypeName = ""
                    paramBean.unit = " m³"

                    paramList.add(paramBean)
                }
                paramJson = GsonUtils.toJson(paramList)
                // Set after `paramJson`, so an observer of `pointJson` that reads `paramJson` sees
                // the list built from this same response.
                pointJson.value = jsonStr
            }else{
                "暂无统计数据".toastTipMiddle()
            }
        }, isShowLoading = true)
    }
}
