/*
 * Bottom sheet that lists the entries behind one bar of the daily report chart. deptIndex picks
 * the department column, and dataSetIndex picks the series: 0 for filled, 1 for not filled, 2 for
 * on leave. initEvents sets the title from xAxisData and builds the adapter for that series. It
 * then fills the adapter from seriesData[dataSetIndex].dataList[deptIndex] and switches the
 * EmptyLayout between its empty and content states. Only the filled list opens anything on tap: a
 * detail popup or the report screen.
 */
package com.dordalin.module_monitor.widget

import android.widget.ImageView
import android.widget.TextView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.adapter.PaperFillAdapter
import com.dordalin.module_monitor.adapter.PostChartLeaveUserAdapter
import com.dordalin.module_monitor.adapter.PostChartNoFillAdapter
import com.dordalin.module_monitor.bean.DeptPaperCountBean
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.bean.SeriesDataBean
import com.drarerix.lib_base.base.BaseBottomSheetDialogFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils

/**
 *
 * 描    述：日志统计图表bottomDialog
 *
 */
class PostChartBottomDialog(val deptIndex: Int, val dataSetIndex: Int, val deptPaperCountBean: DeptPaperCountBean) : BaseBottomSheetDialogFragment() {

    /**
     * At most one of these three adapters is created, chosen by dataSetIndex; the other two stay
     * null.
     */
    private var paperFillAdapter: PaperFillAdapter? = null
    private var postChartNoFillAdapter: PostChartNoFillAdapter? = null
    private var leaveUserAdapter: PostChartLeaveUserAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.bottom_pop_paper_board_post_chart_bottom_dialog
    }

    /**
     * Integer division runs first; for example, a 1920 px screen gives 1920 / 9 = 213, times 8 =
     * 1704 px.
     */
    override fun getDialogHeight() = ScreenUtils.getScreenHeight() / 9 * 8

    override fun isCanDrag() = false

    override fun initEvents() {
        /**
         * 标题
         */
        when (dataSetIndex) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text =
                    "日报提交情况统计: ${deptPaperCountBean.postChart.xAxisData[deptIndex]} 已填"
            }

            1 -> {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text =
                    "日报提交情况统计: ${deptPaperCountBean.postChart.xAxisData[deptIndex]} 未填"
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text =
                    "日报提交情况统计: ${deptPaperCountBean.postChart.xAxisData[deptIndex]} 休假"
            }
        }

        requireView().findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
            this.pullToRefreshView?.setNestedScrollingEnabled(false)
            /**
             * 已填的数据
             */
            if (dataSetIndex == 0) {
                paperFillAdapter = PaperFillAdapter(arrayListOf<PaperInfoBean>())
                // Tapping the work detail text opens a popup with the full text, but only when
                // workDetail is non-empty; null counts as empty.
                paperFillAdapter!!.setOnItemChildClickListener { adapter, view, pos ->

                    val paperInfoBean = adapter.data[pos] as PaperInfoBean
                    when (view.id) {
                        R.id.tvWorkDetail -> {
                            if (!StringUtils.isEmpty(paperInfoBean.workDetail ?: "")) {
                                mContext?.let {
                                    TextInfoDetailsPop(
                                        it, details = paperInfoBean.workDetail ?: ""
                                    ).showPopTip()

                                }
                            }
                        }
                    }
                }
                // Tapping a row opens AddPaperInfoActivity for that report's workDay and id,
                // passing true for both flag arguments.
                paperFillAdapter!!.setOnItemClickListener { adapter, _, pos ->

                    val paperInfoBean = adapter.data[pos] as PaperInfoBean
                    mContext?.let {
                        AddPaperInfoActivity.jump(
                            it,
                            paperInfoBean.workDay,
                            true,
                            true,
                            paperInfoBean.id
                        )
                    }
                }
                this.adapter = paperFillAdapter
                // The list is cleared before adding, so only this department's entries appear. The
                // series entry must be a SeriesDataBean, or the cast throws.
                paperFillAdapter?.data?.clear()
                paperFillAdapter?.addData((deptPaperCountBean.postChart.seriesData[dataSetIndex] as SeriesDataBean).dataList[deptIndex])
                // An empty list shows the EmptyLayout's empty state; otherwise the list content is
                // shown.
                if (paperFillAdapter == null || paperFillAdapter!!.data.isNullOrEmpty()) {
                    showEmpty()
                } else {
                    showView()
                }
            } else if (dataSetIndex == 1) {
                postChartNoFillAdapter = PostChartNoFillAdapter(arrayListOf<PaperInfoBean>())
                postChartNoFillAdapter!!.setOnItemClickListener { adapter, _, pos ->
                }
                this.adapter = postChartNoFillAdapter
                postChartNoFillAdapter?.data?.clear()
                // Same fill pattern as the filled list, reading series 1 at deptIndex.
                postChartNoFillAdapter?.addData((deptPaperCountBean.postChart.seriesData[dataSetIndex] as SeriesDataBean).dataList[deptIndex])
                if (postChartNoFillAdapter == null || postChartNoFillAdapter!!.data.isNullOrEmpty()) {
                    showEmpty()
                } else {
                    showView()
                }
            } else if (dataSetIndex == 2) {
                leaveUserAdapter = PostChartLeaveUserAdapter(arrayListOf<PaperInfoBean>())
                leaveUserAdapter!!.setOnItemClickListener { adapter, _, pos ->
                    val paperInfoBean = adapter.data[pos] as PaperInfoBean

                }
                this.adapter = leaveUserAdapter
                leaveUserAdapter?.data?.clear()
                // Series 2 at deptIndex holds the entries for people on leave.
                leaveUserAdapter?.addData((deptPaperCountBean.postChart.seriesData[dataSetIndex] as SeriesDataBean).dataList[deptIndex])
                if (leaveUserAdapter == null || leaveUserAdapter!!.data.isNullOrEmpty()) {
                    showEmpty()
                } else {
                    showView()
                }
            }


            setMode(0)
            setErrorClickListener {

            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                }

                override fun onRefreshLoadMore() {

                }

            })
        }

        // With isCanDrag returning false, this icon is the sheet's own control for closing it.
        requireView().findViewById<ImageView>(R.id.ivDismissDialog)
            ?.setOnClickListener {
                dismiss()

            }

    }
}
