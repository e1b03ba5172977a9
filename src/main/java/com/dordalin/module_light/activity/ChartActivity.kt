/*
 * jump puts the well, a copy of the chosen codes and the time range into the intent. initEvents
 * reads them back, titles the screen with the well name and asks ChartViewModel for the history.
 * observe turns the JSON the view model posts into one line per code, with each point placed at
 * its row index. Each row's dataTime2 becomes the matching x-axis label.
 */
package com.dordalin.module_light.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_light.R
import com.dordalin.module_light.bean.CodeBean
import com.dordalin.module_light.bean.WellBean
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.TimeUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import org.json.JSONObject

/**
 * 历史数据曲线: one line per chosen parameter of the well over the chosen time range, all points in
 * one request (ChartViewModel), with the data times along the x axis.
 */
class ChartActivity : BaseVmActivity<ChartViewModel>() {

    companion object {
        private const val WELL_BEAN = "well_bean"
        private const val CODES = "codes"
        private const val START_MILLS = "start_mills"
        private const val END_MILLS = "end_mills"

        fun jump(context: Context, wellBean: WellBean, codes: ArrayList<CodeBean>, startMills: Long, endMills: Long) {
            context.startActivity(
                Intent(context, ChartActivity::class.java).putExtra(WELL_BEAN, wellBean)
                    .putExtra(CODES, ArrayList(codes)).putExtra(START_MILLS, startMills).putExtra(END_MILLS, endMills)
            )
        }
    }

    /**
     * A field because observe needs the same codes, in the same order, to read and label the
     * series. initEvents fills it before the request is sent.
     */
    private var codes = ArrayList<CodeBean>()

    override fun getLayoutResId() = R.layout.light_activity_chart

    override fun viewModelClass() = ChartViewModel::class.java

    @Suppress("UNCHECKED_CAST")
    override fun initEvents() {
        // Both casts throw if the screen starts without these extras, so jump has to be the way
        // in.
        val wellBean = intent.getSerializableExtra(WELL_BEAN) as WellBean
        codes = intent.getSerializableExtra(CODES) as ArrayList<CodeBean>
        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText(wellBean.name)
        // Missing time extras read as 0. The current data type and the 1 go to the view model as
        // they are.
        mViewModel.getChartHistoryData(
            wellBean.id, wellBean.code, wellBean.name, UserInfoStore.getCurrentDataType(),
            intent.getLongExtra(START_MILLS, 0), intent.getLongExtra(END_MILLS, 0), 1, codes
        )
    }

    override fun observe() {
        mViewModel.historyPointStr.observe(this) { json ->
            val results = JSONObject(json).optJSONArray("results")
            // A body without "results", or with an empty array, only shows the no-data tip and
            // leaves the chart as it was.
            if (results == null || results.length() == 0) {
                "暂无数据".toastTipMiddle()
                return@observe
            }
            // Rows keep their order from the response, so point i of every series and x label i
            // all come from row i.
            val rows = (0 until results.length()).map { results.getJSONObject(it) }
            // Each code reads key "f" plus its code from every row, e.g. code "12" reads "f12",
            // and a row without it plots 0. The legend adds the unit in brackets when there is
            // one, e.g. "Flow(m3)".
            val sets: List<ILineDataSet> = codes.map { code ->
                LineDataSet(rows.mapIndexed { i, row -> Entry(i.toFloat(), row.optDouble("f${code.code}", 0.0).toFloat()) },
                    if (code.unit.isEmpty()) code.name else "${code.name}(${code.unit})").apply {
                    // An unparsable colour code throws inside runCatching and leaves the data
                    // set's default colour.
                    runCatching { Color.parseColor(code.colorCode) }.onSuccess { color = it }
                }
            }
            findViewById<LineChart>(R.id.lineChart)?.run {
                // The x values are row indexes, so the formatter maps index i to row i's dataTime2
                // millis, formatted as text.
                xAxis.valueFormatter = IndexAxisValueFormatter(rows.map { TimeUtils.millis2String(it.optLong("dataTime2")) })
                data = LineData(sets)
                invalidate()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only the empty-result state is shown. Any other error gets no message here.
        if (errorState == ChartViewModel.HISTORY_DATA_QUERY_EMPTY) "暂无数据".toastTipMiddle()
    }
}
