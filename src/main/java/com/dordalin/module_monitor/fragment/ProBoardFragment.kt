/*
 * Drives a project dashboard: it asks ProBoardViewModel for the project list, picks the first
 * project, and requests statistics for it with the time mode in queryType plus an optional month
 * range. Two LiveData streams come back: the overall one fills the summary amount labels through
 * formatNumber, and the per-project one fills the progress bars, task-status percentages, an
 * income/cost/profit line chart and two pie charts. The project picker, the three time radio
 * buttons and the custom range dialog all call proStatistics again using the shared fields
 * checkPos, queryType, startMills and endMills, so those fields must be set before each request is
 * sent. Approval counts can also be pushed in separately through the Bus event
 * "refresh_board_approve_num".
 */
package com.dordalin.module_monitor.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.bean.OutputDetailPieBean
import com.dordalin.module_monitor.listener.DialogOperationCallback
import com.dordalin.module_monitor.vm.ProBoardViewModel
import com.dordalin.module_monitor.widget.CustomCPISPIMarkerView
import com.dordalin.module_monitor.widget.CustomMarkerView
import com.dordalin.module_monitor.widget.TimeChooseDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.MathUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

import java.math.BigDecimal

import kotlin.jvm.JvmStatic

class ProBoardFragment : BaseVMFragment<ProBoardViewModel>() {

    /**
     * Index into proList of the project whose statistics are shown; only the project picker
     * changes it, and every later request reads proList[checkPos], so it must stay within
     * proList's size.
     */
    private var checkPos = 0
    /**
     * Start and end of the custom range in epoch milliseconds; both stay 0 until the custom dialog
     * is confirmed, and the This Year and All buttons still send them, formatted, next to their
     * own mode.
     */
    private var startMills = 0L
    private var endMills = 0L
    /**
     * Local copy of the ViewModel's project list, replaced as a whole on each emission; every
     * click handler returns early while it is empty, so no statistics request can be made before
     * projects arrive.
     */
    private val proList = arrayListOf<ProBean>()
    /**
     * Time mode sent with every statistics request: "0" after a confirmed custom range, "1" for
     * rbThisYear (the starting value), "2" for rbAll.
     */
    private var queryType = "1"

    companion object {
        @JvmStatic
        fun newInstance() = ProBoardFragment().apply {
            arguments = Bundle()
        }
    }

    override fun initEvents() {

        // Each string event overwrites the approval-count label directly, without a new statistics
        // request.
        Bus.observe<String>("refresh_board_approve_num")
            .observe(this){msg ->
                view?.findViewById<TextView>(R.id.tvOfficeApprovalNum)?.text = "办公审批：$msg"
            }

        // Clicks on these three views are delivered to onSingleClick.
        setOnClickListener(R.id.tvProName,R.id.tvOfficeApprovalNum,R.id.tvProjectNum)

        // Pre-selects This Year so the radio group matches the starting queryType of "1".
        view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.rbThisYear)
        view?.findViewById<RadioButton>(R.id.rbCustom)?.setOnClickListener {
            if (proList.isEmpty()){
                return@setOnClickListener
            }
            // Opens the range dialog seeded with the last confirmed range; before any confirm both
            // values are 0.
            TimeChooseDialog(startMills,endMills,true,object :
                DialogOperationCallback() {
                override fun onClickPositiveBtn(time1: Long, time2: Long) {
                    startMills = time1
                    endMills = time2
                    queryType = "0"
                    // Both ends are formatted with TimeUtils' year-month pattern before sending,
                    // so only the month part of the chosen range reaches the ViewModel.
                    mViewModel.proStatistics(proList[checkPos].id,queryType,
                        TimeUtils.millis2String(startMills,TimeUtils.getYearMonthFormat()),
                        TimeUtils.millis2String(endMills,TimeUtils.getYearMonthFormat()),
                        )
                }

                override fun onClickNegativeBtn() {
                    // Tapping rbCustom has already checked it in the group, so cancelling
                    // re-checks the button matching the queryType still in effect; for example,
                    // with queryType "2" the All button is checked again and no request is sent.
                    view?.findViewById<RadioGroup>(R.id.rgTime)?.let { rg ->
                        if (queryType == "0"){
                            rg.check(R.id.rbCustom)
                        }else if (queryType == "1"){
                            rg.check(R.id.rbThisYear)
                        }else if (queryType == "2"){
                            rg.check(R.id.rbAll)
                        }
                    }
                }
            }).show(childFragmentManager,true)
        }
        //根据时间筛选请求
        view?.findViewById<RadioButton>(R.id.rbThisYear)?.setOnClickListener {
            if (proList.isEmpty()){
                return@setOnClickListener
            }
            queryType = "1"
            // Sends the current project with mode "1"; the stored custom range is passed along
            // formatted whatever the mode.
            mViewModel.proStatistics(proList[checkPos].id,queryType,
                TimeUtils.millis2String(startMills,TimeUtils.getYearMonthFormat()),
                TimeUtils.millis2String(endMills,TimeUtils.getYearMonthFormat()),
            )
        }
        view?.findViewById<RadioButton>(R.id.rbAll)?.setOnClickListener {
            if (proList.isEmpty()){
                return@setOnClickListener
            }
            // Same request as This Year, differing only in mode "2".
            queryType = "2"
            mViewModel.proStatistics(proList[checkPos].id,queryType,
                TimeUtils.millis2String(startMills,TimeUtils.getYearMonthFormat()),
                TimeUtils.millis2String(endMills,TimeUtils.getYearMonthFormat()),
            )
        }
    }

    /**
     * The first load fetches the project list; its observer in observe then sends the first
     * statistics request.
     */
    override fun lazyLoadData() = requestData()

    private fun requestData() {
        mViewModel.requestData()
    }

    override fun observe() {
        // On each emission the local list is refreshed and the first project's name is shown and
        // queried with empty date strings, so the first request carries no month range whatever
        // startMills and endMills hold.
        mViewModel.proList.observe(this){
            proList.clear()
            proList.addAll(it)
            if (it.isNotEmpty()){
                view?.findViewById<TextView>(R.id.tvProName)?.text = it[0].projectName
                mViewModel.proStatistics(it[0].id,queryType,"","")
            }
        }
        // Overall statistics fill the summary labels; each amount passes through formatNumber, so
        // the unit is chosen per value, e.g. 5000.0 shows with the 元 suffix and 250000.0 as "25.00
        // 万元".
        mViewModel.proStatisicsBean.observe(this){ bean ->
            view?.findViewById<TextView>(R.id.tvOfficeApprovalNum)?.text = "办公审批：${bean.officeApprovalNum}"
            view?.findViewById<TextView>(R.id.tvProjectNum)?.text = "项目数量：${bean.projectNum}"

            view?.findViewById<TextView>(R.id.tvActualOutput)?.text = "实际产值\n" + formatNumber(bean.actualOutput)
            view?.findViewById<TextView>(R.id.tvBudgetOutput)?.text= "预算产值\n" + formatNumber(bean.budgetOutput)

            view?.findViewById<TextView>(R.id.tvActualCost)?.text= "实际成本\n" + formatNumber(bean.actualCost)
            view?.findViewById<TextView>(R.id.tvBudgetCost)?.text= "预算成本\n" + formatNumber(bean.budgetCost)

            view?.findViewById<TextView>(R.id.tvActualProfit)?.text= "实际利润\n" + formatNumber(bean.actualProfit)
            view?.findViewById<TextView>(R.id.tvBudgetProfit)?.text= "预算利润\n" + formatNumber(bean.budgetProfit)
        }

        // Per-project statistics drive everything below: progress text and bars, the task-status
        // breakdown, the line chart and both pie charts.
        mViewModel.singleProStatisicsBean.observe(this){bean ->
            view?.findViewById<TextView>(R.id.tvProjectProgress)?.text = "项目进度\n" + bean.projectProgress + "%"

            view?.findViewById<TextView>(R.id.tvProActualOutput)?.text= "项目产值\n" + formatNumber(bean.actualOutput)
            view?.findViewById<TextView>(R.id.tvProActualCost)?.text= "项目成本\n" + formatNumber(bean.actualCost)
            view?.findViewById<TextView>(R.id.tvProActualProfit)?.text= "项目利润\n" + formatNumber(bean.actualProfit)

            // projectProgress is truncated to Int; ProgressBar clamps values outside its min..max
            // range.
            view?.findViewById<ProgressBar>(R.id.pbProProgress)?.progress = bean.projectProgress.toInt()
            // Each bar shows actual as a percentage of budget, truncated; a zero budget gives 0
            // instead of dividing. Example: actual 80.0 and budget 200.0 give 40; actual above
            // budget gives more than 100, which the bar clamps to its maximum.
            view?.findViewById<ProgressBar>(R.id.pbProActualOutput)?.progress = if (bean.budgetOutput == 0.0) 0 else (bean.actualOutput/bean.budgetOutput*100).toInt()
            view?.findViewById<ProgressBar>(R.id.pbProActualCost)?.progress = if (bean.budgetCost == 0.0) 0 else (bean.actualCost/bean.budgetCost*100).toInt()
            view?.findViewById<ProgressBar>(R.id.pbProActualProfit)?.progress = if (bean.budgetProfit == 0.0) 0 else (bean.actualProfit/bean.budgetProfit*100).toInt()

            // A missing projectProgressChartVo makes every count 0, which in turn makes every
            // percentage below 0.
            val projectNum = bean.projectProgressChartVo?.projectNum ?: 0
            val notStartNum = bean.projectProgressChartVo?.projectNotStartNum ?: 0
            val doingNum = bean.projectProgressChartVo?.projectDoingNum ?: 0
            val overdueNum = bean.projectProgressChartVo?.projectOverdueNum ?: 0
            val finishedNum = bean.projectProgressChartVo?.projectFinishedNum ?: 0
            val overdueFinishedNum = bean.projectProgressChartVo?.projectOverdueFinishedNum ?: 0
            //任务总数和任务详情
            view?.findViewById<TextView>(R.id.tvProjectNotStartNum)?.text= "未开始 $notStartNum"
            view?.findViewById<TextView>(R.id.tvProjectDoingNum)?.text= "进行中 $doingNum"
            view?.findViewById<TextView>(R.id.tvProjectOverdueNum)?.text= "已超期 $overdueNum"
            view?.findViewById<TextView>(R.id.tvProjectFinishedNum)?.text= "正常完成 $finishedNum"
            view?.findViewById<TextView>(R.id.tvProjectOverdueFinishedNum)?.text= "超期完成 $overdueFinishedNum"
            view?.findViewById<TextView>(R.id.tvProjectNumSub)?.text = "任务总数：$projectNum"
            //进度百分比和进度条
            var progress = if (notStartNum == 0 || projectNum == 0) 0.0 else MathUtils.numberDivide( notStartNum.toString(),projectNum.toString() )
                .multiply(BigDecimal("100")).toPlainString()
                .toDoubleOrNull() ?: 0.0
            // The bar takes the truncated value while the label prints the whole Double, so they
            // can differ after the decimal point.
            view?.findViewById<ProgressBar>(R.id.pbProjectNotStartNum)?.progress = progress.toInt()
            view?.findViewById<TextView>(R.id.progressProjectNotStartNum)?.text = "${progress}%"
            // progress is reused for each status in turn; each block reads it right after
            // assigning it.
            progress = if (doingNum == 0 || projectNum == 0) 0.0 else MathUtils.numberDivide( doingNum.toString(),projectNum.toString() )
                .multiply(BigDecimal("100")).toPlainString()
                .toDoubleOrNull() ?: 0.0
            view?.findViewById<ProgressBar>(R.id.pbProjectDoingNum)?.progress = progress.toInt()
            view?.findViewById<TextView>(R.id.progressProjectDoingNum)?.text = "${progress}%"
            progress = if (overdueNum == 0 || projectNum == 0) 0.0 else MathUtils.numberDivide( overdueNum.toString(),projectNum.toString() )
                .multiply(BigDecimal("100")).toPlainString()
                .toDoubleOrNull() ?: 0.0
            view?.findViewById<ProgressBar>(R.id.pbProjectOverdueNum)?.progress = progress.toInt()
            view?.findViewById<TextView>(R.id.progressProjectOverdueNum)?.text = "${progress}%"
            progress = if (finishedNum == 0 || projectNum == 0) 0.0 else MathUtils.numberDivide( finishedNum.toString(),projectNum.toString() )
                .multiply(BigDecimal("100")).toPlainString()
                .toDoubleOrNull() ?: 0.0
            view?.findViewById<ProgressBar>(R.id.pbProjectFinishedNum)?.progress = progress.toInt()
            view?.findViewById<TextView>(R.id.progressProjectFinishedNum)?.text = "${progress}%"
            progress = if (overdueFinishedNum == 0 || projectNum == 0) 0.0 else MathUtils.numberDivide( overdueFinishedNum.toString(),projectNum.toString() )
                .multiply(BigDecimal("100")).toPlainString()
                .toDoubleOrNull() ?: 0.0
            view?.findViewById<ProgressBar>(R.id.pbProjectOverdueFinishedNum)?.progress = progress.toInt()
            view?.findViewById<TextView>(R.id.progressProjectOverdueFinishedNum)?.text = "${progress}%"



            // The line chart and its title are hidden when there are no x-axis labels, because the
            // number of plotted points is taken from that list.
            if (bean.projectCostChartVo?.xAxisData.isNullOrEmpty()){
                view?.findViewById<TextView>(R.id.tvMultiLineChart)?.visibility = View.GONE
                view?.findViewById<LineChart>(R.id.multiLineChart)?.visibility = View.GONE
            }else{
                view?.findViewById<TextView>(R.id.tvMultiLineChart)?.visibility = View.VISIBLE
                view?.findViewById<LineChart>(R.id.multiLineChart)?.visibility = View.VISIBLE
                // Any missing series becomes an empty array. drawProfitData plots a month past the
                // end of a series as 0.
                drawProfitData(
                    bean.projectCostChartVo?.xAxisData?.toTypedArray() ?: arrayOf(),
                    bean.projectCostChartVo?.incomeData?.toTypedArray() ?: arrayOf(),
                    bean.projectCostChartVo?.costData?.toTypedArray() ?: arrayOf(),
                    bean.projectCostChartVo?.profitData?.toTypedArray() ?: arrayOf()
                )
            }

            // Null slices are dropped and the rest copied into a new ArrayList before drawing.
            drawPieChart1(ArrayList(bean.outputDetailPie.filterNotNull()))
            drawPieChart2(ArrayList(bean.costDetailPie.filterNotNull()))
        }
    }

    // 格式化函数
    private fun formatNumber(number: Double): String {
        // Picks a unit by magnitude and prints two decimals in the default locale: values of
        // ±100,000,000 or more are divided by 100,000,000 with the 亿元 suffix, ±10,000 or more by
        // 10,000 with 万元, others stay in 元. Example: 123456.0 becomes "12.35 万元" and -250000000.0
        // becomes "-2.50 亿元".
        return when {
            // The negative branches are needed because a value like -200,000 fails both positive
            // checks and would otherwise fall through to the plain 元 branch; they mirror the
            // positive thresholds.
            number <= -100_000_000 -> String.format("%.2f 亿元", number / 100_000_000)
            number <= -10_000 -> String.format("%.2f 万元", number / 10_000)
            number >= 100_000_000 -> String.format("%.2f 亿元", number / 100_000_000)
            number >= 10_000 -> String.format("%.2f 万元", number / 10_000)
            else -> String.format("%.2f 元", number)
        }
    }

    override fun onSingleClick(view: View) {
        when(view.id){
            R.id.tvProName ->{
                if (proList.isEmpty()){
                    "暂无项目可选择".toastTipMiddle()
                    return
                }
                // Shows a single-choice list of project names with the current selection
                // pre-checked; nothing opens when the context is gone.
                CommonDialogUtils.showCenterListWithCheckPop(mContext?:return,"请选择项目",
                    proList.map { it.projectName }.toTypedArray(),
                    checkPos){ pos, msg ->
                    checkPos = pos
                    // The qualified reference is needed because the onSingleClick parameter named
                    // view shadows the fragment's view property.
                    this@ProBoardFragment.view?.findViewById<TextView>(R.id.tvProName)?.text = msg
                    // Uses the picked position with the current queryType and stored range, so the
                    // time mode carries over to the newly picked project.
                    mViewModel.proStatistics(proList[pos].id,queryType,
                        TimeUtils.millis2String(startMills,TimeUtils.getYearMonthFormat()),
                        TimeUtils.millis2String(endMills,TimeUtils.getYearMonthFormat()))
                }

            }
            R.id.tvOfficeApprovalNum ->{
                // Opens the approval screen; nothing happens when the context is unavailable.
                ApprovalActivity.jump(mContext?:return)
            }
        }
    }

    override fun getLayoutResId() = R.layout.main_fragment_pro_board


    /**
     * Draws three series on multiLineChart, one point per month at x = month index, and
     * IndexAxisValueFormatter turns those indices back into the month strings. The three data sets
     * share their styling and differ only in label and color. Returns without drawing when the
     * view is gone.
     */
    private fun drawProfitData(months: Array<String>,amounts1: Array<Float>,amounts2: Array<Float>,amounts3: Array<Float>){
        val chart = view?.findViewById<LineChart>(R.id.multiLineChart)?: return

        val entries1 = mutableListOf<Entry>()
        val entries2 = mutableListOf<Entry>()
        val entries3 = mutableListOf<Entry>()
        // The loop runs over months, so longer series are cut off at the month count and shorter
        // ones read 0.
        for (i in months.indices) {
            entries1.add(Entry(i.toFloat(), amounts1.getOrElse(i) { 0f }))
            entries2.add(Entry(i.toFloat(), amounts2.getOrElse(i) { 0f }))
            entries3.add(Entry(i.toFloat(), amounts3.getOrElse(i) { 0f }))
        }

        val dataSet1 = LineDataSet(entries1, "收入").apply {
            color = ColorUtils.getColor(R.color.color_dailingqu) // 设置线的颜色
            valueTextColor = Color.BLACK // 设置值文字颜色
            lineWidth = 1f // 设置线宽
            setDrawValues(false) // 不显示值
            setDrawCircles(true) // 显示圆点
            circleRadius = 2f // 圆点半径
            setCircleColor(ColorUtils.getColor(R.color.color_dailingqu)) // 圆点颜色
            setDrawCircleHole(false) // 不绘制圆点的空心效果
            setDrawFilled(true) // 填充区域
            fillColor = ColorUtils.getColor(R.color.color_dailingqu) // 填充颜色
            fillAlpha = 50 // 填充透明度
        }
        val dataSet2 = LineDataSet(entries2, "成本").apply {
            color =  ColorUtils.getColor(R.color.color_bohuijieshu) // 设置线的颜色
            valueTextColor = Color.BLACK // 设置值文字颜色
            lineWidth = 1f // 设置线宽
            setDrawValues(false) // 不显示值
            setDrawCircles(true) // 显示圆点
            circleRadius = 2f // 圆点半径
            setCircleColor(ColorUtils.getColor(R.color.color_bohuijieshu)) // 圆点颜色
            setDrawCircleHole(false) // 不绘制圆点的空心效果
            setDrawFilled(true) // 填充区域
            fillColor = ColorUtils.getColor(R.color.color_bohuijieshu) // 填充颜色
            fillAlpha = 50 // 填充透明度
        }
        val dataSet3 = LineDataSet(entries3, "利润").apply {
            color =  ColorUtils.getColor(R.color.color_daiyanshou) // 设置线的颜色
            valueTextColor = Color.BLACK // 设置值文字颜色
            lineWidth = 1f // 设置线宽
            setDrawValues(false) // 不显示值
            setDrawCircles(true) // 显示圆点
            circleRadius = 2f // 圆点半径
            setCircleColor(ColorUtils.getColor(R.color.color_daiyanshou)) // 圆点颜色
            setDrawCircleHole(false) // 不绘制圆点的空心效果
            setDrawFilled(true) // 填充区域
            fillColor = ColorUtils.getColor(R.color.color_daiyanshou) // 填充颜色
            fillAlpha = 50 // 填充透明度
        }

        // Assigning chart.data replaces all earlier series, so repeated calls do not stack lines.
        val lineData = LineData(dataSet1, dataSet2, dataSet3)
        chart.data = lineData

        // 设置X轴
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            // Granularity 1 keeps the axis from labelling fractional positions, which have no
            // month string in the index formatter.
            granularity = 1f
            valueFormatter = IndexAxisValueFormatter(months)
            textColor = Color.BLACK // 设置文字颜色
            textSize = 10f // 设置文字大小
        }

        // 设置Y轴
        chart.axisLeft.apply {
            textColor = Color.BLACK // 设置文字颜色
            textSize = 10f // 设置文字大小
        }
        chart.axisRight.isEnabled = false // 不显示右侧Y轴

        chart.description.isEnabled = false // 不显示描述

        // 设置图例
        chart.legend.apply {
            form = Legend.LegendForm.LINE
            textSize = 12f
            textColor = Color.BLACK
        }

        // 设置 MarkerView
        val mark = CustomMarkerView(mContext?:return,R.layout.custom_marker_view, chart)
        chart.marker = mark

        chart.invalidate() // 刷新图表

    }

    /**
     * Same chart setup as drawProfitData, but with two series on multiLineChart2 and its own
     * marker layout. The loop indexes amounts1 and amounts2 directly, so both arrays must be at
     * least as long as months or an ArrayIndexOutOfBoundsException is thrown; null elements plot
     * as 0.
     */
    private fun drawCPISPIData(months: Array<String>,amounts1: Array<Float?>,amounts2: Array<Float?>) {
        val chart = view?.findViewById<LineChart>(R.id.multiLineChart2)?: return
        val entries1 = mutableListOf<Entry>()
        val entries2 = mutableListOf<Entry>()
        for (i in months.indices) {
            entries1.add(Entry(i.toFloat(), amounts1[i] ?: 0f))
            entries2.add(Entry(i.toFloat(), amounts2[i] ?: 0f))
        }

        val dataSet1 = LineDataSet(entries1, "CPI").apply {
            color = ColorUtils.getColor(R.color.color_dailingqu) // 设置线的颜色
            valueTextColor = Color.BLACK // 设置值文字颜色
            lineWidth = 1f // 设置线宽
            setDrawValues(false) // 不显示值
            setDrawCircles(true) // 显示圆点
            circleRadius = 2f // 圆点半径
            setCircleColor(ColorUtils.getColor(R.color.color_dailingqu)) // 圆点颜色
            setDrawCircleHole(false) // 不绘制圆点的空心效果
            setDrawFilled(true) // 填充区域
            fillColor = ColorUtils.getColor(R.color.color_dailingqu) // 填充颜色
            fillAlpha = 50 // 填充透明度
        }
        val dataSet2 = LineDataSet(entries2, "SPI").apply {
            color =  ColorUtils.getColor(R.color.color_bohuijieshu) // 设置线的颜色
            valueTextColor = Color.BLACK // 设置值文字颜色
            lineWidth = 1f // 设置线宽
            setDrawValues(false) // 不显示值
            setDrawCircles(true) // 显示圆点
            circleRadius = 2f // 圆点半径
            setCircleColor(ColorUtils.getColor(R.color.color_bohuijieshu)) // 圆点颜色
            setDrawCircleHole(false) // 不绘制圆点的空心效果
            setDrawFilled(true) // 填充区域
            fillColor = ColorUtils.getColor(R.color.color_bohuijieshu) // 填充颜色
            fillAlpha = 50 // 填充透明度
        }

        val lineData = LineData(dataSet1,dataSet2)
        chart.data = lineData

        // 设置X轴
        chart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 1f
            valueFormatter = IndexAxisValueFormatter(months)
            textColor = Color.BLACK // 设置文字颜色
            textSize = 10f // 设置文字大小
        }

        // 设置Y轴
        chart.axisLeft.apply {
            textColor = Color.BLACK // 设置文字颜色
            textSize = 10f // 设置文字大小
        }
        chart.axisRight.isEnabled = false // 不显示右侧Y轴

        chart.description.isEnabled = false // 不显示描述

        // 设置图例
        chart.legend.apply {
            form = Legend.LegendForm.LINE
            textSize = 12f
            textColor = Color.BLACK
        }

        // 设置 MarkerView
        val mark = CustomCPISPIMarkerView(mContext?:return,R.layout.custom_marker_view_cpi_spi, chart)
        chart.marker = mark

        chart.invalidate() // 刷新图表
    }

    /**
     * Builds one slice per bean, with y as the value and name as the label. Labels drawn on the
     * slices are switched off; instead the formatter writes "value label" outside each slice on a
     * leader line. With more slices than the five colors, MPAndroidChart starts over at the first
     * color.
     */
    private fun drawPieChart1(outputDetailPie: ArrayList<OutputDetailPieBean>){
        val chart = view?.findViewById<PieChart>(R.id.pieChart1)?: return

        val entries = mutableListOf<PieEntry>()

        for (pie in outputDetailPie){
            entries.add(PieEntry(pie.y,pie.name))
        }

        val dataSet = PieDataSet(entries," ").apply {
            colors = listOf(
                ColorUtils.getColor(R.color.color_ff4caf50),
                ColorUtils.getColor(R.color.color_zhixingzhong),
                ColorUtils.getColor(R.color.color_yiquxiao),
                ColorUtils.getColor(R.color.color_6ec1e7),
                ColorUtils.getColor(R.color.color_yellow),
            ) // 设置颜色
            valueTextColor = Color.BLACK // 设置值文字颜色
            valueTextSize = 10f // 设置值文字大小

            setDrawValues(true) // 显示值
            // 设置值连接线的样式
            valueLinePart1Length = 0.2f
            valueLinePart2Length = 0.4f
            valueLineWidth = 1f
            valueLineColor = Color.BLACK

            // 设置值的位置
            yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        }

        chart.setDrawEntryLabels(false)

        // 设置数据格式化
        val dataX = PieData(dataSet).apply {
            setValueFormatter(object : ValueFormatter() {
                // Called once per slice; for example, value 12.5 with label "A" prints "12.5 A".
                override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                    return "$value " + pieEntry?.label
                }
            })
        }
        chart.data = dataX

        chart.description.isEnabled = false // 不显示描述
        chart.setCenterText(" ")
        chart.setCenterTextSize(10f)
        chart.setCenterTextColor(Color.BLACK)

        chart.invalidate() // 刷新图表
    }

    /**
     * Same construction as drawPieChart1 but on pieChart2 with a three-color palette, so a fourth
     * slice reuses the first color.
     */
    private fun drawPieChart2(outputDetailPie: ArrayList<OutputDetailPieBean>){
        val chart = view?.findViewById<PieChart>(R.id.pieChart2)?: return

        val entries = mutableListOf<PieEntry>()

        for (pie in outputDetailPie){
            entries.add(PieEntry(pie.y,pie.name))
        }

        val dataSet = PieDataSet(entries," ").apply {
            colors = listOf(
                ColorUtils.getColor(R.color.color_bohuijieshu),
                ColorUtils.getColor(R.color.color_zhongzhijieshu),
                ColorUtils.getColor(R.color.color_ins_importance_2),
            ) // 设置颜色
            valueTextColor = Color.BLACK // 设置值文字颜色
            valueTextSize = 10f // 设置值文字大小

            setDrawValues(true) // 显示值
            // 设置值连接线的样式
            valueLinePart1Length = 0.2f
            valueLinePart2Length = 0.4f
            valueLineWidth = 1f
            valueLineColor = Color.BLACK

            //设置值的位置
            yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        }

        chart.setDrawEntryLabels(false)

        // 设置数据格式化
        val dataX = PieData(dataSet).apply {
            setValueFormatter(object : ValueFormatter() {
                override fun getPieLabel(value: Float, pieEntry: PieEntry?): String {
                    return "$value " + pieEntry?.label
                }
            })
        }
        chart.data = dataX

        chart.description.isEnabled = false // 不显示描述
        chart.setCenterText(" ")
        chart.setCenterTextSize(10f)
        chart.setCenterTextColor(Color.BLACK)

        chart.invalidate() // 刷新图表
    }

    /**
     * Errors reach this empty handler, so the screen keeps whatever it last displayed.
     */
    override fun onError(errorState: Int, errorMsg: String) {
    }

    /**
     * Tells the base class which ViewModel type backs mViewModel.
     */
    override fun viewModelClass(): Class<ProBoardViewModel> {
        return ProBoardViewModel::class.java
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
