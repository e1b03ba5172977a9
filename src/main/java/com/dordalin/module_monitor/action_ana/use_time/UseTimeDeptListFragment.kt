/*
 * Shows a per-department usage-time breakdown as a list and as a bar chart, with a period selector
 * and a department picker driving reloads. initEvents reads the arguments built by newInstance,
 * wires the period radio buttons, the refresh layout and the department row, then fires the first
 * request. Every reload goes through requestData into the view model. observe receives each
 * result, replaces the adapter's rows, updates the empty and no-more-data states, and rebuilds the
 * chart from the rows whose total is positive. Department choices are loaded on first tap and
 * shown in a single reused popup, and picking one updates deptBean and reloads.
 */
package com.dordalin.module_monitor.action_ana.use_time

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.DataListBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.dordalin.module_monitor.widget.DeptChoosePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener

class UseTimeDeptListFragment : BaseVMFragment<UseTimeDeptListViewModel>(){

    /**
     * Data-source bean passed in through the arguments. While it is null, requestData sends
     * nothing, so the screen stays empty.
     */
    private var bean: UserDataSourceBean? = null
    private var orderOverTimeDeptAdapter: UseTimeDeptAdapter? = null

    /**
     * Placeholder department used only until initEvents overwrites it with the argument value,
     * which is null if that argument is absent.
     */
    private var deptBean: DeptBean? = DeptBean().apply {
        id = "101"
        name = "示例单位"
    }
    /**
     * Selected period code, matching the tvQOType radio buttons. initEvents replaces it with the
     * argument, or with an empty string when the argument is absent.
     */
    private var qoType = "2"
    private var selfDept = "0"

    /**
     * Created on first use in showDeptPop and reused afterwards, so it keeps the department list
     * it was first built with.
     */
    private var deptChoosePop: DeptChoosePop? = null

    companion object {
        const val DEPT_BEAN = "dept_bean"
        const val QO_TYPE = "qo_type"
        const val SELF_DEPT = "self_dept"
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"

        @JvmStatic
        fun newInstance(
            deptBean: DeptBean, qoType: String, selfDept: String, bean: UserDataSourceBean
        ) = UseTimeDeptListFragment().apply {
            // The literal keys equal the companion constants, so initEvents can read them in
            // either form.
            arguments = Bundle().apply {
                putSerializable("user_data_source_bean", bean)
                putSerializable("dept_bean", deptBean)
                putString("qo_type", qoType)
                putString("self_dept", selfDept)
            }
        }

    }

    override fun getLayoutResId() = R.layout.main_fragment_use_time_dept_list

    override fun initEvents() {
        // The as? casts leave bean or deptBean null, rather than throwing, when an argument is
        // missing or has another type.
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptBean = arguments?.getSerializable("dept_bean") as? DeptBean
        qoType = arguments?.getString("qo_type").orEmpty()
        selfDept = arguments?.getString("self_dept").orEmpty()
        view?.findViewById<TextView>(R.id.tvDeptChoose)?.text = deptBean?.name
        // Preselects the radio button for the incoming period. Any code outside 2 to 7, including
        // an empty one, leaves the group unchecked.
        when (qoType) {
            "2" -> {
                view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType2)
            }

            "3" -> {
                view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType3)
            }

            "4" -> {
                view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType4)
            }

            "5" -> {
                view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType5)
            }

            "6" -> {
                view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType6)
            }

            "7" -> {
                view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType7)
            }
        }
        // Each button stores its own period code before reloading, so requestData always sends the
        // latest selection.
        view?.findViewById<RadioButton>(R.id.tvQOType2)?.setOnClickListener {
            qoType = "2"
            requestData()
        }
        view?.findViewById<RadioButton>(R.id.tvQOType3)?.setOnClickListener {
            qoType = "3"
            requestData()
        }
        view?.findViewById<RadioButton>(R.id.tvQOType4)?.setOnClickListener {
            qoType = "4"
            requestData()
        }
        view?.findViewById<RadioButton>(R.id.tvQOType5)?.setOnClickListener {
            qoType = "5"
            requestData()
        }
        view?.findViewById<RadioButton>(R.id.tvQOType6)?.setOnClickListener {
            qoType = "6"
            requestData()
        }
        view?.findViewById<RadioButton>(R.id.tvQOType7)?.setOnClickListener {
            qoType = "7"
            requestData()
        }
        view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            pullToRefreshView?.isNestedScrollingEnabled = false
            orderOverTimeDeptAdapter = UseTimeDeptAdapter(mutableListOf()).apply {
                this.setOnItemClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as DataListBean
                    when (bean.itemType) {
                        "0" -> {
                        }

                        "1" -> {
                        }
                    }
                }
            }
            setAdapter(orderOverTimeDeptAdapter)
            // Tapping the error view retries with the current department and period.
            setErrorClickListener {
                requestData()
            }
            mode = 0
            // Refresh and load-more both issue the same full request. observe clears and refills
            // the list, so no page is appended.
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    requestData()
                }
            })
        }
        // The initial load runs after the adapter is attached, so the first result has rows to
        // fill.
        requestData()
        // Registers the department row so its taps reach onSingleClick.
        setOnClickListener(R.id.rlDeptChoose)
    }

    private fun requestData() {
        // Without a data source no request is sent. A null department id is sent as an empty
        // string.
        if(bean == null) return
        mViewModel.requestData(deptBean?.id ?: "", qoType, selfDept, bean!!)
    }

    override fun observe() {
        mViewModel.actionDetailsBean.observe(this) {
            // Clearing before addData makes each result replace the list rather than extend it.
            orderOverTimeDeptAdapter?.data?.clear()
            orderOverTimeDeptAdapter?.addData(it.dataList)
            if ((orderOverTimeDeptAdapter?.data?.size ?: 0) == 0) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty()
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.showView()
            }
            // Fewer than 20 rows is treated as the last page. With 12 rows no-more-data is set;
            // with 20 or more, loading stays enabled.
            if (it.dataList.size < 20) {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(true)
            } else {
                view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.pullToRefreshView?.setNoMoreData(false)
            }
            view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            // only items with a positive total are charted
            val newList = it.dataList.filter { it.total.toFloat() > 0 }
            // Filtering happens after the list is filled, so zero-total rows still appear in the
            // list but get no bar.
            prepareBarChartData(ArrayList(newList))
        }
        mViewModel.deptList.observe(this) {
            // Fires on each deptList update, including the fetch started from onSingleClick.
            showDeptPop(it)
        }
    }


    private fun prepareBarChartData(listBean: ArrayList<DataListBean>) {
        val entries = ArrayList<BarEntry>()
        // Bar x positions are the row indices, so the itemName labels on the x axis line up with
        // the bars by index.
        for (index in listBean.indices) {
            entries.add(BarEntry(index.toFloat(), listBean[index].total.toFloat()))
        }
        val barDataSet = BarDataSet(entries, "")
        barDataSet.colors = ColorTemplate.VORDIPLOM_COLORS.toList()
        barDataSet.setValueTextColor(resources.getColor(R.color.black))
        barDataSet.valueTextSize = 8f
        // Prints the raw float, so a total of 12 shows as 12.0 above its bar.
        barDataSet.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toString()
            }
        }
        val barData = BarData(barDataSet)
        barData.barWidth = 0.5f
        val barChart = requireView().findViewById<BarChart>(R.id.barChart)
        val xAxis: XAxis = barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.valueFormatter = IndexAxisValueFormatter(listBean.map { it.itemName })
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.textSize = 6f
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.labelRotationAngle = 45f
        xAxis.setLabelCount(listBean.size, true)
        // With a half-unit margin on each side, three bars at x 0, 1 and 2 fall in the range -0.5
        // to 2.5, each centred in its own slot.
        xAxis.axisMinimum = -0.5f
        xAxis.axisMaximum = listBean.size - 0.5f
        xAxis.setLabelCount(listBean.size)
        barChart.axisLeft.axisMinimum = 0f
        barChart.axisLeft.textSize = 8f
        barChart.axisRight.isEnabled = false
        val description = Description()
        // A single space blanks the chart's description label.
        description.text = " "
        barChart.description = description
        barChart.legend.isEnabled = false
        barChart.data = barData
        // Bars grow upward over 1000 ms, and invalidate then redraws the chart with the new data.
        barChart.animateY(1000)
        barChart.invalidate()
    }

    override fun onError(errorState: Int, errorMsg: String) {

    }

    override fun viewModelClass(): Class<UseTimeDeptListViewModel> = UseTimeDeptListViewModel::class.java

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.rlDeptChoose -> {
                // The department tree is fetched only when no list is cached. The deptList
                // observer then opens the popup once the data arrives.
                if (mViewModel.deptList.value.isNullOrEmpty()) {
                    mViewModel.deptTreeLeaderP()
                } else {
                    showDeptPop(mViewModel.deptList.value!!)
                }
            }
        }
    }

    private fun showDeptPop(deptList: ArrayList<DeptBean>) {
        if (deptChoosePop == null) {
            // If the context is gone, the method returns without creating or showing the popup.
            deptChoosePop = DeptChoosePop(mContext ?: return, deptList, object : OnChooseDeptCallback {
                // A pick stores the department, updates the label, closes the popup and reloads
                // for that department, keeping the current period.
                override fun onChooseDept(b: DeptBean) {
                    deptBean = b
                    view?.findViewById<TextView>(R.id.tvDeptChoose)?.text = b.name
                    deptChoosePop?.dismiss()
                    requestData()
                }
            })
        }
        deptChoosePop?.showPopView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
