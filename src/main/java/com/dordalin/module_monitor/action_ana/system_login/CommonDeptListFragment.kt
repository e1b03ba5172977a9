/*
 * Shows a list of data items and a bar chart of their totals for one department and period type,
 * and lets the user open a sub-department or a user's data from a row. newInstance packs the
 * department, period code, self-dept flag and data source into the arguments, and initEvents reads
 * them back. initEvents then wires the period buttons, the list, the search box and the clicks,
 * and calls requestData, which asks the view model to load. The view model's actionDetailsBean
 * live data drives observe, which refills the list, toggles the search bar and rebuilds the chart.
 * Its deptList live data opens the department picker. Choosing a period or department updates the
 * shared fields and loads again.
 */
package com.dordalin.module_monitor.action_ana.system_login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionAnaActivity
import com.dordalin.module_monitor.action_ana.ActionDetailsBean
import com.dordalin.module_monitor.action_ana.DataListBean
import com.dordalin.module_monitor.action_ana.UserDataSourceBean
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.dordalin.module_monitor.widget.DeptChoosePop
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_utils.util.StringUtils

/**
 * Every reload reads the current query state from this class's fields: department, period code,
 * self-dept flag and data source.
 */
class CommonDeptListFragment : BaseVMFragment<CommonDeptListViewModel>() {

    private var commonDeptAdapter: CommonDeptAdapter? = null
    /**
     * Holds the last loaded result. The search box filters its dataList as the unfiltered source,
     * so clearing the keyword brings the full list back.
     */
    private var actionDetailsBean: ActionDetailsBean? = null

    //主体选择弹窗
    private var deptChoosePop: DeptChoosePop? = null


    /**
     * Data source from the arguments; while it is null, requestData sends nothing and row taps do
     * nothing.
     */
    private var bean: UserDataSourceBean? = null
    private var deptBean: DeptBean? = DeptBean().apply {
        id = "101"
        name = "示例单位"
    }
    /**
     * Period code matching one of the radio buttons tvQOType2 to tvQOType7; initEvents replaces it
     * with the argument, or an empty string when the argument is absent.
     */
    private var qoType: String = "2"
    private var selfDept: String = "0"

    override fun onError(errorState: Int, errorMsg: String) {
    }

    override fun initEvents() {
        // The arguments overwrite the field initializers here; a missing department leaves
        // deptBean null and the label empty.
        bean = arguments?.getSerializable(USER_DATA_SOURCE_BEAN) as? UserDataSourceBean
        deptBean = arguments?.getSerializable(DEPT_BEAN) as? DeptBean
        qoType = arguments?.getString(QO_TYPE) ?: ""
        selfDept = arguments?.getString(SELF_DEPT) ?: ""
        view?.findViewById<TextView>(R.id.tvDeptChoose)?.text = deptBean?.name
        // Only codes "2" to "7" pre-check a button; any other code leaves the group unchecked but
        // is still sent with each request.
        when (qoType) {
            "2" -> view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType2)
            "3" -> view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType3)
            "4" -> view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType4)
            "5" -> view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType5)
            "6" -> view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType6)
            "7" -> view?.findViewById<RadioGroup>(R.id.rgTime)?.check(R.id.tvQOType7)
        }
        // Each button stores its code and then reloads with the department currently selected.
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


        view?.findViewById<RecyclerView>(R.id.rvUserData)?.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(mContext)
            // The adapter starts empty and gets the data source code before any rows arrive from
            // observe.
            commonDeptAdapter = CommonDeptAdapter(ArrayList())
            commonDeptAdapter?.sourceCode = bean?.sourceCode ?: ""
            // Type "0" opens another list for the tapped department and passes that row's own
            // selfDept. Type "1" opens the user data for the item within the current department,
            // falling back to "101" when none is set. Other types are ignored, and a null data
            // source cancels both actions.
            commonDeptAdapter?.setOnItemClickListener { baseQuickAdapter, view, position ->
                val bean = baseQuickAdapter.data[position] as DataListBean
                if (bean.itemType == "0") {
                    (mContext as? ActionAnaActivity)?.addCommonDeptFragment(DeptBean().apply {
                        id = bean.itemId
                        name = bean.itemName
                    }, qoType, bean.selfDept, this@CommonDeptListFragment.bean ?: return@setOnItemClickListener)
                } else if (bean.itemType == "1") {
                    (mContext as? ActionAnaActivity)?.addCommonUserDataFragment(deptBean?.id ?: "101", qoType, bean.itemId, this@CommonDeptListFragment.bean ?: return@setOnItemClickListener)
                }
            }
            adapter = commonDeptAdapter
        }

        // First load, run after the adapter exists so the reply has a list to fill.
        requestData()

        setOnClickListener(
                R.id.rlDeptChoose,
                R.id.ivClearContent

        )

        // Filters locally on the last result by a case-sensitive substring match on itemName, so
        // the keyword "Al" keeps "Alpha" and drops "alpha". Empty text restores every row and
        // hides the clear button.
        view?.findViewById<EditText>(R.id.etSearchKeyword)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (StringUtils.isEmpty(s)) {
                    view?.findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.GONE
                    commonDeptAdapter?.data?.clear()
                    commonDeptAdapter?.addData(actionDetailsBean?.dataList ?: ArrayList())
                } else {
                    view?.findViewById<ImageView>(R.id.ivClearContent)?.visibility = View.VISIBLE
                    commonDeptAdapter?.data?.clear()
                    commonDeptAdapter?.addData(actionDetailsBean?.dataList?.filter {
                        it.itemName.contains(s.toString())
                    } ?: ArrayList())

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * A missing department id is sent as an empty string.
     */
    private fun requestData() {
        mViewModel.requestData(deptBean?.id ?: "", qoType, selfDept, bean ?: return)
    }

    override fun observe() {
        mViewModel.actionDetailsBean.observe(this, Observer {
            actionDetailsBean = it
            commonDeptAdapter?.data?.clear()
            commonDeptAdapter?.addData(it.dataList)
            // The search bar is shown only above 8 rows: 9 rows show it, 8 hide it.
            if (it.dataList.size > 8)
                view?.findViewById<RelativeLayout>(R.id.rlSearch)?.visibility = View.VISIBLE
            else {
                view?.findViewById<RelativeLayout>(R.id.rlSearch)?.visibility = View.GONE
            }

            //如果是平均分，正常显示，其余排除掉为0的数据
            if (bean?.sourceCode == "avgscore") {
                prepareBarChartData(it.dataList)
            } else {
                // Only the chart is filtered; the list above still shows every row. For example,
                // totals 0 and 3.5 give a single bar.
                prepareBarChartData(it.dataList.filter {
                    it.total.toFloat() > 0f//排除0
                } as ArrayList<DataListBean>)
            }
        })
        // A department list reply opens the picker, including when onSingleClick asked for it.
        mViewModel.deptList.observe(this, Observer {
            showDeptPop(it)
        })
    }

    private fun prepareBarChartData(listBean: ArrayList<DataListBean>) {
        // An empty list clears the chart and sets empty BarData, so bars from the previous load
        // disappear.
        if (listBean.isEmpty()) {
            view?.findViewById<BarChart>(R.id.barChart)!!.clear()
            view?.findViewById<BarChart>(R.id.barChart)!!.data = BarData()
            view?.findViewById<BarChart>(R.id.barChart)!!.invalidate()
            return
        }
        val values = ArrayList<BarEntry>()
        listBean.forEachIndexed { index, data ->
            values.add(BarEntry(index.toFloat(), data.total.toFloat()))
        }
        val set1 = BarDataSet(values, "")
        set1.setColors(*ColorTemplate.VORDIPLOM_COLORS)
        set1.valueTextColor = resources.getColor(R.color.black) //设置值字体颜色
        set1.valueTextSize = 7f
        set1.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // For the listed source codes, the decimal part is dropped (3.7 shows as "3");
                // other codes show the full float text, such as "3.7".
                return when (bean?.sourceCode) {
                    "dlcs", "zzjxfk", "grgsx","zlspcs","zlyspjsc","dailypassnum","wdsycs","timeoutnum","performannotationnum","dailyannotationnum","rbbhg","aqzs01","kqycfx2","bcsl","orgscorenum","wdxzyj" -> {
                        value.toInt().toString() //把小数都删掉
                    }
                    else -> {
                        value.toString()
                    }
                }

            }
        }
        val data = BarData(set1)
        data.barWidth = 0.5f//柱状图的宽度

        val xAxis: XAxis = view?.findViewById<BarChart>(R.id.barChart)!!.xAxis  //bar chart的X轴设置
        xAxis.position = XAxis.XAxisPosition.BOTTOM//X轴设置显示位置在底部
        xAxis.valueFormatter = IndexAxisValueFormatter(ArrayList<String>(listBean.size).apply { listBean.forEach { add(it.itemName) } })

        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        // One label per item, at least 1 and capped at 6: 10 items give 6 labels, 3 items give 3.
        xAxis.setLabelCount(Math.min(if (listBean.size > 0) listBean.size else 1, 6))
        xAxis.textSize = 6f//坐标轴上标签字体大小
        xAxis.setDrawAxisLine(false)//不绘制X轴线
        xAxis.setDrawGridLines(false)
        xAxis.labelRotationAngle = 45f


        val leftAxis: YAxis = view?.findViewById<BarChart>(R.id.barChart)!!.axisLeft  //bar chart的Y轴设置
        leftAxis.axisMinimum = 0f //设置Y轴坐标最小是0
        leftAxis.textSize = 8f

        view?.findViewById<BarChart>(R.id.barChart)!!.axisRight.setEnabled(false)//右侧栏不显示
        val description = Description()
        description.setEnabled(false)
        view?.findViewById<BarChart>(R.id.barChart)!!.setDescription(description)
        view?.findViewById<BarChart>(R.id.barChart)!!.legend.isEnabled = false //设置是否显示图例
        view?.findViewById<BarChart>(R.id.barChart)!!.setData(data)

        // These viewport settings depend on the chart's measured size, so they run after layout;
        // the listener removes itself so it runs once.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.findViewById<BarChart>(R.id.barChart)!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                description.setEnabled(false)
                view?.findViewById<BarChart>(R.id.barChart)!!.apply {
                    setFitBars(true)//是否为每个条目留下空间
                    setDragEnabled(true) // 是否可以拖拽
                    setScaleEnabled(false) //  是否可以缩放
                    // With more than 6 bars, the user drags to see the rest, since scaling is off.
                    setVisibleXRangeMaximum(6f) //X轴最多显示6个
                    animateY(500)//设定y轴动画
                    invalidate()
                }
            }
        }
        // If the chart is already measured, the settings apply at once; otherwise they wait for
        // the next layout pass.
        if (view?.findViewById<BarChart>(R.id.barChart)?.width!! > 0 && view?.findViewById<BarChart>(R.id.barChart)?.height!! > 0) {
            listener.onGlobalLayout()
        } else
            view?.findViewById<BarChart>(R.id.barChart)!!.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.rlDeptChoose -> {
                // Reuses the department list already loaded; otherwise it requests the tree, and
                // the deptList observer opens the picker when the reply arrives.
                if (mViewModel.deptList.value != null && mViewModel.deptList.value?.isNotEmpty() == true) {
                    showDeptPop(mViewModel.deptList.value!!)
                } else
                    mViewModel.deptTreeLeaderP()
            }
            R.id.ivClearContent -> {
                // Clearing the text fires afterTextChanged, which restores the full list and hides
                // this button.
                this.view?.findViewById<EditText>(R.id.etSearchKeyword)?.setTextString("")
            }
        }
    }

    /**
     * The popup is built only once, with the first list, and later calls reuse it. A choice stores
     * the department, updates the label, closes the popup and reloads.
     */
    private fun showDeptPop(deptList: ArrayList<DeptBean>) {
        if (deptChoosePop == null)
            deptChoosePop = DeptChoosePop(mContext ?: return, deptList, object : OnChooseDeptCallback {
                override fun onChooseDept(deptBean: DeptBean) {
                    this@CommonDeptListFragment.deptBean = deptBean
                    view?.findViewById<TextView>(R.id.tvDeptChoose)?.text = deptBean.name
                    deptChoosePop?.dismiss()
                    requestData()
                }
            })
        deptChoosePop?.showPopView()
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_common_dept_list
    }

    override fun viewModelClass(): Class<CommonDeptListViewModel> {
        return CommonDeptListViewModel::class.java
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * Argument keys shared by newInstance, which writes them, and initEvents, which reads them.
     */
    companion object {
        const val USER_DATA_SOURCE_BEAN = "user_data_source_bean"
        const val DEPT_BEAN = "dept_bean"
        const val QO_TYPE = "qo_type"
        const val SELF_DEPT = "self_dept"

        @JvmStatic
        fun newInstance(deptBean: DeptBean, qoType: String, selfDept: String, bean: UserDataSourceBean): CommonDeptListFragment = CommonDeptListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(USER_DATA_SOURCE_BEAN, bean)
                putSerializable(DEPT_BEAN, deptBean)
                putString(QO_TYPE, qoType)
                putString(SELF_DEPT, selfDept)
            }
        }
    }


}
