/*
 * Shows a well's historical monitoring data as a chart drawn by a local HTML page inside a
 * WebView. The caller uses `jump` to pack the well and its index. `initData` unpacks them, and
 * `initEvents` builds the WebView and loads the asset page. Once page progress reaches 80, `init`
 * sets the title and asks the view model for tech parameters. The `techList` observer then picks
 * the tech, data category and parameters, computes a time window and requests history. The
 * `historyPointStr` observer passes the JSON to `dealHistoryData`, which calls the page's
 * `createChart`. The settings dialog and the well chooser rewrite the shared selection fields
 * before requesting again.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.vm.HistoryDataViewModel
import com.dordalin.module_monitor.widget.MonitorSettingsDialogFragment
import com.dordalin.module_monitor.widget.SubWellChooseDialog
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import org.json.JSONArray

class HistoryDataDetailsActivity : BaseVmActivity<HistoryDataViewModel>() {
    companion object {
        /**
         * Key of the inner Bundle that holds both extras; the intent itself only carries this one
         * bundle.
         */
        private const val BUNDLE = "bundle"
        const val CURRENT_INDEX = "current_index"
        const val WELL_BEAN = "well_bean"
        const val HIGH_CHARTS_URL = "file:///android_asset/high_charts.html"

        @JvmStatic
        fun jump(context: Context, currentIndex: Int, wellBean: WellBean) {
            val intent = Intent(context, HistoryDataDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(WELL_BEAN, wellBean)
            bundle.putInt(CURRENT_INDEX, currentIndex)
            intent.putExtra(BUNDLE, bundle)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId() = R.layout.main_activity_history_data

    override fun viewModelClass() = HistoryDataViewModel::class.java

    override fun initData() {
        // A missing bundle leaves `wellBean` null and `currentIndex` at -1; a null well later
        // stops `init` and `getHistoryData` from requesting anything.
        wellBean = intent?.getBundleExtra(BUNDLE)?.getSerializable(WELL_BEAN) as WellBean?
        currentIndex = intent?.getBundleExtra(BUNDLE)?.getInt(CURRENT_INDEX, -1) ?: -1
    }

    /**
     * The WebView is created only while the field is null and fills its parent, then it is
     * attached to `rlContainer` and set up before the chart page loads.
     */
    override fun initEvents() {
        if (webView == null) {
            webView = WebView(this)
            webView!!.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        findViewById<RelativeLayout>(R.id.rlContainer)?.addView(webView)
        webView?.apply {
            setKeepScreenOn(true)
            webViewClient = mWebViewClient
            webChromeClient = mWebChromeClient
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            // JavaScript must be on both for the `javascript:createChart(...)` call in
            // `dealHistoryData` and for the page to reach `JsLoad`.
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // 实现js调用Java 的方法
            addJavascriptInterface(JsLoad(), "jsLoad")
            // 长按监听
            setOnLongClickListener { true }
            //加载本地assets文件夹下的html页面
            loadUrl(HIGH_CHARTS_URL)
        }

        //titleBar
        findViewById<TitleBarView>(R.id.titleBar)?.titleTextView?.apply {
            // The drop-down arrow on the right of the title marks it as the tap target that opens
            // the well chooser.
            setCompoundDrawablesWithIntrinsicBounds(
                0, 0,
                R.drawable.ic_baseline_arrow_drop_down_24, 0
            )
            setOnClickListener {
                showWellChooseDialog()
            }
        }
        //右上角更多按钮点击
        findViewById<ImageView>(R.id.ivMoreOperation)?.setOnClickListener {
            // `techList` is only filled by the view model observer, so before the tech parameters
            // arrive, or when none are configured, the dialog is not opened.
            if (techList.isEmpty()) {
                "您还未配置可查看的数据".toastTipMiddle()
                return@setOnClickListener
            }
            // A new dialog is built on every tap and seeded with the current well type, time
            // range, tech and category positions, so it opens on what the chart shows.
            monitorSettingsDialog = MonitorSettingsDialogFragment.newInstance(1)
            monitorSettingsDialog?.setWellType(wellBean?.type ?: "")
            monitorSettingsDialog?.setHistorySettings(startMills, endMills)
            monitorSettingsDialog?.setCurrentTechPos(choosedTechPos, currentDataCategoryPos)
            monitorSettingsDialog?.setTechList(techList, mViewModel.memoryList)
            monitorSettingsDialog?.setOperationCallBack(object : BottomDialogOperationCallback() {
                override fun onClickPositiveBtn(
                    selectedTechPos: Int,
                    dataCategoryPos: Int,
                    paramsList: ArrayList<ParamCodeBean>,
                    startMills: Long,
                    endMills: Long,
                ) {
                    // Marks the request as user-confirmed; switching wells resets it to false, and
                    // the flag is passed through to the view model with each request.
                    this@HistoryDataDetailsActivity.isClickConfirmButton = true
                    LogUtils.e("HistoryDataDetailsActivity-onClick()   isClickConfirmButton=${isClickConfirmButton}")
                    this@HistoryDataDetailsActivity.choosedTechPos = selectedTechPos
                    this@HistoryDataDetailsActivity.currentDataCategoryPos = dataCategoryPos
                    choosedParamsList.clear()
                    choosedParamsList.addAll(paramsList)
                    // The dialog hands over the range it shows.
                    this@HistoryDataDetailsActivity.startMills = startMills
                    this@HistoryDataDetailsActivity.endMills = endMills

                    getHistoryData(
                        this@HistoryDataDetailsActivity.startMills,
                        this@HistoryDataDetailsActivity.endMills
                    )
                }
            })
            monitorSettingsDialog?.show(supportFragmentManager, true)
        }
    }

    /**
     * Shows the loading state, titles the screen by well type ("3" station, "4" well, otherwise
     * generic), then loads tech parameters; with no well it stops after the title.
     */
    private fun init() {
        showLoading("正在获取数据...")
        if (wellBean?.type == "3") {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${wellBean?.name}(场站)")
        } else if (wellBean?.type == "4") {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${wellBean?.name}(井)")
        } else {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("历史数据")
        }
        mViewModel.getTechParam(wellBean ?: return)
    }

    /**
     * Sends the current selection fields to the view model, so callers must set
     * `choosedParamsList`, positions and the flag first; nothing is sent when `wellBean` is null.
     */
    private fun getHistoryData(startMills: Long, endMills: Long) {
        mViewModel.getHistoryData(
            wellBean ?: return,
            choosedParamsList,
            choosedTechPos,
            currentDataCategoryPos,
            startMills,
            endMills,
            isClickConfirmButton
        )
    }

    /**
     * Local copy of the view model's tech list; `choosedTechPos` indexes into it.
     */
    private val techList: ArrayList<TechBean> = arrayListOf()

    private val choosedParamsList: ArrayList<ParamCodeBean> = arrayListOf()
    private val allParamsList: ArrayList<ParamCodeBean> = arrayListOf()
    private var choosedTechPos = 0
    /**
     * Category positions follow the chart titles: 0 seconds, 1 minutes, 2 hours, 3 days; 1 is the
     * default.
     */
    private var currentDataCategoryPos = 1
    /**
     * Default window is the last 24 hours: 3600 * 1000 * 24 = 86,400,000 ms, which still fits in
     * an Int.
     */
    private var startMills = MonitorTimeUtils.getNowMills() - 3600 * 1000 * 24
    private var endMills = MonitorTimeUtils.getNowMills()

    private var isClickConfirmButton = false

    private var monitorSettingsDialog: MonitorSettingsDialogFragment? = null

    /**
     * 当前井索引
     */
    var currentIndex = -1
    private var webView: WebView? = null
    private var wellBean: WellBean? = null
    private var wellChooseDialog: SubWellChooseDialog? = null
    /**
     * The chooser is built once; later taps only tell it the current well id before showing it
     * again.
     */
    private fun showWellChooseDialog() {
        if (wellChooseDialog == null) {
            wellChooseDialog =
                SubWellChooseDialog(currentIndex, wellBean?.id ?: "", object :
                    BottomDialogOperationCallback() {
                    override fun onClickPositiveBtn(wellBean: WellBean, currentIndex: Int) {
                        // Picking the well already shown keeps every selection and makes no
                        // request.
                        if ((this@HistoryDataDetailsActivity.wellBean?.id ?: "") == wellBean.id) {
                            // 无需切换井
                            return
                        }
                        // Switching wells resets tech, category and the 24-hour window to
                        // defaults, then `init` fetches the new well's tech parameters.
                        isClickConfirmButton = false
                        this@HistoryDataDetailsActivity.wellBean = wellBean
                        this@HistoryDataDetailsActivity.currentIndex = currentIndex
                        this@HistoryDataDetailsActivity.choosedTechPos = 0
                        this@HistoryDataDetailsActivity.currentDataCategoryPos = 1
                        this@HistoryDataDetailsActivity.startMills = MonitorTimeUtils.getNowMills() - 3600 * 1000 * 24
                        this@HistoryDataDetailsActivity.endMills = MonitorTimeUtils.getNowMills()
                        init()
                    }
                })
            wellChooseDialog?.show(supportFragmentManager, true)
        } else {
            wellChooseDialog?.setWellID(wellBean?.id ?: "")
            wellChooseDialog?.show(supportFragmentManager, true)
        }
    }


    /**
     * Only the chart or tech fetch failure is handled here; it clears the loading state and shows
     * the message.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        if (errorState == HistoryDataViewModel.GET_CHART_HISTORY_OR_TECH_DATA_FAILED) {
            hideLoading()
            errorMsg.toastFailedMiddle()
        }
    }

    override fun observe() {
        mViewModel.apply {
            // Copies the list, then derives the selection from the `isChoose` flags before
            // requesting history.
            techList.observe(this@HistoryDataDetailsActivity) {
                this@HistoryDataDetailsActivity.techList.clear()
                this@HistoryDataDetailsActivity.techList.addAll(it)

                //查找第一选中的技术参数
                choosedTechPos = it.indexOfFirst { tech -> tech.isChoose }
                // With no tech marked as chosen, the first tech is used.
                if (choosedTechPos == -1) {
                    // 默认选中第一技术参数
                    choosedTechPos = 0
                }
                //查找第一选中的数据类别
                currentDataCategoryPos = it[choosedTechPos].codes.indexOfFirst { type -> type.isChoose }
                // With no category marked as chosen, the minute category (1) is used.
                if (currentDataCategoryPos == -1) {
                    // 默认选中分钟数据
                    currentDataCategoryPos = 1
                }

                allParamsList.clear()
                // `allParamsList` takes every code of the chosen category, while
                // `choosedParamsList` keeps only those with `isParamChoose`.
                allParamsList.addAll(it[choosedTechPos].codes[currentDataCategoryPos].codes)
                this@HistoryDataDetailsActivity.choosedParamsList.clear()
                this@HistoryDataDetailsActivity.choosedParamsList.addAll(
                    it[choosedTechPos].codes[currentDataCategoryPos]
                        .codes.filter { code ->
                            code.isParamChoose
                        }
                )

                // 计算时间
                val nowTime = MonitorTimeUtils.string2Millis(mViewModel.latestTime)
                // The window ends at the view model's `latestTime`, and its length depends on the
                // category. For 0 it is 1 hour (3,600,000 ms). For 2 it is 30 days (2,592,000,000
                // ms), where the trailing L keeps the product from overflowing Int. For 3 it is
                // 360 days (31,104,000,000 ms). Any other category gets 24 hours.
                when (currentDataCategoryPos) {
                    0 -> {
                        this@HistoryDataDetailsActivity.startMills =
                            nowTime - 3600 * 1000L
                    }
                    2 -> {
                        this@HistoryDataDetailsActivity.startMills =
                            nowTime - 3600 * 1000 * 24 * 30L
                    }
                    3 -> {
                        this@HistoryDataDetailsActivity.startMills =
                            nowTime - 3600 * 1000L * 24 * 30 * 12
                    }
                    else -> {
                        this@HistoryDataDetailsActivity.startMills =
                            nowTime - 24 * 3600 * 1000L
                    }
                }
                // The end passed here is `nowTime`, not the `endMills` field, which keeps its
                // previous value.
                this@HistoryDataDetailsActivity.getHistoryData(
                    this@HistoryDataDetailsActivity.startMills,
                    nowTime
                )
            }
            // Ignores results that arrive with no well or with an empty tech list on the view
            // model.
            historyPointStr.observe(this@HistoryDataDetailsActivity) {
                if (wellBean == null) return@observe
                if (techList.value?.isEmpty() == true) {
                    return@observe
                }
                dealHistoryData(it)
            }
        }
    }

    /**
     * Builds the `createChart` arguments and runs them through a `javascript:` URL. Strings become
     * single-quoted JS literals via `escapeJs`. That function escapes backslashes first, so
     * backslashes added by later replacements are not doubled, and it also escapes line breaks and
     * U+2028/U+2029, which would end a JS string literal. The four gap numbers are passed as
     * quoted strings too.
     */
    private fun dealHistoryData(historyPointStr: String) {
        // The chosen parameters are sent to the page as a JSON string.
        val codesName = GsonUtils.toJson(choosedParamsList)
        val array = JSONArray(historyPointStr)
        val totalNum = array.length()
        // An empty result clears the loading state and shows a no-data tip instead of drawing.
        if (totalNum == 0) {
            "暂无数据".toastTipMiddle()
            hideLoading()
            return
        }
        // The span is taken between the first and last entries' `dataTime2`. It is divided by
        // 60,000, so those values are milliseconds. For example, entries 24 hours apart give 1440
        // minutes, which yields gapFlag 288, gap1 360, gap2 480 and gap3 720.
        val dateStartSecond = array.getJSONObject(0).optLong("dataTime2")
        val dateEndSecond = array.getJSONObject(totalNum - 1).optLong("dataTime2")
        val dateGapMinute = (dateEndSecond - dateStartSecond) / 60000
        val gapFlag = (dateGapMinute / 5).toInt()
        val gap1 = (dateGapMinute / 4).toInt()
        val gap2 = (dateGapMinute / 3).toInt()
        val gap3 = (dateGapMinute / 2).toInt()
        var chartTitle = ""
        // The title names the well, the tech and the category; an unexpected category leaves the
        // title empty.
        when (currentDataCategoryPos) {
            0 -> {
                chartTitle = (wellBean?.name
                    ?: "") + "历史数据曲线(${techList[choosedTechPos].name}-秒数据)"
            }
            1 -> {
                chartTitle = (wellBean?.name
                    ?: "") + "历史数据曲线(${techList[choosedTechPos].name}-分钟数据)"
            }
            2 -> {
                chartTitle = (wellBean?.name
                    ?: "") + "历史数据曲线(${techList[choosedTechPos].name}-小时数据)"
            }
            3 -> {
                chartTitle = (wellBean?.name
                    ?: "") + "历史数据曲线(${techList[choosedTechPos].name}-天数据)"
            }
        }
        // js函数调用
        webView?.loadUrl(
            "javascript:createChart(" +
                    "'${escapeJs(chartTitle)}'," +
                    "'${escapeJs(codesName)}'," +
                    "'${escapeJs(historyPointStr)}'," +
                    "'${"history"}'," +
                    "'${gapFlag}'," +
                    "'${gap1}'," +
                    "'${gap2}'," +
                    "'${gap3}'" +
                    ")"
        )
    }

    // 转义js单引号字符串中的特殊字符
    private fun escapeJs(value: String): String = value
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
        .replace("\u2028", "\\u2028")
        .replace("\u2029", "\\u2029")

    /**
     * SSL errors go to the default handling of `WebViewClient`.
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onReceivedSslError(
            p0: WebView?,
            p1: SslErrorHandler?,
            p2: SslError?,
        ) {
            super.onReceivedSslError(p0, p1, p2)
        }

        // Any failed resource load clears the loading state and shows a load-failure toast on the
        // UI thread.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            runOnUiThread {
                hideLoading()
                "数据加载失败".toastFailedMiddle()
            }
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.e("-onProgressChanged()------newProgress=${newProgress}---")
            // `init` starts once progress reaches 80, before the page reports full load. Every
            // later report at or above 80 calls it again, repeating the tech parameter request.
            if (newProgress >= 80) {
                init()
            }
        }
    }

    inner class JsLoad {
        @JavascriptInterface
        fun hideProgress() {
            runOnUiThread { hideLoading() }
        }

        @JavascriptInterface
        fun showLog(log: String) {
        }
    }

    /**
     * Both orientations size the dialog to 80% of the app screen height, read again after rotation
     * so it follows the new height.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏的逻辑
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight() * 0.80).toInt())
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏的逻辑
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight() * 0.80).toInt())
        }
    }

    /**
     * Blanks the page and detaches the WebView from its parent before stopping it, disabling
     * JavaScript, clearing it and calling `destroy`. The field is then nulled so nothing touches
     * the destroyed view.
     */
    override fun onDestroy() {
        // 防止内存泄漏
        webView?.also {
            it.loadUrl("about:blank")
            val parent = it.parent
            if (parent != null) {
                (parent as? ViewGroup)?.removeView(webView)
            }
            it.stopLoading()
            it.settings?.javaScriptEnabled = false
            it.clearHistory()
            it.clearCache(true)
            it.removeAllViewsInLayout()
            it.removeAllViews()
            it.webChromeClient = null
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }
}
