/*
 * Shows one well's data as a header above a paged list of its control logs. initEvents reads the
 * well and the title-bar flag from the arguments, checks the log permission, and wires the
 * EmptyLayout's refresh and load-more callbacks to a shared page counter. lazyLoadData asks the
 * view model for well info. When that arrives, setData builds the header and only then is the
 * first log page requested. Each log page is then merged into the adapter, and onError rolls back
 * the page counter when a log query fails.
 */
package com.dordalin.module_monitor.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.ControlLogAdapter
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.WellInfoBean
import com.dordalin.module_monitor.vm.WellDataViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ViewUtils

/**
 * 井筒数据
 */
class WellDataFragment : BaseVMFragment<WellDataViewModel>() {

    /**
     * Page index sent with each log query: refresh resets it to 1, load-more adds one, and a
     * failed log query takes one back off.
     */
    private var pageNum = 1
    private var wellBean: CommonWellBean? = null
    private var mAdapter: ControlLogAdapter? = null
    /**
     * Set once in initEvents, and read there for the layout mode and again before every log query.
     */
    private var isHasControlLogPermission = false

    override fun getLayoutResId() = R.layout.main_well_data_fragment

    override fun viewModelClass() = WellDataViewModel::class.java

    override fun initEvents() {
        // Null when the fragment was created without arguments, because the cast is to a nullable
        // type.
        wellBean = arguments?.getSerializable(WELL_BEAN) as CommonWellBean?
        val isFromRealTimePage =
            arguments?.getBoolean(IS_FROM_REAL_TIME_PAGE, false) ?: false
        if (isFromRealTimePage) {
            // The title bar is shown only when the caller asked for it, and its text is the well
            // name, or nothing, followed by a fixed suffix.
            view?.findViewById<TitleBarView?>(R.id.titleBar)?.visibility = View.VISIBLE
            view?.findViewById<TitleBarView?>(R.id.titleBar)
                ?.setTitleText("${wellBean?.name ?: ""}（井筒数据）")
        } else {
            view?.findViewById<TitleBarView?>(R.id.titleBar)?.visibility = View.GONE
        }
        isHasControlLogPermission =
            UserInfoStore.permission.contains("monitor:config:stationparamconf:querylog")
        view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            // On error, a tap retries the well-info query, not the log query, because the log list
            // is only loaded after well info succeeds.
            setErrorClickListener {
                requestWellInfoData()
            }
            // 有控制日志权限时允许上拉加载更多
            if (isHasControlLogPermission) {
                setMode(1)
            } else {
                setMode(0)
            }
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // A pull-to-refresh restarts at page 1, so the observer below clears the old
                    // rows before adding the new page.
                    pageNum = 1
                    requestControlLogData()
                }

                override fun onRefreshLoadMore() {
                    pageNum++
                    requestControlLogData()
                }
            })
            // The adapter starts empty, and the header and rows are added later by the observers.
            mAdapter = ControlLogAdapter(mutableListOf())
            setAdapter(mAdapter)
        }
        view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            showLoading()
        }
    }

    override fun lazyLoadData() {
        // Only well info is requested here, and the log query follows from the wellInfoBean
        // observer.
        requestWellInfoData()
    }

    /**
     * 查询井信息
     */
    private fun requestWellInfoData() {
        view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
            showLoading()
        }
        // Falls back to an empty string when no well was passed in.
        mViewModel.queryWellInfo(wellBean?.subID ?: "")
    }

    /**
     * 查询对于井的控制日志
     */
    private fun requestControlLogData() {
        if (isHasControlLogPermission) {
            // Returns without querying when there is no well, so no log request is made.
            mViewModel.queryControlLog(wellBean ?: return, pageNum)
        }
    }

    override fun observe() {
        mViewModel.apply {
            // Each well-info result builds and adds a header view, shows the content, and then
            // starts the log query at the current pageNum.
            wellInfoBean.observe(this@WellDataFragment) {
                setData(it)
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                    showView()
                }
                // 井信息查询完成之后，开始查询控制日志数据
                requestControlLogData()
            }
            controlLogList.observe(this@WellDataFragment) {
                // On page 1 the list is replaced; on later pages the new rows are appended.
                if (pageNum == 1) {
                    mAdapter?.data?.clear()
                }
                mAdapter?.addData(it)
                // This compares the size of the page that just arrived with 20. Below 20,
                // load-more is turned off.
                if (it.size < 20) {
                    view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                        pullToRefreshView?.setNoMoreData(true)
                    }
                } else {
                    view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                        pullToRefreshView?.setNoMoreData(false)
                    }
                }
                // Ends the refresh or load-more spinner after every log page, whatever its size.
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                    onRefreshComplete()
                }
            }
        }
    }

    /**
     * 设置井筒数据
     */
    private fun setData(wellInfoBean: WellInfoBean) {
        // Inflates a new header view on each call, and adds it to the adapter before its fields
        // are filled.
        val view = ViewUtils.layoutId2View(R.layout.main_well_data_header)
        mAdapter?.addHeaderView(view)
        view.findViewById<TextView?>(R.id.tvWellYalieLevel)?.apply {
            text =
                if (StringUtils.isEmpty(wellInfoBean.wellYalieLevel)) "--" else wellInfoBean.wellYalieLevel
        }
        view.findViewById<TextView?>(R.id.tvOilHoseDepth)?.apply {
            // Numeric depths treat null and 0.0 alike and show "--"; any other value is shown
            // through Double.toString, so 1200.0 appears as "1200.0".
            text = if (wellInfoBean.oilHoseDepth == null) "--" else if (wellInfoBean.oilHoseDepth == 0.0) "--" else wellInfoBean.oilHoseDepth.toString()
        }
        view.findViewById<TextView?>(R.id.tvOilHoseVerticalDepth)?.apply {
            text =
                if (StringUtils.isEmpty(wellInfoBean.oilHoseVerticalDepth)) "--" else wellInfoBean.oilHoseVerticalDepth
        }
        view.findViewById<TextView?>(R.id.tvHoseSize)?.apply {
            text = if (StringUtils.isEmpty(wellInfoBean.hoseSize)) "--" else wellInfoBean.hoseSize
        }
        view.findViewById<TextView?>(R.id.tvHoseSizeOut)?.apply {
            text = if (StringUtils.isEmpty(wellInfoBean.hoseSizeOut)) "--" else wellInfoBean.hoseSizeOut
        }
        view.findViewById<TextView?>(R.id.tvWellDepthA)?.apply {
            text = if (wellInfoBean.wellDepthA == null) "--" else if (wellInfoBean.wellDepthA == 0.0) "--" else wellInfoBean.wellDepthA.toString()
        }
        view.findViewById<TextView?>(R.id.tvVerticalDepthA)?.apply {
            text =
                if (StringUtils.isEmpty(wellInfoBean.verticalDepthA)) "--" else wellInfoBean.verticalDepthA
        }
        view.findViewById<TextView?>(R.id.tvWellDepthB)?.apply {
            text = if (wellInfoBean.wellDepthB == null) "--" else if (wellInfoBean.wellDepthB == 0.0) "--" else wellInfoBean.wellDepthB.toString()
        }
        view.findViewById<TextView?>(R.id.tvVerticalDepthB)?.apply {
            text =
                if (StringUtils.isEmpty(wellInfoBean.verticalDepthB)) "--" else wellInfoBean.verticalDepthB
        }
        view.findViewById<ImageView?>(R.id.ivWellImage)?.apply {
            val oilHose = wellInfoBean.oilHoseDepth
            // Length of the span from depth A down to depth B; it is only used on the path where
            // both depths are non-null and non-zero.
            val distanceY = (wellInfoBean.wellDepthB ?: 0.0) - (wellInfoBean.wellDepthA ?: 0.0)
            // If any of the three depths is missing or zero, the picture is chosen by wellType
            // alone, and types not listed leave the image unchanged.
            if (oilHose == null || wellInfoBean.wellDepthA == null || wellInfoBean.wellDepthB == null
                || oilHose == 0.0 || wellInfoBean.wellDepthA == 0.0 || wellInfoBean.wellDepthB == 0.0
            ) {
                when (wellInfoBean.wellType) {
                    "1201" ->
                        setImageResource(R.drawable.well_vertical)

                    "1202" ->
                        setImageResource(R.drawable.well_down_a)

                    "1203" ->
                        setImageResource(R.drawable.well_up_a)

                    "1204" ->
                        setImageResource(R.drawable.well_down_a)

                    else -> {}
                }
            } else {
                // Type "1201" gets the same picture whatever the depths are.
                if (wellInfoBean.wellType == "1201") {
                    setImageResource(R.drawable.well_vertical)
                    // This return ends setData itself, not just the apply block, so the first
                    // matching rule wins.
                    return
                }
                // For types "1204" and "1203" the tubing depth is compared with depth A and then
                // with the midpoint of A..B. For example, A=1000 and B=1400 give distanceY=400 and
                // a midpoint of 1200; oilHose 1100 gives 1100-1000-200 = -100, so the "_b"
                // picture; 1300 gives +100, so the "_c" picture; 900 is above A, so the "_a"
                // picture.
                if (oilHose < wellInfoBean.wellDepthA!! && wellInfoBean.wellType == "1204") {
                    setImageResource(R.drawable.well_down_a)
                    return
                }
                if (oilHose > wellInfoBean.wellDepthA!! && (oilHose - (wellInfoBean.wellDepthA
                        ?: 0.0) - distanceY / 2) < 0 && wellInfoBean.wellType == "1204"
                ) {
                    setImageResource(R.drawable.well_down_b)
                    return
                }
                if (oilHose > wellInfoBean.wellDepthA!! && (oilHose - (wellInfoBean.wellDepthA
                        ?: 0.0) - distanceY / 2) > 0 && wellInfoBean.wellType == "1204"
                ) {
                    setImageResource(R.drawable.well_down_c)
                    return
                }
                if (oilHose < wellInfoBean.wellDepthA!! && wellInfoBean.wellType == "1203") {
                    setImageResource(R.drawable.well_up_a)
                    return
                }
                if (oilHose > wellInfoBean.wellDepthA!! && (oilHose - (wellInfoBean.wellDepthA
                        ?: 0.0) - distanceY / 2) < 0 && wellInfoBean.wellType == "1203"
                ) {
                    setImageResource(R.drawable.well_up_b)
                    return
                }
                if (oilHose > wellInfoBean.wellDepthA!! && (oilHose - (wellInfoBean.wellDepthA
                        ?: 0.0) - distanceY / 2) > 0 && wellInfoBean.wellType == "1203"
                ) {
                    setImageResource(R.drawable.well_up_c)
                    return
                }
            }
        }
    }

    /**
     * Each error code that the view model reports is mapped to a different state of the
     * EmptyLayout.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // A failed well-info query shows the error page, whose click retries the query from
            // initEvents.
            WellDataViewModel.QUERY_WELL_INFO_FAILED ->
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                    showError(errorMsg)
                }

            1 ->
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                    showEmpty(errorMsg)
                }

            // A failed page is taken back off the counter, so the next load-more asks for the same
            // page again; for example, if page 3 fails, pageNum goes back to 2 and the next
            // load-more requests 3 again. Page 1 is never taken below 1.
            WellDataViewModel.QUERY_CONTROL_LOG_FAILED -> {
                if (pageNum > 1) {
                    pageNum--
                }
                view?.findViewById<EmptyLayout?>(R.id.emptyLayout)?.apply {
                    onRefreshComplete()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val WELL_BEAN = "well_bean"
        private const val IS_FROM_REAL_TIME_PAGE = "is_from_real_time_page"

        /**
         * @param isFromRealTimePage true 从实时页面进入，显示标题栏
         */
        @JvmStatic
        fun newInstance(
            wellBean: CommonWellBean,
            isFromRealTimePage: Boolean = false,
        ): WellDataFragment {
            // The keys match those read in initEvents, so the well and the title-bar flag get
            // through to the new fragment.
            val args = Bundle()
            args.putSerializable(WELL_BEAN, wellBean)
            args.putBoolean(IS_FROM_REAL_TIME_PAGE, isFromRealTimePage)
            val fragment = WellDataFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
