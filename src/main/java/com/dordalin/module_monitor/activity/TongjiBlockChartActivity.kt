/*
 * Shows a block's day, month or year instantaneous curve in a WebView that loads a local
 * HighCharts page. initData reads the type, block id and name from the intent and builds the
 * title; clicking the title opens TongjiPlatformActivity for the same block. initEvents creates
 * the WebView and loads the asset page; when the page finishes loading, getChartData asks the view
 * model for points. The pointJson observer turns them into one createChart call made through
 * evaluateJavascript. The settings dialog changes the type and block, rewrites the title and
 * fetches the data again. onDestroy tears the WebView down.
 */
package com.dordalin.module_monitor.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.listener.DialogOperationCallback
import com.dordalin.module_monitor.vm.TongjiChartViewModel
import com.dordalin.module_monitor.widget.TongjiChartSettingsDialog
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.TimeUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 *     desc   : 统计(井况-井况图-区块日瞬时曲线，区块月瞬时曲线，区块年瞬时曲线)图表展示
 */
class TongjiBlockChartActivity : BaseVmActivity<TongjiChartViewModel>() {

    companion object {
        /**
         * HighCharts url
         * */
        const val HIGH_CHARTS_URL = "file:///android_asset/high_charts_tongji.html"

        /**
         * 数据类型
         * */
        private const val DATA_TYPE = "data_type"

        /**
         * 区块id
         * */
        private const val BLOCK_ID = "block_id"

        /**
         * 区块名
         * */
        private const val BLOCK_NAME = "block_name"

        /**
         * 子系统bean
         * */
        private const val SUB_SYSTEM = "sub_system"

        @JvmStatic
        fun jump(
            context: Context,
            dataType: Int,
            blockID: String,
            blockName: String,
            systemBean: SubSystemBean
        ) {
            // dataType is 1 for day, 2 for month or 3 for year; any other value gives an empty
            // unit in the title.
            val intent = Intent(context, TongjiBlockChartActivity::class.java)
            intent.putExtra(DATA_TYPE, dataType)
            intent.putExtra(BLOCK_ID, blockID)
            intent.putExtra(BLOCK_NAME, blockName)
            intent.putExtra(SUB_SYSTEM, systemBean)
            context.startActivity(intent)
        }
    }

    /**
     * The dialog is built on first use and kept for the rest of the activity's life.
     */
    private var settingsDialog: TongjiChartSettingsDialog? = null

    /**
     * 数据类型
     * */
    private var dataType = 1

    /**
     * 区块id
     * */
    private var blockID = ""

    /**
     * 区块名
     * */
    private var blockName = ""

    private var webView: WebView? = null


    override fun initData() {

        blockID = intent?.getStringExtra(BLOCK_ID) ?: ""

        // If the extra is absent, the type falls back to 1, the daily curve.
        dataType = intent?.getIntExtra(DATA_TYPE, 1) ?: 1

        blockName = intent?.getStringExtra(BLOCK_NAME) ?: ""

        findViewById<TitleBarView>(R.id.titleBar)?.apply {
            titleTextView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_baseline_arrow_right_24,
                0
            )
            // The listener reads blockID and blockName when clicked, so it follows any changes
            // made in the settings dialog.
            titleTextView?.setOnClickListener {
                //跳转到统计功图平台界面
                TongjiPlatformActivity.jump(this@TongjiBlockChartActivity, blockID, blockName)
            }
        }


        // Maps dataType to the unit character in the title; an unknown type leaves the unit out.
        val type = when (dataType) {
            1 -> "日"
            2 -> "月"
            3 -> "年"
            else -> ""

        }
        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("统计($blockName-井况数据-区块${type}瞬时曲线)")

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initEvents() {
        // The WebView is created in code, not inflated from the layout, and then added to
        // rlContainer with full-size layout params.
        if (null == webView) {
            webView = WebView(this)
            webView?.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        findViewById<RelativeLayout>(R.id.rlContainer)?.addView(webView)

        webView?.apply {
            //设置WebView是否应该保持屏幕为on状态
            keepScreenOn = true
            webViewClient = mWebViewClient
            webChromeClient = mWebChromeClient
            //设置适应屏幕
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            //为WebView启用或禁用JavaScript
            settings.javaScriptEnabled = true

            settings.useWideViewPort = true //将图片调整到适合WebView的大小
            settings.loadWithOverviewMode = true // 缩放至屏幕的大小
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // Exposes JsLoad to the page's script under the name jsLoad.
            addJavascriptInterface(JsLoad(), "jsLoad")


            // Returning true consumes long presses, so the WebView's default long-press handling
            // does not run.
            setOnLongClickListener { true }
            // Loading the page does not fetch data directly; mWebViewClient.onPageFinished starts
            // the fetch.
            loadUrl(HIGH_CHARTS_URL)
        }
        findViewById<ImageView>(R.id.ivSettings)?.setOnClickListener {
            showSettingsDialog()
        }

        // The well list this loads feeds mViewModel.block0711List, which the settings dialog
        // receives.
        mViewModel.queryListCurWells()

    }


    private fun showSettingsDialog() {
        // The dialog captures dataType, blockID, blockName and block0711List as they are on the
        // first click; later opens reuse that same instance.
        if (settingsDialog == null) {
            settingsDialog =
                TongjiChartSettingsDialog(this,
                    dataType,
                    blockID,
                    blockName,
                    mViewModel.block0711List,
                    object : DialogOperationCallback() {
                        override fun onClickPositiveBtn(
                            dataType: Int,
                            blockID: String,
                            blockName: String
                        ) {
                            // Writing the activity's fields makes later fetches and the title
                            // click use the chosen block and type.
                            this@TongjiBlockChartActivity.dataType = dataType
                            this@TongjiBlockChartActivity.blockID = blockID
                            this@TongjiBlockChartActivity.blockName = blockName

                            val type = when (dataType) {
                                1 -> "日"
                                2 -> "月"
                                3 -> "年"
                                else -> ""

                            }
                            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("统计($blockName-井况数据-区块${type}瞬时曲线)")

                            getChartData()
                        }
                    })
        }

        settingsDialog?.showDialog()


    }

    private fun getChartData() {

        // The result arrives asynchronously through pointJson and is drawn by dealData.
        mViewModel.getChartData(blockID, dataType)
    }

    override fun observe() {
        mViewModel.pointJson.observe(this) {
            dealData(it)
        }
    }

    /**
     * Expects a JSON array ordered by dataTime with at least one element; an empty array makes
     * getJSONObject(0) throw JSONException.
     */
    private fun dealData(dataJson: String) {
        val array = JSONArray(dataJson)
        val count = array.length()
        val startTime: Long = array.getJSONObject(0).optLong("dataTime", 0)
        val endTime: Long = array.getJSONObject(count - 1).optLong(
            "dataTime", 0
        )
        // The first-to-last span in whole minutes, split into fifths, quarters, thirds and halves.
        // For example, 600 minutes gives 120, 150, 200 and 300, which are passed to createChart as
        // quoted strings.
        val spanMinutes = (endTime - startTime) / (1000 * 60)
        val time2 = (spanMinutes / 5).toInt()
        val time3 = (spanMinutes / 4).toInt()
        val time4 = (spanMinutes / 3).toInt()
        val time5 = (spanMinutes / 2).toInt()

        // Daily curves show the range in TimeUtils' default format; month and year curves show
        // dates only.
        val timeRange = if (dataType == 1) {
            TimeUtils.millis2String(startTime) + " - " + TimeUtils.millis2String(
                endTime
            )
        } else {
            TimeUtils.millis2String(startTime, "yyyy-MM-dd") + " - " + TimeUtils.millis2String(
                endTime, "yyyy-MM-dd"
            )
        }

        //显示统计（井况）参数
        webView?.evaluateJavascript(
            "createChart(" + jsString(timeRange)
                    + "," + jsString(mViewModel.paramJson) + "," + jsString(dataJson) + "," + "'tongji'," + "'" + time2
                    + "','" + time3 + "','" + time4 + "','" + time5 + "'" + ")",
            null
        )


    }

    /**
     * JSONObject.quote wraps the text in double quotes and escapes quotes and control characters,
     * so the value forms a valid JavaScript string literal.
     */
    private fun jsString(value: String): String = JSONObject.quote(value)

    override fun getLayoutResId(): Int = R.layout.main_activity_tongji_block_chart

    override fun viewModelClass() = TongjiChartViewModel::class.java

    override fun onDestroy() {
        // Loading about:blank and detaching the view from its parent come before destroy, which
        // releases the WebView; the field is then cleared.
        webView?.apply {
            loadUrl("about:blank")
            (parent as? ViewGroup?)?.removeView(webView)
            stopLoading()
            settings?.javaScriptEnabled = false
            clearHistory()
            clearCache(true)
            removeAllViewsInLayout()
            removeAllViews()
            webChromeClient = null
            destroy()
        }
        webView = null
        super.onDestroy()
    }


    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(
            webView: WebView?,
            url: String?,
            bitmap: Bitmap?
        ) {

        }

        // Fetching only after the page has loaded means its script is in place when dealData calls
        // createChart.
        override fun onPageFinished(v: WebView?, url: String?) {
            super.onPageFinished(v, url)

            getChartData()

        }

        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(webView, request)
        }
    }


    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)

        }

        // Error-level messages are logged twice, once as an error and once at debug level; all
        // other messages are logged only at debug level.
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            if (consoleMessage?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                LogUtils.e("consoleMessage = " + consoleMessage?.message() + "  时间 = " + TimeUtils.getNowString())
            }
            LogUtils.d("consoleMessage = " + consoleMessage?.message() + "  时间 = " + TimeUtils.getNowString())
            return super.onConsoleMessage(consoleMessage)
        }


    }

    inner class JsLoad {
        @JavascriptInterface
        fun hideProgress() {
            runOnUiThread {

            }
        }
    }


}
