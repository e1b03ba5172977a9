/*
 * Shows a live table for the wells of one block: a column of well names, a header row of parameter
 * titles and a grid of values that refreshes every five seconds. initData reads the block from the
 * intent, and initEvents sets up the three lists and asks the view model for the block's wells.
 * Each wellList emission fills the name column and restarts a polling timer that requests
 * real-time values for those wells. Each realTimeData JSON string is reordered to match the well
 * list and flattened into one cell per parameter per well. The timer subscription is kept in a
 * field and disposed in onDestroy.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CommonRowAdapter
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.node.BlockBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.vm.LanYanWellMonitorViewModel
import com.drarerix.lib_customview.MySyncHorizontalScrollView
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class LanYanWellMonitorActivity : BaseVmActivity<LanYanWellMonitorViewModel>() {

    private var blockBean: BlockBean? = null
    //要展示的参数 列表
    private var choosedParamsList = arrayListOf(
        ParamCodeBean().apply { code = "0202"; name = "套压"; unit = "Mpa" },
        ParamCodeBean().apply { code = "00A1"; name = "瞬时产气量"; unit = "m³/d" },
        ParamCodeBean().apply { code = "0004"; name = "井口温度"; unit = "℃" },
        ParamCodeBean().apply { code = "0204"; name = "井底流压"; unit = "BHP" },
        ParamCodeBean().apply { code = "01FF"; name = "井外输压力"; unit = "KPa" },
        ParamCodeBean().apply { code = "020A"; name = "井底温度"; unit = "℃" },
        ParamCodeBean().apply { code = "01CA"; name = "排采电机电压"; unit = "V" },
        ParamCodeBean().apply { code = "01CB"; name = "排采电机电流"; unit = "A" },
        ParamCodeBean().apply { code = "01CE"; name = "排采电机转速"; unit = "RPM" },
        ParamCodeBean().apply { code = "01CC"; name = "排采电机频率"; unit = "HZ" },
        ParamCodeBean().apply { code = "02DC"; name = "水力管式泵冲次"; unit = "SPM" }
    )
    /**
     * Current polling subscription; it is replaced on each well list emission and disposed in
     * onDestroy.
     */
    private var timerSubscribe: Disposable? = null
    // 标题适配器
    private var paramHorAdapter: CommonRowAdapter? = null
    // 井适配器
    private var wellAdapter: CommonRowAdapter? = null
    // 数据适配器
    private var dataAdapter: CommonRowAdapter? = null

    companion object{
        const val BLOCK_BEAN = "block_bean"

        /**
         * 页面跳转
         */
        @JvmStatic
        fun jump(context: Context, blockBean: BlockBean) {
            // The block is read back with getSerializableExtra in initData, so it must travel as a
            // Serializable extra.
            val intent = Intent(context, LanYanWellMonitorActivity::class.java)
            intent.putExtra(BLOCK_BEAN, blockBean)
            context.startActivity(intent)
        }
    }

    private fun init() {
    }

    override fun initData() {
        // as? gives null when the extra is missing or of another type; the title then falls back
        // and no wells are requested.
        blockBean = intent?.getSerializableExtra(BLOCK_BEAN) as? BlockBean
    }

    override fun initEvents() {
        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            setTitleText(blockBean?.name ?: "实时数据")
        }
        //固定标题RecyclerView
        findViewById<RecyclerView>(R.id.wellRecycler)?.let {
            it.layoutManager = LinearLayoutManager(this@LanYanWellMonitorActivity, LinearLayoutManager.VERTICAL, false)
            wellAdapter = CommonRowAdapter(ArrayList<String>())
            it.adapter = wellAdapter
        }
        findViewById<RecyclerView>(R.id.paramRecycler)?.let {
            // Span count equals the parameter count, so each grid row is one well: with 11
            // parameters and 3 wells the data grid gets 33 cells in 3 rows, under the header's 11
            // cells.
            it.layoutManager = GridLayoutManager(activity, choosedParamsList.size)
            paramHorAdapter = CommonRowAdapter(ArrayList<String>())
            it.adapter = paramHorAdapter
            paramHorAdapter?.data?.clear()
            // Header label is the name alone when the unit is empty, otherwise name plus the unit
            // in brackets.
            paramHorAdapter?.addData(choosedParamsList.map{ v ->
                if (StringUtils.isEmpty(v.unit)) v.name else v.name + "(${v.unit})"
            })
        }
        findViewById<RecyclerView>(R.id.dataRecycler)?.let {
            it.layoutManager = GridLayoutManager(activity, choosedParamsList.size)
            dataAdapter = CommonRowAdapter(ArrayList<String>())
            it.adapter = dataAdapter
        }

        findViewById<MySyncHorizontalScrollView>(R.id.paramScrollView)?.setmSyncView(findViewById<MySyncHorizontalScrollView>(R.id.dataScrollView))
        findViewById<MySyncHorizontalScrollView>(R.id.dataScrollView)?.setmSyncView(findViewById<MySyncHorizontalScrollView>(R.id.paramScrollView))
        //查井
        blockBean?.apply {
            // Wells are only requested when a block was passed; the result arrives through
            // wellList in observe.
            mViewModel.listCurWells(this)
        }
    }

    override fun observe() {
        mViewModel.apply {
            wellList.observe(this@LanYanWellMonitorActivity) { list ->
                wellAdapter?.data?.clear()
                wellAdapter?.addData(list.map { v -> v.name })
                // Disposing first keeps repeated emissions from stacking several timers.
                timerSubscribe?.dispose()
                // Initial delay 0 queries at once, then every 5 seconds, always with the list
                // captured at this emission.
                timerSubscribe = Observable.interval(0, 5, TimeUnit.SECONDS)
                    .subscribe {
                        //查询实时数据
                        wellTimeData(choosedParamsList, list)
                    }
            }
            realTimeData.observe(this@LanYanWellMonitorActivity) {
                // An empty response is skipped and the previous grid stays on screen.
                if (!StringUtils.isEmpty(it)) {
                    // Rows are sorted to follow the well name column; with no well list every
                    // object gets the same key and keeps its order.
                    val realList: List<JSONObject> = sortJsonArrayByWellCode(JSONArray(it), mViewModel.wellList.value ?: ArrayList())
                    val dataList = ArrayList<String>()
                    realList.forEach { v ->
                        dataList.add(v.optString("f0202").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f00A1").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f0004").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f0204").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f01FF").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f020A").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f01CA").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f01CB").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f01CE").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f01CC").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                        dataList.add(v.optString("f02DC").let { str -> if (StringUtils.isEmpty(str)) "--" else str })
                    }
                    // The whole grid is replaced, not merged.
                    dataAdapter?.data?.clear()
                    dataAdapter?.addData(dataList)
                }
            }
        }

    }

    private fun getHistoryData() {
    }

    private fun sortJsonArrayByWellCode(jsonArray: JSONArray, wellBeanList: List<WellBean>): List<JSONObject> {
        // 创建一个映射，键是 wellCode，值是它在 wellBeanList 中的索引
        val wellCodeIndexMap = wellBeanList.withIndex().associate { it.value.code to it.index }

        // 将 JSONArray 转换为 List<JSONObject>
        val jsonObjectList = (0 until jsonArray.length()).mapNotNull { jsonArray.optJSONObject(it) }

        // 根据 wellBeanList 的顺序对 JSONObject 列表进行排序
        return jsonObjectList.sortedBy { jsonObject ->
            val wellCode = jsonObject.optString("wellCode", "")
            // Example: wells [A, B] and objects with codes B, X, A get keys 1, MAX_VALUE, 0 and
            // come out as A, B, X; sortedBy is stable, so several unknown codes keep their order.
            wellCodeIndexMap[wellCode] ?: Int.MAX_VALUE // 如果 wellCode 不在 wellBeanList 中，则放到最后
        }
    }

    override fun viewModelClass(): Class<LanYanWellMonitorViewModel> {
        return LanYanWellMonitorViewModel::class.java
    }

    override fun onSuccess(successState: Int, successMsg: String) {

    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止实时数据轮询
        timerSubscribe?.dispose()
    }

    override fun getLayoutResId(): Int {
        // This layout must hold the ids looked up in initEvents; a missing view is skipped through
        // the safe calls and is not reported.
        return R.layout.main_activity_lanyan_monitor_well
    }
}
