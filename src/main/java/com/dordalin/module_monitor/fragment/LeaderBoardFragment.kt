/*
 * Shows a leader dashboard of project statistics for one department, and lets the user move down
 * into sub-departments or back through a row of earlier levels. A click in either list stores the
 * chosen department's fields and calls requestData, which sends them to the view model together
 * with the last query history. observe then rebuilds the counts, money figures, both lists and
 * three grouped bar charts from the returned bean. The history is replaced from each response and
 * sent back with the next request, so each request depends on the answer before it. A bus event
 * can also update the approval count on its own.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dordalin.module_library.bean.ProBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.adapter.DeptOrUserAdapter
import com.dordalin.module_monitor.adapter.TitleAdapter
import com.dordalin.module_monitor.bean.DepartOrUserBean
import com.dordalin.module_monitor.bean.HistoryBean
import com.dordalin.module_monitor.bean.ProjectVoBean
import com.dordalin.module_monitor.vm.LeaderBoardViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_xpopup.CommonDialogUtils

/**领导看板
 * */
class LeaderBoardFragment : BaseVMFragment<LeaderBoardViewModel>() {

    private var titleAdapter: TitleAdapter? = null
    private var deptOrUserAdapter: DeptOrUserAdapter? = null
    private var proList = arrayListOf<ProBean>()
    private var deptId = ""//部门id
    private var deptLevel = "-1"
    /**
     * Cleared to empty on every click, and sent with each request.
     */
    private var historyIndex = ""
    /**
     * queryLevel and queryType are never reassigned here, so every request sends "" and "1".
     */
    private var queryLevel = ""//部门级别查询
    private var queryType = "1"
    /**
     * Holds the history from the latest response: it is shown as the title row and sent back with
     * the next request, and it starts empty.
     */
    private var queryHistoryList = arrayListOf<HistoryBean>()

    private var nowDept =false//是否点击当前部门

    override fun initEvents() {
        //刷新看板办公审批数量
        LiveEventBus.get("refresh_board_approve_num",String::class.java).observe(this){ s ->
            view?.findViewById<TextView>(R.id.tvOfficeApprovalNum)?.let {
                it.text="办公审批："+s
            }
        }

        setOnClickListener( R.id.tvProName,R.id.tvOfficeApprovalNum,R.id.tvProjectNum)

        //标题
        view?.findViewById<RecyclerView>(R.id.deptRecycler)?.let {
            // The elvis return leaves initEvents when the context is null, so the department list
            // below is not set up in that case either.
            it.layoutManager = LinearLayoutManager(mContext ?: return, RecyclerView.HORIZONTAL, false)
            titleAdapter = TitleAdapter(arrayListOf())
            titleAdapter?.setOnItemClickListener{adapter ,view: View?, position ->
                val historyBean = adapter.data[position] as HistoryBean
                deptId = historyBean.deptId?:""
                deptLevel = historyBean.deptLevel
                historyIndex = ""//点击上面时，见historyIndex置空
                nowDept = historyBean.nowDept
                requestData()
            }
            it.adapter = titleAdapter

        }

        //list
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            mContext?.let { it1 ->
                it.layoutManager = LinearLayoutManager(it1)
                deptOrUserAdapter = DeptOrUserAdapter(arrayListOf())
                // Drills into the tapped department or user; a null deptId or deptLevel is sent as
                // "".
                deptOrUserAdapter?.setOnItemClickListener{adapter ,view: View?, position ->
                    val bean = adapter.data[position] as DepartOrUserBean
                    deptId = bean.deptId?:""
                    deptLevel = bean.deptLevel?:""
                    historyIndex = ""//点击下面时，见historyIndex置空
                    nowDept = bean.nowDept
                    requestData()
                }
                it.adapter = deptOrUserAdapter
            }

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): LeaderBoardFragment {
            return LeaderBoardFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_leader_board
    }

    override fun viewModelClass(): Class<LeaderBoardViewModel> {
        return LeaderBoardViewModel::class.java
    }

    /**
     * The first load uses the defaults: an empty deptId, deptLevel "-1" and nowDept false.
     */
    override fun lazyLoadData() {
        requestData()
    }

    private fun requestData() {
        mViewModel.masterPlanStatisticsLeader(deptId = deptId, deptLevel = deptLevel, historyIndex = historyIndex,
            queryLevel = queryLevel, queryType = queryType, nowDept=nowDept,queryHistoryList =queryHistoryList)
    }

    override fun observe() {
        mViewModel.leaderStatisticsBean.observe(this) {
            // Stored first so that the next requestData sends this history back.
            this.queryHistoryList = it.queryHistoryList
            view?.findViewById<TextView>(R.id.tvBoardName)?.let {view->
                view.text = (it.name?:"") +"项目看板"
            }

            titleAdapter?.setListSize(it.queryHistoryList.size)
            // Clearing before addData replaces the rows instead of appending them to the old
            // level's rows.
            titleAdapter?.data?.clear()
            titleAdapter?.addData(it.queryHistoryList)


            view?.findViewById<TextView>(R.id.tvOfficeApprovalNum)?.let { view ->
                view.text = "办公审批：${it.officeApprovalNum}"
            }
            view?.findViewById<TextView>(R.id.tvProjectNum)?.let { view ->
                view.text = "项目数量：${it.projectNum}"
            }
            view?.findViewById<TextView>(R.id.tvExceptionNum)?.let { view ->
                view.text = "异常项目：${it.exceptionNum}"
            }

            view?.findViewById<TextView>(R.id.tvActualOutput)?.let { view ->
                view.text = "实际产值：\n${formatNumber(it.actualOutput)}"
            }
            view?.findViewById<TextView>(R.id.tvBudgetOutput)?.let { view ->
                view.text = "预算产值：\n${formatNumber(it.budgetOutput)}"
            }
            view?.findViewById<TextView>(R.id.tvActualCost)?.let { view ->
                view.text = "实际成本：\n${formatNumber(it.actualCost)}"
            }
            view?.findViewById<TextView>(R.id.tvBudgetCost)?.let { view ->
                view.text = "预算成本：\n${formatNumber(it.budgetCost)}"
            }
            view?.findViewById<TextView>(R.id.tvActualProfit)?.let { view ->
                view.text = "实际利润：\n${formatNumber(it.actualProfit)}"
            }
            view?.findViewById<TextView>(R.id.tvBudgetProfit)?.let { view ->
                view.text = "预算利润：\n${formatNumber(it.budgetProfit)}"
            }
            deptOrUserAdapter?.data?.clear()
            deptOrUserAdapter?.addData(it.departmentList)

            // 绘制柱状图
            drawBarChart(1, it.projectOutPutVo ?: return@observe)
            drawBarChart(2, it.projectCostVo ?: return@observe)
            drawBarChart(3, it.projectProfitVo ?: return@observe)

        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvOfficeApprovalNum -> {//办公审批
                mContext?.let { ApprovalActivity.jump(it) }
            }
            R.id.tvProName -> {//项目
                mContext?.let {
                    // Lists the names from proList; checkPos marks the pre-checked row, which is
                    // index 0.
                    CommonDialogUtils.showCenterListWithCheckPop(it, "请选择项目", proList.map {
                        it.projectName
                    }.toTypedArray(), checkPos = checkPos) { position, result ->

                    }
                }
            }
        }
    }

    private var checkPos = 0
    private fun drawBarChart(type:Int,projectVoBean: ProjectVoBean) {

        // Types 1, 2 and 3 pick the output, cost and profit charts; any other value falls back to
        // the output chart with empty legend labels.
        val barChart:BarChart =
            when (type) {
                1 -> {
                    requireView().findViewById(R.id.outputBarChart)

                }
                2 -> {
                    requireView().findViewById(R.id.costBarChart)
                }
                3 -> {
                    requireView().findViewById(R.id.profitBarChart)
                }
                else -> {
                    requireView().findViewById(R.id.outputBarChart)
                }
        }

        val entries1 = ArrayList<BarEntry>()

        // Actual values become entries at x = 0, 1, 2…, and a null list gives an empty set. Budget
        // values below use the same indices, so each actual/budget pair shares one x label.
        val dataReally =projectVoBean.dataReally
        dataReally?.forEachIndexed { index, d ->
            entries1.add(BarEntry(index.toFloat(), d.toFloat()))
        }
        val dataSet1 = BarDataSet(entries1, when (type) {
            1 -> {
                "实际产值"

            }
            2 -> {
                "实际成本"
            }
            3 -> {
                "实际利润"
            }
            else -> {
                ""
            }
        })
        dataSet1.color =ColorTemplate.COLORFUL_COLORS[0]

        val entries2 = ArrayList<BarEntry>()
        val dataBudget =projectVoBean.dataBudget
        dataBudget?.forEachIndexed { index, d ->
            entries2.add(BarEntry(index.toFloat(), d.toFloat()))
        }
        val dataSet2 = BarDataSet(entries2, when (type) {
            1 -> {
                "预算产值"

            }
            2 -> {
                "预算成本"
            }
            3 -> {
                "预算利润"
            }
            else -> {
                ""
            }
        })
        dataSet2.color = ColorTemplate.COLORFUL_COLORS[1]

        // This order puts the actual bar on the left of each group and the budget bar on the
        // right.
        val dataSets = arrayOf(dataSet1, dataSet2)

        val data = BarData(*dataSets)
        barChart.data =data

        // 隐藏柱状图的描述
        barChart.description?.isEnabled = false

        barChart.setFitBars(true) // 使柱状图适应宽度
        barChart.animateY(1000) // 动画效果

        // 设置X轴属性
        val xAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f // 刻度间隔
        xAxis.labelCount = 3 // 显示的标签个数
        // The label at x position i is xAxisData[i]; a null list gives no labels.
        xAxis.valueFormatter = IndexAxisValueFormatter(projectVoBean.xAxisData?.toTypedArray()?:arrayOf()) // 自定义X轴标签
        xAxis.isCenterAxisLabels = true // 使标签居中

        // 设置X轴的最小和最大值，使GroupBar整体居中
        xAxis.axisMinimum = -0.2f
        // xMax is read before groupBars moves the entries. With three points xMax is 2, so the
        // axis spans -0.2 to 3 and the last group fits.
        xAxis.axisMaximum = data.xMax + 1f


        // 设置Y轴属性
        barChart.axisLeft.axisMinimum = 0f
        barChart.axisRight.isEnabled = false // 隐藏右侧Y轴

        // 设置多组柱状图的宽度
        val groupSpace = 0.3f // 设置每组之间的间隔
        val barSpace = 0.05f // 设置每个柱子之间的间隔
        val barWidth = 0.3f // 每个柱子的宽度
        data.setBarWidth(barWidth)
        // Starting at x 0, this places the two bars of each index side by side. It needs the data
        // already on the chart and the bar width already set.
        barChart.groupBars(0f, groupSpace, barSpace) // 将柱状图分组

        barChart.invalidate() // 刷新图表
    }

    /**
     * Scales a money value to 亿元, 万元 or 元 with two decimals, using the default locale. For
     * example, 123456789 gives "1.23 亿元", -25000 gives "-2.50 万元" and 9999.5 gives "9999.50 元".
     */
    private fun formatNumber(value: Double): String {
        return when {
            // Within each sign the 亿 check must come before the 万 check, since -200000000 also
            // satisfies value <= -10000.
            value <= -100_000_000 -> String.format("%.2f 亿元", value / 100_000_000) // 小于等于-1亿
            value <= -10_000 -> String.format("%.2f 万元", value / 10_000) // 小于等于-1万
            value >= 100_000_000 -> String.format("%.2f 亿元", value / 100_000_000) // 大于等于1亿
            value >= 10_000 -> String.format("%.2f 万元", value / 10_000) // 大于等于1万
            else -> String.format("%.2f 元", value) // 小于1万和大于-1万保留两位小数
        }
    }
    /**
     * Errors leave the figures from the previous response on screen.
     */
    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
