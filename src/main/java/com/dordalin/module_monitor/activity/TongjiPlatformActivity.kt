/*
 * Shows a chart for each station of a block. It first asks the view model for the block's
 * stations. It then requests each station's history in batches of two, one request at a time, and
 * draws each result in a new WebView that loads a local chart page and calls its createChart
 * script. The counter index, the flag isCanClick and stationIDList are shared by the observers,
 * the page-finished callback and onError. Each finished or failed station advances index, then
 * either starts the next request or ends the batch. Further batches start only from the refresh
 * layout's load-more gesture.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.StationIDBean
import com.dordalin.module_monitor.vm.TongjiPlatformViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.TimeUtils

class TongjiPlatformActivity : BaseVmActivity<TongjiPlatformViewModel>() {

    /**
     * Position in stationIDList of the next station to query. It is also used as the view id of
     * each chart and its button, and advances once per station whether its query succeeds or
     * fails.
     */
    internal var index = 0
    private var blockID = ""
    private var blockName = ""
    /**
     * Covers the 24 hours before the activity was created, up to that moment. It is computed once,
     * so every chart, including those loaded later by load-more, uses the same window.
     */
    private var rangTime: String = "${TimeUtils.millis2String(TimeUtils.getNowMills() - ONE_DAY_MILLS)} - ${
        TimeUtils.getNowString()
    }"
    /**
     * False while a batch is in flight. Load-more refuses to start another batch until a page
     * finish or an error sets it back to true.
     */
    internal var isCanClick = true
    /**
     * Keeps every created WebView so onDestroy can stop and destroy them.
     */
    private var webList = arrayListOf<WebView>()
    internal var stationIDList = arrayListOf<StationIDBean>()

    /**
     * Series descriptors serialised to JSON and passed to every chart. Only code, name and unit
     * carry values; the other fields are empty.
     */
    internal val f008ABean = ParamCodeBean().apply {
        id = ""
        code = "f008A"
        name = "平台瞬时产气"
        deviceType = ""
        colorCode = ""
        DATA_VALUE = ""
        unit = "m³/d"
        deviceTypeName = ""
    }
    internal val f008CBean = ParamCodeBean().apply {
        id = ""
        code = "f008C"
        name = "平台瞬时产水"
        deviceType = ""
        colorCode = ""
        DATA_VALUE = ""
        unit = "m³/d"
        deviceTypeName = ""
    }

    override fun initEvents() {
        blockID = this.intent?.getStringExtra(BLOCK_ID) ?: ""
        blockName = this.intent?.getStringExtra(BLOCK_NAME) ?: ""

        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("$blockName-平台曲线")
        setOnClickListener(R.id.ivJumpToHomePage)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // With 5 stations, load-more after index reaches 5 only shows a toast. A tap while a
            // batch is still running is rejected in the same way.
            if (index >= stationIDList.size) {
                "已全部加载完成".toastTipMiddle()
                return@setOnLoadMoreListener
            } else if (!isCanClick) {
                "先等待加载完成".toastTipMiddle()
                return@setOnLoadMoreListener
            }
            isCanClick = false
            queryHistoryData()
        }
        // Cleared before the first request so a load-more gesture cannot start a second chain
        // while the initial batch loads.
        isCanClick = false
        requestData()
    }

    private fun requestData() {
        mViewModel.stationListByBlockID(blockID)
    }

    /**
     * Requires index < stationIDList.size. The result comes back through historyPointStr, or
     * through onError with QUERY_FAILED.
     */
    internal fun queryHistoryData() {
        mViewModel.getChartHistoryData(stationIDList[index].wellId, rangTime)
    }

    override fun observe() {
        mViewModel.apply {

            // The list is replaced but index is not reset, so the first query uses whatever index
            // currently holds, which is 0 on the initial load.
            stationList.observe(this@TongjiPlatformActivity) {
                stationIDList.clear()
                stationIDList.addAll(it)

                queryHistoryData()
            }

            historyPointStr.observe(this@TongjiPlatformActivity) {
                createChartItem(it)
            }
        }
    }

    /**
     * 创建每个单井图标
     * @param pointJson String
     */
    private fun createChartItem(pointJson: String) {
        // Wraps one chart so the station button can overlay its top-end corner.
        val container = RelativeLayout(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        }
        container.addView(WebView(this).apply {
            id = index
            // The chart is 35% of the current screen height, or 80% in landscape. For example, a
            // 2000 px height gives 700 px.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                if (ScreenUtils.isPortrait()) {
                    (ScreenUtils.getScreenHeight() * 0.35).toInt()
                } else if (ScreenUtils.isLandscape()) {
                    (ScreenUtils.getScreenHeight() * 0.8).toInt()
                } else {
                    (ScreenUtils.getScreenHeight() * 0.35).toInt()
                }
            ).apply {
                bottomMargin = SizeUtils.dp2px(10f)
            }
            webViewClient = object : WebViewClient() {
                // createChart is called only after the chart page has finished loading, since that
                // page's script must define it. The title uses stationIDList[index], which still
                // points at the station whose data is being drawn.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    ArrayList<ParamCodeBean>().apply {
                        add(f008ABean)
                        add(f008CBean)
                    }.let {
                        loadUrl(
                            "javascript:createChart(" + "'（${stationIDList[index].name}平台曲线）'," +
                                    "'${GsonUtils.toJson(it)}'," +
                                    "'$pointJson'," +
                                    "'tongji','5'," +
                                    "'15'," +
                                    "'30'," +
                                    "'45'" +
                                    ")"
                        )
                    }

                    // This ends a batch after every second station or at the end of the list. With
                    // 5 stations the first load queries 0 and 1, then stops at index 2. Load-more
                    // queries 2 and 3, then the next load-more queries 4 and marks no more data at
                    // index 5.
                    index++
                    if (index % 2 == 0 || index >= stationIDList.size) {
                        isCanClick = true
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        if (index >= stationIDList.size) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(true)
                        }
                    } else {
                        queryHistoryData()
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {}
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            settings.javaScriptEnabled = true// 开启js支持
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true

            // Cached content is used when present, so the chart asset is read from the cache in
            // preference to loading it again.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            keepScreenOn = true
            // Returning true consumes long presses, so the WebView's default long-press handling
            // never runs.
            setOnLongClickListener { true }

            loadUrl(PLATFORM_HIGH_CHARTS_URL)
        }.apply {
            webList.add(this)
        })
        container.addView(
            TextView(this@TongjiPlatformActivity).apply {
                // The id captures index at creation, so the click opens the well data for the
                // station this chart was built for, not the current index.
                id = index
                setTextColor(ColorUtils.getColor(R.color.color_666666))
                textSize = 9f
                text = "井数据"
                setPadding(
                    SizeUtils.dp2px(7f),
                    SizeUtils.dp2px(4f),
                    SizeUtils.dp2px(7f),
                    SizeUtils.dp2px(4f)
                )
                setBackgroundResource(R.drawable.main_stroke_666666_r_3)
                setOnClickListener {
                    TongjiWellDataActivity.jump(this@TongjiPlatformActivity, stationIDList[id])
                }
            },
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                setMargins(0, 10, 10, 0)
            })
        findViewById<LinearLayout>(R.id.llContainer)?.addView(container)
        // The title shows charts drawn over total stations, for example 3/5.
        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText(
            "$blockName-平台曲线(${findViewById<LinearLayout>(R.id.llContainer)?.childCount}/${stationIDList.size})"
        )
    }

    /**
     * A failed station gets no chart but advances index under the same batch rule, so the chain
     * continues to the next station.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            TongjiPlatformViewModel.QUERY_FAILED -> {
                index++

                if (index % 2 == 0 || index >= stationIDList.size) {
                    isCanClick = true
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    if (index >= stationIDList.size) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(true)
                    }
                } else {
                    queryHistoryData()
                }
            }
            else -> {}
        }

    }

    /**
     * 横屏时隐藏标题栏
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The title bar is hidden in landscape, where each chart takes 80% of the height.
        if (ScreenUtils.isPortrait()) {//竖屏
            findViewById<RelativeLayout>(R.id.rlTitle)?.visibility = View.VISIBLE
        } else {//横屏
            findViewById<RelativeLayout>(R.id.rlTitle)?.visibility = View.GONE
        }
    }

    @LayoutRes
    override fun getLayoutResId(): Int {
        return R.layout.main_tongji_platform_chart
    }

    override fun viewModelClass(): Class<TongjiPlatformViewModel> {
        return TongjiPlatformViewModel::class.java
    }

    /**
     * Each WebView is stopped, its cache cleared and it is destroyed before the views are removed
     * and the activity is torn down.
     */
    override fun onDestroy() {
        webList.forEach {
            it.stopLoading()
            it.clearCache(true)
            it.destroy()
        }
        webList.clear()
        findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
        super.onDestroy()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivJumpToHomePage -> {
                startActivity(MonitorMainActivity::class.java)
            }
        }
    }

    companion object {
        const val BLOCK_ID = "block_id"
        const val BLOCK_NAME = "block_name"
        const val PLATFORM_HIGH_CHARTS_URL = "file:///android_asset/high_charts_tongji_platform.html"
        /**
         * 86,400,000 ms, which fits in an Int.
         */
        const val ONE_DAY_MILLS = 24 * 3600 * 1000

        @JvmStatic
        fun jump(context: Context, blockID: String, blockName: String) {
            context.startActivity(
                Intent(context, TongjiPlatformActivity::class.java).apply {
                    putExtra(BLOCK_ID, blockID)
                    putExtra(BLOCK_NAME, blockName)
                }
            )
        }
    }
}
