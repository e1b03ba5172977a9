/*
 * Shows one data source's figures as a line chart inside a dialog fragment, for a department and a
 * time range. initEvents sets the title, the range radio buttons and the close button, then calls
 * requestData. requestData picks one AnaChartViewModel request from sourceBean.sourceCode and
 * passes it deptId, qoType and selfDept. observe listens to chartData and redraws the chart with
 * setupLineChart each time a list arrives. qoType is the shared state: each radio click overwrites
 * it before requesting, so every request uses the last range picked.
 */
package com.dordalin.module_monitor.action_ana

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.vm.AnaChartViewModel
import com.drarerix.lib_base.base.BaseVMDialogFragment
import com.drarerix.lib_utils.util.TimeUtils

/**
 * The defaults apply when the caller passes nothing. With a null sourceBean the title has no name
 * prefix, and requestData matches no branch, so no data is ever requested.
 */
class AnaChartCenterDialog(
    var deptId: String = "101",
    var qoType: String = "2",
    var selfDept: String = "0",
    var sourceBean: UserDataSourceBean? = null
) : BaseVMDialogFragment<AnaChartViewModel>() {
    override fun getLayoutResId() = R.layout.bottom_ana_chart_center_dialog

    override fun initEvents() {
        requireView().findViewById<TextView>(R.id.tvTitle)?.apply {
            // A null sourceName gives an empty prefix, so the title is just the fixed suffix.
            text = (sourceBean?.sourceName ?: "") + "曲线"
        }

        requireView().findViewById<RadioButton>(R.id.tvQOType2)
            ?.apply {
                visibility = View.GONE
            }
        requireView().findViewById<RadioButton>(R.id.tvQOType3)
            ?.apply {
                visibility = View.GONE
            }
        // This remap must run before the when below, so the checked button matches the range that
        // is requested. Opening with "3" checks tvQOType5 and requests "5". A value outside "2" to
        // "7" checks no button but is still sent unchanged.
        if (qoType == "2" || qoType == "3") {
            //2和3的选项已隐藏，改用5
            qoType = "5"
        }
        when (qoType) {
            "2" -> requireView().findViewById<RadioGroup>(R.id.rgTime)
                ?.check(R.id.tvQOType2)

            "3" -> requireView().findViewById<RadioGroup>(R.id.rgTime)
                ?.check(R.id.tvQOType3)

            "4" -> requireView().findViewById<RadioGroup>(R.id.rgTime)
                ?.check(R.id.tvQOType4)

            "5" -> requireView().findViewById<RadioGroup>(R.id.rgTime)
                ?.check(R.id.tvQOType5)

            "6" -> requireView().findViewById<RadioGroup>(R.id.rgTime)
                ?.check(R.id.tvQOType6)

            "7" -> requireView().findViewById<RadioGroup>(R.id.rgTime)
                ?.check(R.id.tvQOType7)
        }
        // Each listener writes the field qoType before calling requestData, because requestData
        // reads the field rather than taking a parameter.
        requireView().findViewById<RadioButton>(R.id.tvQOType2)
            ?.apply {
                setOnClickListener {
                    qoType = "2"
                    requestData()
                }
            }
        requireView().findViewById<RadioButton>(R.id.tvQOType3)
            ?.apply {
                setOnClickListener {
                    qoType = "3"
                    requestData()
                }
            }
        requireView().findViewById<RadioButton>(R.id.tvQOType4)
            ?.apply {
                setOnClickListener {
                    qoType = "4"
                    requestData()
                }
            }
        requireView().findViewById<RadioButton>(R.id.tvQOType5)
            ?.apply {
                setOnClickListener {
                    qoType = "5"
                    requestData()
                }
            }
        requireView().findViewById<RadioButton>(R.id.tvQOType6)
            ?.apply {
                setOnClickListener {
                    qoType = "6"
                    requestData()
                }
            }
        requireView().findViewById<RadioButton>(R.id.tvQOType7)
            ?.apply {
                setOnClickListener {
                    qoType = "7"
                    requestData()
                }
            }

        // Closing goes through dismiss with no data reset, so nothing carries over except what the
        // caller passes to a new instance.
        requireView().findViewById<ImageView>(R.id.ivDismissDialog)?.setOnClickListener {
            dismiss()
        }

        // The first load uses the constructor's qoType, or the remapped one. The result arrives
        // later through observe, not as a return value.
        requestData()
    }

    /**
     * An unmatched or null sourceCode makes no call, so the chart keeps whatever it last showed.
     * Every branch sends the same three arguments and differs only in the view-model method.
     */
    private fun requestData() {
        //按数据源编码请求对应的曲线数据
        when (sourceBean?.sourceCode) {
            "dlcs" -> {
                mViewModel.systemLoginTotalChart(deptId, qoType, selfDept)
            }
            "zlyspjsc" -> {
                mViewModel.queryPublicOrderForValidTimeTotalChart(deptId, qoType, selfDept)
            }
            "sysc" -> {
                mViewModel.queryUseTimeChart(deptId, qoType, selfDept)
            }
            "avgscore" -> {
                mViewModel.queryAvgScoreChart(deptId, qoType, selfDept)
            }
            "zzjxfk" -> {
                mViewModel.groupFeedBack(deptId, qoType, selfDept)
            }
            "grgsx" -> {
                mViewModel.personalFeedBack(deptId, qoType, selfDept)
            }
            "zlspcs" -> {
                mViewModel.orderOverTimesChart(deptId, qoType, selfDept)
            }
            "dailypassnum" -> {
                mViewModel.paperInfoChart(deptId, qoType, selfDept)
            }
            "wdsycs" -> {
                mViewModel.operationRecordTotalChart(deptId, qoType, selfDept)
            }
            "timeoutnum" -> {
                mViewModel.orderTimeOutChart(deptId, qoType, selfDept)
            }
            "performannotationnum" -> {
                mViewModel.performAnnotationNumsChart(deptId, qoType, selfDept)
            }
            "dailyannotationnum" -> {
                mViewModel.dailyAnnotationNumChart(deptId, qoType, selfDept)
            }
            "rbbhg" -> {
                mViewModel.paperNotPassChart(deptId, qoType, selfDept)
            }
            "aqzs01" -> {
                mViewModel.securityCertificateChart(deptId, qoType, selfDept)
            }
            "kqycfx2" -> {
                mViewModel.attendExceptionChart(deptId, qoType, selfDept)
            }
            "bcsl" -> {
                mViewModel.mealNumChart(deptId, qoType, selfDept)
            }
            "orgscorenum" -> {
                mViewModel.orgScoreNumChart(deptId, qoType, selfDept)
            }
            "wdxzyj" -> {
                mViewModel.docAlarmChart(deptId, qoType, selfDept)
            }
        }
    }

    override fun viewModelClass(): Class<AnaChartViewModel> {
        return AnaChartViewModel::class.java
    }

    override fun observe() {
        // Passing the fragment as lifecycle owner ties delivery to its lifecycle. Each new list
        // rebuilds the whole data set rather than appending to it.
        mViewModel.chartData.observe(this@AnaChartCenterDialog) {
            setupLineChart(it)
        }
    }


    /**
     * The x values are list positions, and dateList holds the label for each position in the same
     * order. For three items, totals 4, 7 and 2 become points (0,4), (1,7) and (2,2), and x 1.0 is
     * labelled with the second item's date. An empty list yields an empty data set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupLineChart(dataList: ArrayList<DataListBean>) {
        // 准备数据
        val entries = ArrayList<Entry>()
        val dateList = ArrayList<String>()
        for (i in dataList.indices) {
            val data = dataList[i]
            // 使用下标作为x轴值
            entries.add(Entry(i.toFloat(), data.total.toFloat()))
            // The millisecond timestamp is shown as month and day, for example "03-07".
            dateList.add(
                TimeUtils.millis2String(
                    data.showTimestamp,
                    TimeUtils.getSafeDateFormat("MM-dd")
                )
            )
        }

        // 创建数据集
        val dataSet = LineDataSet(entries, "每日数量").apply {
            mode = LineDataSet.Mode.CUBIC_BEZIER // 平滑曲线
            cubicIntensity = 0.2f // 曲线弧度
            color = Color.rgb(33, 150, 243) // 使用蓝色系
            setLineWidth(1.0f)
            setCircleColor(Color.rgb(33, 150, 243)) // 圆点颜色
            circleRadius = 1.0f // 圆点半径
            setCircleHoleRadius(2.0f) // 圆点空心半径
            setDrawValues(false) // 不显示数据点的值
            valueTextSize = 8f // 数据点文字大小
            valueTextColor = Color.BLACK // 数据点文字颜色
            setDrawFilled(false) // 不填充区域
            // 设置填充颜色
            fillColor = Color.rgb(33, 150, 243) // 填充颜色
            fillAlpha = 50 // 填充透明度
            // 自定义数据点文本显示
            setValueFormatter(object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // These five source codes format values as whole numbers, so 12.0 gives "12"
                    // and 12.7 is cut to "12". All other sources show the float as is, for example
                    // "12.7".
                    return if (sourceBean?.sourceCode == "dlcs"
                        || sourceBean?.sourceCode == "zzjxfk"
                        || sourceBean?.sourceCode == "grgsx"
                        || sourceBean?.sourceCode == "zlspcs"
                        || sourceBean?.sourceCode == "kqycfx2"
                    ) {
                        value.toInt().toString()// 自定义显示文本
                    } else {
                        value.toString()// 自定义显示文本
                    }
                }
            })
        }

        requireView().findViewById<LineChart>(R.id.lineChart).apply {
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                labelRotationAngle = -45f
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        val index = value.toInt()
                        // The axis may ask for labels outside the data, for example at -1 or 5
                        // with five points when dragged or zoomed. Those positions get an empty
                        // label instead of an index error.
                        return if (index >= 0 && index < dateList.size) {
                            dateList[index]
                        } else {
                            ""
                        }
                    }
                }
                // A step of 1 keeps labels on whole positions. Without it, 0.5 would cut to index
                // 0 and repeat the first date.
                granularity = 1f
                isGranularityEnabled = true
                setDrawGridLines(false)
            }
            axisLeft?.apply {
                // Every other source pins the left axis at 0. For avgscore the minimum is left to
                // the chart, so scores sit closer to the bottom.
                if (sourceBean?.sourceCode != "avgscore") {//平均分曲线不从0开始
                    axisMinimum = 0f
                }
            }
            axisRight.isEnabled = false
            description = Description().apply {
                isEnabled = false
            }
            legend.isEnabled = false

            // 添加触摸事件
            setDragEnabled(true)
            setScaleEnabled(true)
            // 添加动画
            animateX(1000)
        }
        val lineData = ArrayList<ILineDataSet>()
        lineData.add(dataSet)

        // 设置数据
        val data = LineData(lineData)

        // The data is attached only after the axes and formatters are set up, and invalidate
        // forces a redraw with the new set.
        requireView().findViewById<LineChart>(R.id.lineChart).apply {
            setData(data)
            // 刷新图表
            invalidate()
        }
    }
}
