/*
 * Shows a well's historical process data as a chart drawn by a local HTML page inside a WebView,
 * with the data fetched through HistoryDataViewModel. initEvents creates the WebView, attaches it
 * and loads the chart page. init() runs only when the page has finished loading and the fragment
 * has been lazily shown, whichever comes second; it asks the view model for the technology
 * parameters. The techList observer then picks the selected technology, data category, parameters
 * and time window and requests history. The historyPointStr observer turns the result into a title
 * and x-axis intervals and calls the page's createChart; the settings dialog changes the selection
 * and requests history again.
 */
package com.dordalin.module_monitor.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.content.res.Configuration

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.vm.HistoryDataViewModel
import com.dordalin.module_monitor.widget.MonitorSettingsDialogFragment
import com.dordalin.module_monitor.widget.SubWellChooseDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils

import org.json.JSONArray

class HistoryDataFragment : BaseVMFragment<HistoryDataViewModel>() {

    companion object {
        private const val BUNDLE = "bundle"
        const val WELL_BEAN = "well_bean"
        @JvmStatic
        fun newInstance(wellBean: WellBean): HistoryDataFragment {
            val fragment = HistoryDataFragment()
            val args = Bundle()
            args.putSerializable(WELL_BEAN, wellBean)
            fragment.arguments = args
            return fragment
        }

        /**
         * Asset page that must define a JavaScript createChart function taking eight quoted string
         * arguments, as called from dealHistoryData.
         */
        const val HIGH_CHARTS_URL = "file:///android_asset/high_charts.html"
    }

    private var wellBean: WellBean? = null

    private var webView: WebView? = null

    /**
     * Set through setFraManager; the settings dialog is shown with fm!!, so this must be set
     * before the user taps the parameter config button.
     */
    private var fm: FragmentManager? = null

    var currentIndex = -1

    /**
     * Also indexes the technology's codes list and picks the default time window in the techList
     * observer; a -1 result there falls back to 1.
     */
    internal var currentDataCategoryPos = 1//当前选中工艺数据项所在位置（0秒数据 1分钟数据 2小时数据 3天数据）

    internal var choosedTechPos: Int = 0  //当前选中工艺所在位置

    /**
     * Default window of the last 24 hours; the techList observer and the settings dialog overwrite
     * it.
     */
    internal var startMills = MonitorTimeUtils.getNowMills() - 24 * 60 * 60 * 1000

    internal var endMills = MonitorTimeUtils.getNowMills()

    private var techList = arrayListOf<TechBean>()//工艺相关最新一次的数据

    internal var choosedParamsList = arrayListOf<com.dordalin.module_monitor.bean.ParamCodeBean>()//工艺相关当前选中模型的列表 筛选出来被选中的数据组成的列表

    private var allParamsList = arrayListOf<com.dordalin.module_monitor.bean.ParamCodeBean>()//当前选中模型下的所有工艺参数列表

    /**
     * True after the settings dialog is confirmed and reset to false on a well switch; forwarded
     * to the view model with each history request.
     */
    internal var isClickConfirmButton = false

    private var monitorSettingsDialog: MonitorSettingsDialogFragment? = null

    /**
     * Together with isWebViewLoadFinished, gates init() until the fragment is visible and the
     * chart page is loaded.
     */
    private var isVisibleToUser = false//fragment是否被可见

    private var wellChooseDialog: SubWellChooseDialog? = null//分井选中弹窗

    fun setFraManager(fm: FragmentManager) {
        this.fm = fm
    }

    override fun initData() {
        // If the argument is missing, wellBean stays null, and init and getHistoryData then return
        // without requesting anything.
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
    }

    private var isWebViewLoadFinished = false

    /**
     * Covers the case where the page finished loading before the fragment became visible;
     * onPageFinished covers the reverse order.
     */
    override fun lazyLoadData() {
        isVisibleToUser = true
        if (isWebViewLoadFinished) {
            init()
        }
    }

    override fun initEvents() {
        // The WebView is reused when the view is recreated, so it is detached from any old parent
        // first, since a view with a parent cannot be added to another ViewGroup.
        if (webView == null) {
            mContext?.let {
                webView = WebView(it)
            } ?: return
        }
        val llRoot = view?.findViewById<LinearLayout>(R.id.rlContainer)
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            llRoot?.addView(it)
        }

        webView?.let {
            it.keepScreenOn = true
            // Chart height is a share of the screen height, for example on a 2000 px screen 700 px
            // in portrait and 1600 px in landscape; onConfigurationChanged applies the same
            // ratios.
            val dataVisualHeight = if (ScreenUtils.isPortrait()) {
                //竖屏
                (ScreenUtils.getScreenHeight() * .35).toInt()
            } else if (ScreenUtils.isLandscape()) {
                // 横屏
                (ScreenUtils.getScreenHeight()*0.8).toInt()
            } else {
                (ScreenUtils.getScreenHeight() * .35).toInt()
            }
            // -1 is MATCH_PARENT, so the chart spans the container width.
            it.layoutParams = LinearLayout.LayoutParams(-1, dataVisualHeight)

            //在WebView中继续响应超连接跳转,否则打开系统浏览器
            webView?.webViewClient = mWebViewClient
            it.webChromeClient = mWebChromeClient
            val webSettings = it.settings
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webSettings.javaScriptEnabled = true
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // Exposes JsLoad to the page as jsLoad, so the page can call showLog and hideProgress.
            it.addJavascriptInterface(JsLoad(), "jsLoad")

            it.setOnLongClickListener {
                true//禁用长按事件
            }

            it.loadUrl(HIGH_CHARTS_URL)
        }

        val tvParamsConfig = view?.findViewById<TextView>(R.id.tvParamsConfig)
        tvParamsConfig?.setOnClickListener {
            // With no technology data yet, only a tip is shown and no dialog opens.
            if (techList.size == 0) {
                "您还未配置可查看的数据".toastTipMiddle()
                return@setOnClickListener
            }
            MonitorSettingsDialogFragment.newInstance(1)
                .apply {
                    this.setWellType(this@HistoryDataFragment.wellBean?.type ?: "")
                    this.setHistorySettings(this@HistoryDataFragment.startMills, this@HistoryDataFragment.endMills)
                    this.setCurrentTechPos(this@HistoryDataFragment.choosedTechPos, this@HistoryDataFragment.currentDataCategoryPos)
                    this.setTechList(techList, mViewModel.memoryList)
                    this.setOperationCallBack(object : BottomDialogOperationCallback() {
                        // Copies the dialog's selections into the fragment fields before
                        // requesting, because getHistoryData reads the parameter list, technology
                        // and category from those fields; only the time range is passed directly.
                        override fun onClickPositiveBtn(
                            currentTechPos: Int,
                            currentDataCategoryPos: Int,
                            chooseParamList: ArrayList<com.dordalin.module_monitor.bean.ParamCodeBean>,
                            startMills: Long,
                            endMills: Long,
                        ) {

                            isClickConfirmButton = true
                            this@HistoryDataFragment.choosedTechPos = currentTechPos
                            this@HistoryDataFragment.currentDataCategoryPos = currentDataCategoryPos
                            this@HistoryDataFragment.startMills = startMills
                            this@HistoryDataFragment.endMills = endMills
                            choosedParamsList.clear()
                            choosedParamsList.addAll(chooseParamList)
                            showLoading("正在获取数据...")
                            getHistoryData(startMills, endMills)
                        }
                    })
                    show(this@HistoryDataFragment.fm!!, true)
                    monitorSettingsDialog = this
                }
        }
    }

    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        // Sets the load flag before checking visibility, so a later lazyLoadData can still run
        // init.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            LogUtils.e("--------HistoryDataFragment------------onPageFinished()---------------")
            isWebViewLoadFinished = true
            if (isVisibleToUser) {
                init()
            }
        }
    }
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            LogUtils.e("---HistoryDataFragment--webView----error------message level = ${consoleMessage?.messageLevel()}--message = ${consoleMessage?.message()}" + "--      ")
            return super.onConsoleMessage(consoleMessage)
        }
    }

    /**
     * Returns without a request while no well is set.
     */
    private fun init() {
        mViewModel.getTechParam(wellBean ?: return)
    }

    /**
     * 获取历史数据
     */
    internal fun getHistoryData(startTime: Long, endTime: Long) {
        mViewModel.getHistoryData(wellBean ?: return,
                choosedParamsList,
                choosedTechPos,
                currentDataCategoryPos,
                startTime,
                endTime,
                isClickConfirmButton)
    }

    override fun onError(errorState: Int, errorMsg: String) {
        // Only this error state closes the loading dialog and shows the message; other states are
        // ignored here.
        if (errorState == HistoryDataViewModel.GET_CHART_HISTORY_OR_TECH_DATA_FAILED) {
            hideLoading()
            errorMsg.toastFailedMiddle()
        }
    }

    override fun observe() {
        // Selects the first technology marked isChoose, or index 0 if none; within it, the first
        // code group marked isChoose, or 1. For example, with techs [A, B(isChoose)] and no chosen
        // group in B, the parameters come from B.codes[1].codes.
        mViewModel.techList.observe(this, Observer {
            techList.clear()
            techList.addAll(it)
            choosedTechPos = it.indexOfFirst {
                it.isChoose
            }
            if (choosedTechPos == -1) {
                choosedTechPos = 0
            }
            currentDataCategoryPos = it[choosedTechPos].codes.indexOfFirst {
               it.isChoose
            }
            if (currentDataCategoryPos == -1) {
                currentDataCategoryPos = 1
            }

            allParamsList.clear()
            allParamsList.addAll(it[choosedTechPos].codes[currentDataCategoryPos].codes)
            choosedParamsList.clear()
            choosedParamsList.addAll(it[choosedTechPos].codes[currentDataCategoryPos].codes.filter {
                it.isParamChoose
            })

            // Window length by category: 0 is one hour, 1 is one day, 2 is 30 days, 3 is 360 days.
            // Category 2 gives start = now − 2,592,000,000 ms, while the end is the view model's
            // latestTime parsed to milliseconds rather than now.
            startMills = when (currentDataCategoryPos) {
                0 -> 60 * 60 * 1000L
                1 -> 24 * 60 * 60 * 1000L
                2 -> 30 * 24 * 60 * 60 * 1000L
                3 -> 360 * 24 * 60 * 60 * 1000L
                else -> 24 * 60 * 60 * 1000L
            }.let {
                MonitorTimeUtils.getNowMills() - it
            }
            getHistoryData(startMills, MonitorTimeUtils.string2Millis(mViewModel.latestTime))
        })


        /**
         * 请求到历史数据
         */
        mViewModel.historyPointStr.observe(this, Observer {
            // Charts nothing without a well, or when the loaded technology list is empty; a
            // technology list that is still null does not block the chart.
            wellBean ?: return@Observer

            mViewModel.techList.value.let { techList ->
                if (techList != null && techList.isEmpty()) {
                    return@Observer
                } else {
                    dealHistoryData(it)
                }
            }
        })
    }

    /**
     * 处理历史数据
     */
    private fun dealHistoryData(historyPointStr: String) {
        // The chosen parameters go to the page as JSON so it can match series to the data points.
        val paramListStr = GsonUtils.toJson(choosedParamsList)
        // The category picks the title suffix: seconds, minutes, hours or days data; any other
        // category gives an empty title.
        val title =
            when (currentDataCategoryPos) {
                0 -> "${wellBean?.name ?: ""}历史数据曲线(${techList[choosedTechPos].name}-秒数据)"
                1 -> "${wellBean?.name ?: ""}历史数据曲线(${techList[choosedTechPos].name}-分钟数据)"
                2 -> "${wellBean?.name ?: ""}历史数据曲线(${techList[choosedTechPos].name}-小时数据)"
                3 -> "${wellBean?.name ?: ""}历史数据曲线(${techList[choosedTechPos].name}-天数据)"
                else -> ""
            }

        // historyPointStr must be JSON array text; anything else makes JSONArray throw.
        val jsonArray = JSONArray(historyPointStr)
        val len = jsonArray.length()
        // On an empty result the loading dialog is closed here; otherwise it is left open for the
        // page to close through jsLoad.hideProgress.
        if (len == 0) {
            "暂无数据".toastTipMiddle()
            hideLoading()
            return
        }
        //类似时间短 x轴 需要时间如下
        val lastObj = jsonArray.getJSONObject(len - 1)
        val firstObj = jsonArray.getJSONObject(0)
        // Span in whole minutes between the first and last points' dataTime2. For example, 0 and
        // 86,400,000 ms give 1440 minutes, so the intervals are 288, 360, 480 and 720.
        val totalTimeMin = (lastObj.optLong("dataTime2") - firstObj.optLong("dataTime2")) / 60000
        val interval1 = (totalTimeMin / 5).toInt()
        val interval2 = (totalTimeMin / 4).toInt()
        val interval3 = (totalTimeMin / 3).toInt()
        val interval4 = (totalTimeMin / 2).toInt()
        // Every argument is passed as a single-quoted JavaScript string, so strings are escaped
        // and the intervals arrive in the page as strings.
        webView?.loadUrl("javascript:createChart('${title.escapeJs()}','${paramListStr.escapeJs()}','${historyPointStr.escapeJs()}','history','$interval1','$interval2','$interval3','$interval4')")
    }

    /**
     * 转义后才能放入 JS 单引号字符串
     */
    private fun String.escapeJs(): String =
        replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

    inner class JsLoad { // 提供给web方调用的方法
        @JavascriptInterface
        fun showLog(log: String) {
            LogUtils.e("-jsLoad()----${log}--")
        }

        @JavascriptInterface
        fun hideProgress() {
            // JavascriptInterface methods are called on a WebView thread, not the main thread, so
            // hideLoading is posted to the UI thread; if the fragment has no activity, nothing
            // happens.
            activity?.run {
                runOnUiThread {
                    this@HistoryDataFragment.hideLoading()//隐藏加载对话框
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_history_data_fragment
    }

    override fun viewModelClass(): Class<HistoryDataViewModel> {
        return HistoryDataViewModel::class.java
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The settings dialog is resized to 80% of the app screen height in both portrait and
        // landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight()*0.8).toInt())
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight()*0.8).toInt())
        }
        // Reapplies the chart heights used in initEvents; an undefined orientation keeps the
        // current size.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            webView?.layoutParams = LinearLayout.LayoutParams(-1, (ScreenUtils.getScreenHeight() * .35).toInt())
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏

            webView?.layoutParams = LinearLayout.LayoutParams(-1, (ScreenUtils.getScreenHeight()*0.8).toInt())
        }

        wellChooseDialog?.dismiss()
    }

    fun onWellChoose(wellBean: WellBean) {
        // Selecting the well already shown does nothing; a null current well compares as an empty
        // id.
        if ((this.wellBean?.id ?: "") == wellBean.id) {
            return
        }

        // Resets the selection to the same defaults as the field initializers; init then fetches
        // the new well's technology list, and the techList observer recomputes the selection from
        // it.
        isClickConfirmButton = false
        this.wellBean = wellBean
        choosedTechPos = 0

        currentDataCategoryPos = 1
        startMills = MonitorTimeUtils.getNowMills() - 24 * 60 * 60 * 1000

        endMills = MonitorTimeUtils.getNowMills()

        this.init()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        LogUtils.e("HistoryDataFragment   onDestory()被调用了")

        // Blanks the page and detaches the WebView from its parent before stopping, clearing and
        // destroying it, so a destroyed view is never left in the layout.
        webView?.let {

            it.loadUrl("about:blank")
            val parent = it.parent
            if (parent != null) {
                (parent as? ViewGroup)?.let {
                    it.removeView(webView)
                }
            }

            it.stopLoading()

            // 退出时调用此方法
            it.settings?.javaScriptEnabled = false
            it.clearHistory()
            it.clearCache(true)
            it.removeAllViewsInLayout()
            it.removeAllViews()
            it.webChromeClient = null
            it.destroy()
        }
        // Clearing the reference makes a later initEvents create a fresh WebView instead of
        // reusing the destroyed one.
        webView = null

        super.onDestroy()
    }
}
