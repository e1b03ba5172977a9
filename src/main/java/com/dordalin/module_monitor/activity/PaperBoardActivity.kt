/*
 * Shows a one-day dashboard of report submissions for a chosen department: headline user counts, a
 * top-ten work-time ranking, a not-passed list, three pie charts and a grouped bar chart.
 * initEvents sets up the lists, click handlers and chart listeners, then calls requestData, which
 * asks PaperBoardViewModel for counts using the current deptBean and date. The observer on the
 * view model's deptPaperCountBean stores the result in the deptPaperCountBean field and redraws
 * every view from it. The chart click listeners later read that same field to open detail popups.
 * Changing the date or department updates the shared state and calls requestData again, which
 * repeats the whole cycle.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.chad.library.adapter.base.entity.node.BaseNode
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.NotPassAdapter
import com.dordalin.module_monitor.adapter.WorkTimeRankAdapter
import com.dordalin.module_monitor.bean.DeptPaperCountBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.bean.PostChartBean
import com.dordalin.module_monitor.bean.SubmitTypePieBean
import com.dordalin.module_monitor.bean.WorkTimeRankBean
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.dordalin.module_monitor.vm.PaperBoardViewModel
import com.dordalin.module_monitor.widget.DeptChooseSubPop
import com.dordalin.module_monitor.widget.PaperBoardUserBottomDialog
import com.dordalin.module_monitor.widget.PaperSubmitPop
import com.dordalin.module_monitor.widget.PostChartBottomDialog
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import java.util.ArrayList

class PaperBoardActivity : BaseVmActivity<PaperBoardViewModel>() {
    /**
     * Created in initEvents and refilled by the count observer. It stays null if the layout has no
     * rvWorkTimeRank, and every use is null-safe.
     */
    private var mAdapterTop10: WorkTimeRankAdapter? = null
    private var notPassAdapter: NotPassAdapter? = null
    private var deptChoosePop: DeptChooseSubPop? = null
    /**
     * Starts as the department saved in UserInfoStore. It is replaced when the user picks a
     * department in DeptChooseSubPop, and its id goes into every request and user dialog.
     */
    private var deptBean: DeptBean = DeptBean().apply {
        this.id = UserInfoStore.getDeptID()
        this.label = UserInfoStore.getDeptName()
    }

    /**
     * Defaults to yesterday: the current time minus ONE_DAY_MILLS, formatted as year-month-day.
     * The picker overwrites it, and it is passed as both start and end of the query, so each
     * request covers exactly one day.
     */
    private var date: String = TimeUtils.millis2String(
        TimeUtils.getNowMills() - ONE_DAY_MILLS,
        TimeUtils.getYearMonthDayFormat()
    )

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_paper_board
    }

    override fun initEvents() {
        AppConstants.setSystemType("3")
        // Shows the starting department's label, or an empty string when the stored name is null.
        findViewById<TextView>(R.id.tvDeptChoose)?.let { view ->
            view.text = deptBean.label ?: ""
        }
        findViewById<RecyclerView>(R.id.rvWorkTimeRank)?.let { view ->
            view.layoutManager = LinearLayoutManager(this)
            // Tapping a ranking row opens AddPaperInfoActivity for the current date and that row's
            // id.
            mAdapterTop10 = WorkTimeRankAdapter(mutableListOf()).also { adc ->
                adc.setOnItemClickListener { adapter, view, position ->
                    val workTimeRankBean = adapter.data[position] as WorkTimeRankBean
                    AddPaperInfoActivity.jump(
                        this@PaperBoardActivity,
                        date,
                        true,
                        true,
                        workTimeRankBean.id
                    )
                }
            }
            view.adapter = mAdapterTop10
        }

        findViewById<RecyclerView>(R.id.rvNotPass)?.let { view ->
            view.layoutManager = LinearLayoutManager(this)
            // The not-passed list uses the same click handling. Its items are cast to
            // WorkTimeRankBean, so it expects rows of that type.
            notPassAdapter = NotPassAdapter(mutableListOf()).also { adc ->
                adc.setOnItemClickListener { adapter, view, position ->
                    val workTimeRankBean = adapter.data[position] as WorkTimeRankBean
                    AddPaperInfoActivity.jump(
                        this@PaperBoardActivity,
                        date,
                        true,
                        true,
                        workTimeRankBean.id
                    )
                }
            }
            view.adapter = notPassAdapter
        }
        // These views route their clicks to onSingleClick below.
        setOnClickListener(
            R.id.rlDateChoose, R.id.rlDeptChoose, R.id.llTotalUserNumber,
            R.id.llFillUserNumber, R.id.llNoFillUserNumber, R.id.llLeaveUserNumber,
            R.id.llMustUserNumber
        )
        findViewById<TextView>(R.id.tvDateChoose)?.let {
            it.text = date
        }
        // The first request runs before the chart listeners are attached. Until its result
        // arrives, deptPaperCountBean is null and every listener falls back to an empty list.
        requestData()

        findViewById<PieChart>(R.id.pieChartOne)?.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e is PieEntry) {
                    // The slice label comes from the server-supplied name in setPieChartData. A
                    // popup opens only when that name exactly matches one of these literal
                    // strings; any other slice does nothing.
                    if (e.label == "自动提交") {
                        val data =
                            deptPaperCountBean?.submitTypePieData?.autoSub
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(
                            this@PaperBoardActivity,
                            date,
                            "日报提交情况统计：自动提交",
                            data
                        ).showPopView()
                    } else if (e.label == "系统提交") {
                        val data =
                            deptPaperCountBean?.submitTypePieData?.sysSub
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(
                            this@PaperBoardActivity,
                            date,
                            "日报提交情况统计：系统提交",
                            data
                        ).showPopView()
                    } else if (e.label == "未提交") {
                        val data =
                            deptPaperCountBean?.submitTypePieData?.noSub
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(
                            this@PaperBoardActivity,
                            date,
                            "日报提交情况统计：未提交",
                            data
                        ).showPopView()
                    }
                }
            }

            override fun onNothingSelected() {

            }
        })
        findViewById<PieChart>(R.id.pieChartTwo)?.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e is PieEntry) {
                    // Same label-to-list mapping for the task-count pie. Each label selects one
                    // list from taskNumPieData.
                    if (e.label == "1项") {
                        val data =
                            deptPaperCountBean?.taskNumPieData?.taskNum1
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报任务数量：1项", data).showPopView()
                    } else if (e.label == "2项") {
                        val data =
                            deptPaperCountBean?.taskNumPieData?.taskNum2
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报任务数量：2项", data).showPopView()
                    } else if (e.label == "3项") {
                        val data =
                            deptPaperCountBean?.taskNumPieData?.taskNum3
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报任务数量：3项", data).showPopView()
                    } else if (e.label == "4项以上") {
                        val data =
                            deptPaperCountBean?.taskNumPieData?.taskNum4Up
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报任务数量：4项以上", data).showPopView()
                    }
                }
            }

            override fun onNothingSelected() {

            }
        })

        findViewById<PieChart>(R.id.pieChartThree)?.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e is PieEntry) {
                    // Same mapping for the work-time pie. The last label selects work8UpTime.
                    if (e.label == "工时=0") {
                        val data =
                            deptPaperCountBean?.workTimePieData?.work00Time
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报工时分布：工时=0", data).showPopView()
                    } else if (e.label == "0<工时<=6") {
                        val data =
                            deptPaperCountBean?.workTimePieData?.work0T6Time
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报工时分布：0<工时<=6", data).showPopView()
                    } else if (e.label == "6<工时<=8") {
                        val data =
                            deptPaperCountBean?.workTimePieData?.work6T8Time
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报工时分布：6<工时<=8", data).showPopView()
                    } else if (e.label == "其他") {
                        val data =
                            deptPaperCountBean?.workTimePieData?.work8UpTime
                                ?: ArrayList<PaperInfoBean>()
                        PaperSubmitPop(this@PaperBoardActivity, date, "日报工时分布：其他", data).showPopView()
                    }
                }
            }

            override fun onNothingSelected() {

            }
        })
        findViewById<BarChart>(R.id.barChart)?.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // The dataset index follows the order in which setThreeIndependentBars adds the
                // series: 0 is filled, 1 is not filled, 2 is leave.
                val seriesIndex = h!!.dataSetIndex
                // Bars sit at i-0.2, i and i+0.2, so rounding recovers the category index. For
                // example, x = 2.8 and x = 3.2 both round to 3.
                val xIndex = Math.round(e!!.x)
                // Opens the dialog only when the index falls inside the current x-axis labels.
                if (xIndex >= 0 && xIndex < (deptPaperCountBean?.postChart?.xAxisData?.size ?: 0)) {
                    val deptPaperCountBean = deptPaperCountBean ?: return
                    PostChartBottomDialog(xIndex, seriesIndex, deptPaperCountBean).show(
                        supportFragmentManager, true
                    )
                }

            }

            override fun onNothingSelected() {

            }

        })
    }

    private fun requestData() {
        // A department with no id is sent as an empty string.
        val deptID = deptBean.id ?: ""
        mViewModel.deptPaperCountMain(deptID, date, date)
    }

    override fun viewModelClass(): Class<PaperBoardViewModel> {
        return PaperBoardViewModel::class.java
    }

    /**
     * Two streams are observed. The department tree opens the chooser every time it changes. The
     * count result refreshes all numbers, lists and charts, in that order.
     */
    override fun observe() {
        mViewModel.let { vm ->
            vm.deptList.observe(this) {
                // The tree is tagged with its depth levels by packageData before it is shown.
                showDeptPop(packageData(vm.deptList.value!!))

            }
            vm.deptPaperCountBean.observe(this) { bean ->
                deptPaperCountBean = bean
                findViewById<TextView>(R.id.tvTotalUserNumber)?.let { view ->
                    view.text = bean.totalUserNumber.toString()
                }
                findViewById<TextView>(R.id.tvMustUserNumber)?.let { view ->
                    view.text = bean.mustUserNumber.toString()
                }
                findViewById<TextView>(R.id.tvFillUserNumber)?.let { view ->
                    view.text = bean.fillUserNumber.toString()
                }
                findViewById<TextView>(R.id.tvNoFillUserNumber)?.let { view ->
                    view.text = bean.noFillUserNumber.toString()
                }
                findViewById<TextView>(R.id.tvLeaveUserNumber)?.let { view ->
                    view.text = bean.leaveUserNumber.toString()
                }
                // Old rows are cleared and the adapter notified before new rows are appended, so a
                // refresh replaces the list instead of adding to it.
                mAdapterTop10?.data?.clear()
                mAdapterTop10?.notifyDataSetChanged()
                val workTimeRank = bean.workTimeUserRank10
                // Only the first ten entries are shown. A list of 15 adds indices 0 to 9, while a
                // list of 7 is added whole.
                if (workTimeRank.size >= 10) {
                    mAdapterTop10?.addData(workTimeRank.subList(0, 10))
                } else {
                    mAdapterTop10?.addData(workTimeRank)
                }

                notPassAdapter?.data?.clear()
                notPassAdapter?.notifyDataSetChanged()
                notPassAdapter?.addData(bean.notPassList)
                // setupPieChart must run before setPieChartData, because setPieChartData then
                // overrides the hole and transparent-circle radii.
                setupPieChart(findViewById(R.id.pieChartOne))
                setPieChartData(
                    1,
                    findViewById(R.id.pieChartOne), bean.submitTypePie
                )
                setupPieChart(findViewById(R.id.pieChartTwo))
                setPieChartData(
                    2,
                    findViewById(R.id.pieChartTwo), bean.taskNumPie
                )
                setupPieChart(findViewById(R.id.pieChartThree))
                setPieChartData(
                    3,
                    findViewById(R.id.pieChartThree), bean.workTimePie
                )

                // Axis labels come from deptPaperCountBean.postChart.xAxisData, so this runs only
                // after the field has been assigned above.
                initChart()
                setThreeIndependentBars(bean.postChart)
            }
        }
    }

    /**
     * Mutates the given department tree in place and returns the same list. Each node's children
     * are copied into childNode, and typeSub is set to the node's depth from 1 to 4. Only
     * top-level nodes start expanded. Levels below four are left untouched.
     */
    private fun packageData(deptData: ArrayList<DeptBean>): ArrayList<DeptBean> {
        deptData.let { list ->
            list.forEach {
                it.childNode = (it.children ?: mutableListOf()) as ArrayList<BaseNode>
                it.typeSub = 1
                it.isExpanded = true
                // Deeper levels are processed only for top-level nodes that have children. A node
                // with no children still gets an empty childNode list.
                if (it.childNode.isNotEmpty()) {
                    it.children?.forEach { two ->
                        two.childNode = (two.children ?: mutableListOf()) as ArrayList<BaseNode>
                        two.typeSub = 2
                        two.isExpanded = false
                        two.children?.forEach { three ->
                            three.childNode = (three.children ?: mutableListOf()) as ArrayList<BaseNode>
                            three.typeSub = 3
                            three.isExpanded = false

                            three.children?.forEach { four ->
                                four.childNode = (four.children ?: mutableListOf()) as ArrayList<BaseNode>
                                four.typeSub = 4
                                four.isExpanded = false
                            }
                        }
                    }
                }
            }
            return list
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    /**
     * The popup is built once, with the list from the first call. Later calls only show the
     * existing instance, so the list argument has an effect only on that first call.
     */
    private fun showDeptPop(list: ArrayList<DeptBean>) {
        if (deptChoosePop == null) {
            deptChoosePop =
                DeptChooseSubPop(this@PaperBoardActivity, list, object : OnChooseDeptCallback {
                    // A pick updates the shared deptBean and its label, closes the popup, and
                    // reloads counts for the same date.
                    override fun onChooseDept(deptBean: DeptBean) {
                        this@PaperBoardActivity.deptBean = deptBean
                        findViewById<TextView>(R.id.tvDeptChoose)?.let {
                            it.text = deptBean.label
                        }
                        deptChoosePop?.dismiss()
                        requestData()
                    }
                })
        }
        deptChoosePop?.showPopView()
    }

    /**
     * Holds the last count result received by the observer. It is null before the first response.
     */
    private var deptPaperCountBean: DeptPaperCountBean? = null
    /**
     * Sets the shared look of a pie chart: values as percentages, a hole in the middle, no slice
     * labels, and a bottom-centred horizontal legend. A 1.5-second vertical animation also plays
     * each time it is called.
     */
    private fun setupPieChart(pieChart: PieChart) {
        pieChart.apply {
            // With percentage mode on, the value formatter below receives each slice's share of
            // the total, not the raw count.
            setUsePercentValues(true)
            description?.isEnabled = false
            setExtraOffsets(5f, 5f, 5f, 5f)
            dragDecelerationFrictionCoef = 0.95f
            setDrawHoleEnabled(true)
            setHoleColor(resources.getColor(android.R.color.white))
            setTransparentCircleRadius(30f)
            holeRadius = 30f
            setDrawEntryLabels(false)
            animateY(1500, Easing.EaseInOutQuad)

            legend.apply {
                verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
                horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                orientation = Legend.LegendOrientation.HORIZONTAL
                setDrawInside(false)
                textSize = 8f
                xEntrySpace = 7f
                yEntrySpace = 0f
                yOffset = 10f
            }
        }
    }

    /**
     * Builds one slice per bean, using y as the size and name as the label. type 1, 2 or 3 chooses
     * a colour template; any other value keeps the dataset's default colours.
     */
    private fun setPieChartData(
        type: Int,
        pieChart: PieChart,
        list: ArrayList<SubmitTypePieBean>
    ) {
        val entries = mutableListOf<PieEntry>().apply {
            list.forEach {
                add(PieEntry(it.y.toFloat(), it.name))
            }
        }

        // The blank label keeps a dataset name out of the legend, which lists only the slice
        // names.
        val dataSet = PieDataSet(entries, " ").apply {
            sliceSpace = 1f
            selectionShift = 3f
            when (type) {
                1 -> {
                    setColors(*ColorTemplate.PASTEL_COLORS)
                }

                2 -> {
                    setColors(*ColorTemplate.COLORFUL_COLORS)
                }

                3 -> {
                    setColors(*ColorTemplate.MATERIAL_COLORS)
                }
            }

            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Zero slices print nothing, so empty categories leave no label. A share of
                    // 12.345 prints as "12.3%".
                    return if (value <= 0) {
                        ""
                    } else {
                        LogUtils.e("-------value=${value}------------")
                        String.format("%.1f%%", value)
                    }
                }
            }
        }
        pieChart.apply {
            setDrawCenterText(true)
            // The centre shows the raw total of all y values, while the slices show percentages.
            // For y values 3, 5 and 2, the centre reads the total of 10.
            centerText = list.sumOf { it.y }.toString()
            setCenterTextSize(16f)
            setCenterTextColor(Color.BLACK)

            // These values replace the radii set in setupPieChart, giving a 35 hole inside a 40
            // translucent ring.
            holeRadius = 35f
            setTransparentCircleRadius(40f)
            setTransparentCircleColor(Color.argb(30, 255, 255, 255))
        }
        val pieData = PieData(dataSet).apply {
            setValueTextSize(8f)
            setValueTextColor(resources.getColor(android.R.color.white))
        }
        pieChart.data = pieData
        pieChart.invalidate()
    }

    /**
     * Configures the bar chart's touch, legend and axes. Each category gets one x-axis label,
     * rotated for long names; the left axis starts at zero and the right axis is hidden.
     */
    private fun initChart() {
        findViewById<BarChart>(R.id.barChart).description.isEnabled = false

        findViewById<BarChart>(R.id.barChart).setTouchEnabled(true)
        findViewById<BarChart>(R.id.barChart).isDragEnabled = true
        findViewById<BarChart>(R.id.barChart).setScaleEnabled(true)

        findViewById<BarChart>(R.id.barChart).legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
        }

        findViewById<BarChart>(R.id.barChart).xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            // A granularity of 1 keeps one label per whole index, so IndexAxisValueFormatter maps
            // index i to xAxisData[i].
            granularity = 1f
            labelRotationAngle = -45f // 设置标签旋转角度
            valueFormatter =
                IndexAxisValueFormatter(deptPaperCountBean?.postChart?.xAxisData)
        }

        findViewById<BarChart>(R.id.barChart).axisLeft.apply {
            axisMinimum = 0f
            setDrawGridLines(true)
        }

        findViewById<BarChart>(R.id.barChart).axisRight.isEnabled = false
    }

    /**
     * Builds three bar series, filled, not filled and leave, side by side for each x-axis
     * category. It reads seriesData[0], [1] and [2] up to the length of xAxisData, so it expects
     * three series, each with at least that many values.
     */
    private fun setThreeIndependentBars(postChart: PostChartBean) {
        val alreadyFillEntries = ArrayList<BarEntry>()
        val notFillEntries = ArrayList<BarEntry>()
        val leaveEntries = ArrayList<BarEntry>()
        val data = postChart.seriesData
        val xAxisSize = postChart.xAxisData.size
        for (i in 0 until xAxisSize) {
            // Offsets of -0.2, 0 and +0.2 place the three bars next to each other around index i.
            val xIndex = i.toFloat()
            // 第一个系列：已填（索引0）
            alreadyFillEntries.add(
                BarEntry(
                    xIndex - 0.2f, data[0].data[i].toInt().toFloat()
                )
            )
            // 第二个系列：未填（索引1）
            notFillEntries.add(
                BarEntry(
                    xIndex, data[1].data[i].toInt().toFloat()
                )
            )
            // 第三个系列：休假（索引2）
            leaveEntries.add(
                BarEntry(
                    xIndex + 0.2f, data[2].data[i].toInt().toFloat()
                )
            )
        }
        // Bar labels show whole numbers. The entries have already been truncated with toInt, so
        // 3.7 is drawn as 3.
        val postValueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return String.format("%d", value.toInt())
            }
        }
        val barDataSetAlreadyFill = BarDataSet(alreadyFillEntries, "已填").apply {
            color = Color.rgb(76, 175, 80)
            valueFormatter = postValueFormatter
        }
        val barDataSetNotFill = BarDataSet(notFillEntries, "未填").apply {
            color = Color.rgb(244, 67, 54)
            valueFormatter = postValueFormatter
        }
        val barDataSetLeave = BarDataSet(leaveEntries, "休假").apply {
            color = Color.rgb(33, 150, 243)
            valueFormatter = postValueFormatter
        }

        val dataSets = ArrayList<IBarDataSet>().apply {
            add(barDataSetAlreadyFill)
            add(barDataSetNotFill)
            add(barDataSetLeave)
        }


        // A width of 0.2 matches the 0.2 offset, so each group fills the span from i-0.3 to i+0.3
        // with no gaps between its bars.
        val barData = BarData(dataSets).apply {
            barWidth = 0.2f
        }


        findViewById<BarChart>(R.id.barChart).data = barData
        // Widens the x range by half a bar at each end so the outer bars are not clipped.
        findViewById<BarChart>(R.id.barChart).setFitBars(true) // 使柱子完整显示在X轴范围内
        findViewById<BarChart>(R.id.barChart).animateY(1000)

        findViewById<BarChart>(R.id.barChart).invalidate()
    }

    /**
     * Handles the clicks registered in initEvents: the date picker, the department chooser, and
     * the five count tiles.
     */
    override fun onSingleClick(view: View) {
        if (view.id == R.id.rlDateChoose) {
            var dateChoose = findViewById<TextView>(R.id.tvDateChoose)?.text?.toString() ?: ""
            // The picker opens at the current time when the date text is empty or the placeholder.
            // Otherwise it opens at the shown date, parsed with the same year-month-day format
            // used to write it.
            val mill: Long = if ("请选择" == dateChoose || StringUtils.isEmpty(dateChoose)) {
                TimeUtils.getNowMills()
            } else {
                TimeUtils.string2Millis(
                    dateChoose,
                    TimeUtils.getYearMonthDayFormat()
                )
            }
            //选择年月日
            TimerPickerUtils.showTimePicker(
                this@PaperBoardActivity,
                OnTimeSelectListener { date1, v ->
                    date = TimeUtils.date2String(date1, TimeUtils.getYearMonthDayFormat())
                    // The new date is shown and the counts are reloaded. The department stays as
                    // it was.
                    findViewById<TextView>(R.id.tvDateChoose)?.text = date
                    requestData()
                },
                TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
                null,
                null,
                mill
            )
        } else if (view.id == R.id.rlDeptChoose) {
            mViewModel.let {
                // With no department tree loaded yet, the tree is fetched and the deptList
                // observer opens the chooser when it arrives. Otherwise the cached tree is tagged
                // and shown at once.
                if (it.deptList.value == null || it.deptList.value?.isEmpty() == true) {
                    it.hisDeptTreeBaseJXFZRFastDaily(date)
                } else {
                    showDeptPop(packageData(it.deptList.value!!))
                }
            }
        } else if (view.id == R.id.llTotalUserNumber) {
            // Each count tile opens the same bottom dialog with its own code, "1" to "5", together
            // with the current date and department id.
            PaperBoardUserBottomDialog(
                "1",
                date,
                deptBean.id ?: ""
            ).show(supportFragmentManager, true)
        } else if (view.id == R.id.llMustUserNumber) {
            PaperBoardUserBottomDialog(
                "2",
                date,
                deptBean.id ?: ""
            ).show(supportFragmentManager, true)
        } else if (view.id == R.id.llFillUserNumber) {
            PaperBoardUserBottomDialog(
                "3",
                date,
                deptBean.id ?: ""
            ).show(supportFragmentManager, true)
        } else if (view.id == R.id.llNoFillUserNumber) {
            PaperBoardUserBottomDialog(
                "4",
                date,
                deptBean.id ?: ""
            ).show(supportFragmentManager, true)
        } else if (view.id == R.id.llLeaveUserNumber) {
            PaperBoardUserBottomDialog(
                "5",
                date,
                deptBean.id ?: ""
            ).show(supportFragmentManager, true)
        }
    }

    companion object {
        @JvmStatic
        fun jump(context: Context) {
            context.startActivity(Intent(context, PaperBoardActivity::class.java))
        }

        /**
         * Milliseconds in 24 hours, used to step the default date back one day.
         */
        const val ONE_DAY_MILLS = 86400000
    }
}
