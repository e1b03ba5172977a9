/*
 * Shows a scrollable list of pressure-difference charts, one per well passed in through jump, each
 * drawn by a local HTML chart page in its own WebView. requestData asks the view model for the
 * well at index. Its result arrives through zhujiBean and becomes a chart item. The chart page's
 * onPageFinished, or onError for an empty or failed query, then moves index on and either fetches
 * the next well or ends the batch. Wells load two per batch, pull-to-load-more starts the next
 * batch, and isCanClick keeps request chains from overlapping. Choosing new wells or new settings
 * clears the container, webList and index and starts over.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.ZhuJiBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.listener.ZhuJiChooseOperationCallback
import com.dordalin.module_monitor.vm.ZhuJiDetailsViewModel
import com.dordalin.module_monitor.widget.ZhuJiSettingsDialog
import com.dordalin.module_monitor.widget.ZhuJiWellChooseDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

class ZhuJiDetailsActivity : BaseVmActivity<ZhuJiDetailsViewModel>() {


    companion object {
        /**
         * One hour in milliseconds (3,600,000), used only to build the default time range.
         */
        const val ONE_HOUR_MILLS = 1000 * 60 * 60
        const val ZHUJI_HIGH_CHARTS_URL = "file:///android_asset/zhuji_high_charts.html"
        const val CHOOSED_WELL_LIST = "choosed_well_list"
        const val IN_TYPE = "in_type"

        @JvmStatic
        fun jump(context: Context, chooseList: ArrayList<WellBean>, inType: Int) {
            val intent = Intent(context, ZhuJiDetailsActivity::class.java)
            intent.putExtra(CHOOSED_WELL_LIST, chooseList)
            intent.putExtra(IN_TYPE, inType)
            context.startActivity(intent)
        }
    }

    private var dataType = 0
    private var prodType = 0
    /**
     * The default range covers the last hour, formatted as "start - now" from TimeUtils. The
     * settings dialog replaces it.
     */
    private var rangTime = "${TimeUtils.millis2String(TimeUtils.getNowMills() - ONE_HOUR_MILLS)} - ${TimeUtils.getNowString()}"

    /**
     * Position in chooseList of the next well to request. It also becomes the view id of that
     * well's chart and tag, so it is advanced only after the chart for that well is built or the
     * well is skipped.
     */
    var index = 0
    /**
     * Well position, and view id, of the chart whose tag was last changed. The zhujiChangeBean
     * observer uses it to pick both the WebView and the well name.
     */
    private var clickPos = 0

    /**
     * 请求接口
     */
    fun requestData() {
        // Always queries the well at index. Every caller first makes sure index is below
        // chooseList.size, since chooseList[index] would throw otherwise.
        mViewModel.queryDiffer(chooseList[index], rangTime, dataType, "")
    }

    private var settingsDialog: ZhuJiSettingsDialog? = null

    private var inType = 1

    /**
     * False while a batch of charts is loading. It blocks load-more, a new well choice and new
     * settings from starting a second, overlapping request chain.
     */
    var isCanClick = true
    var chooseList = arrayListOf<WellBean>()

    /**
     * Labels for production types 0 to 3. The array position is the type sent to
     * queryChangeDiffer.
     */
    private var stringArr = arrayOf("油管生产", "套管生产", "油管生产分离器消泡", "套管生产分离器消泡")

    private var wellChooseDialog: ZhuJiWellChooseDialog? = null

    override fun initEvents() {
        chooseList.clear()
        // A missing or wrongly typed extra gives an empty list. The early return below then leaves
        // the screen with no listeners and no request.
        chooseList.addAll(intent?.getSerializableExtra(CHOOSED_WELL_LIST) as? ArrayList<WellBean> ?: arrayListOf())
        inType = intent?.getIntExtra(IN_TYPE, 1) ?: 1
        if (chooseList.isEmpty()) return

        if (inType == 0) {
            // 当前井名称
            findViewById<TitleBarView>(R.id.titleBar)?.titleTextView?.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_baseline_arrow_drop_down_24, 0
                )
                setOnClickListener {
                    // The dialog is built once and then reused. It keeps the id of the first well
                    // in the list that was current when the title was first tapped.
                    wellChooseDialog = wellChooseDialog ?: ZhuJiWellChooseDialog(chooseList[0].id, object : ZhuJiChooseOperationCallback() {
                        override fun onChoose(choosedList: ArrayList<WellBean>) {
                            if (!isCanClick) {
                                "先等待加载完成".toastTipMiddle()
                                return
                            }
                            // Container, webList and index are reset together so that view ids
                            // again match positions in the new chooseList.
                            this@ZhuJiDetailsActivity.findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
                            webList.clear()
                            index = 0
                            chooseList.clear()
                            chooseList.addAll(choosedList)
                            // The previous list may have marked load-more as finished, so it is
                            // reopened here.
                            this@ZhuJiDetailsActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
                            isCanClick = false
                            requestData()
                        }
                    })
                    wellChooseDialog?.show(supportFragmentManager, true)
                }
            }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // For example, with five wells: the first batch loads wells 0 and 1 (index 2), a pull
            // loads 2 and 3 (index 4), the next pull loads 4 and sets no-more-data, and any
            // further pull only shows the toast.
            if (index >= chooseList.size) {
                "已全部加载完成".toastTipMiddle()
            } else if (!isCanClick) {
                "先等待加载完成".toastTipMiddle()
            } else {
                isCanClick = false
                requestData()
            }
        }
        setOnClickListener(R.id.ivSettings)
        // The first batch starts at once, and clicks stay blocked until that batch ends.
        isCanClick = false
        requestData()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.ivSettings -> {
                settingsDialog = settingsDialog ?: ZhuJiSettingsDialog(this, object : BottomDialogOperationCallback() {
                    // The parameter rangTime shadows the field, which is why the assignments below
                    // are qualified with the activity.
                    override fun onClickPositiveBtn(dateType: Int, rangTime: String) {
                        if (!isCanClick) {
                            "先等待加载完成".toastTipMiddle()
                            return
                        }
                        this@ZhuJiDetailsActivity.dataType = dateType
                        this@ZhuJiDetailsActivity.rangTime = rangTime
                        // The same reset as a new well choice, so the first batch is fetched again
                        // with the new data type and range.
                        webList.clear()
                        this@ZhuJiDetailsActivity.findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
                        index = 0
                        this@ZhuJiDetailsActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
                        isCanClick = false
                        requestData()
                    }
                })
                settingsDialog?.showDialog()
            }
        }
    }

    override fun observe() {
        mViewModel.apply {
            zhujiBean.observe(this@ZhuJiDetailsActivity) {
                createChartItem(it)
            }
            zhujiChangeBean.observe(this@ZhuJiDetailsActivity) {
                val deviceList = arrayListOf<ParamCodeBean>()
                // Same six parameter codes, in the same order, as the list built in
                // onPageFinished, so a redrawn chart keeps its series layout.
                deviceList.add(d0035Bean)
                deviceList.add(d0045Bean)
                deviceList.add(f0002Bean)
                deviceList.add(f0003Bean)
                deviceList.add(f0035Bean)
                deviceList.add(f0045Bean)

                LogUtils.e("clickPos = $clickPos   chooseList.size = ${chooseList.size}")

                // Only the chart whose id equals clickPos is redrawn; if none matches, nothing
                // happens. That page has already loaded, so createChart can be called on it
                // directly.
                webList.firstOrNull { it.id == clickPos }?.loadUrl(
                        "javascript:createChart('" +
                                escapeJs("注剂压差曲线（" + chooseList[clickPos].name + "）") + "','" +
                                escapeJs(GsonUtils.toJson(deviceList)) + "','" +
                                escapeJs(it.dataList) + "','real_time','5','15','30','45')"
                )
            }
        }
    }

    private var webList = arrayListOf<WebView>()

    /**
     * 转义为 JS 单引号字符串内容
     */
    private fun escapeJs(value: Any?): String {
        val text = value.toString()
        val sb = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '%', '<', '>', '\u2028', '\u2029' -> sb.append(String.format("\\u%04x", c.toInt()))
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.toInt())) else sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Fixed descriptions of the six series drawn on every chart. Only code, name and unit are
     * filled in, and the unit is Mpa in each.
     */
    private val f0045Bean = ParamCodeBean().apply {
        this.id = ""
        this.code = "f0045"
        this.name = "消泡泵出口压力"
        this.deviceType = ""
        this.colorCode = ""
        this.DATA_VALUE = ""
        this.unit = "Mpa"
        this.deviceTypeName = ""
    }
    private val f0035Bean = ParamCodeBean().apply {
        this.id = ""
        this.code = "f0035"
        this.name = "起泡泵出口压力"
        this.deviceType = ""
        this.colorCode = ""
        this.DATA_VALUE = ""
        this.unit = "Mpa"
        this.deviceTypeName = ""
    }
    private val f0003Bean = ParamCodeBean().apply {
        this.id = ""
        this.code = "f0003"
        this.name = "套压"
        this.deviceType = ""
        this.colorCode = ""
        this.DATA_VALUE = ""
        this.unit = "Mpa"
        this.deviceTypeName = ""
    }
    private val f0002Bean = ParamCodeBean().apply {
        this.id = ""
        this.code = "f0002"
        this.name = "油压"
        this.deviceType = ""
        this.colorCode = ""
        this.DATA_VALUE = ""
        this.unit = "Mpa"
        this.deviceTypeName = ""
    }
    private val d0035Bean = ParamCodeBean().apply {
        this.id = ""
        this.code = "d0035"
        this.name = "起泡注剂压差"
        this.deviceType = ""
        this.colorCode = ""
        this.DATA_VALUE = ""
        this.unit = "Mpa"
        this.deviceTypeName = ""
    }
    private val d0045Bean = ParamCodeBean().apply {
        this.id = ""
        this.code = "d0045"
        this.name = "消泡注剂压差"
        this.deviceType = ""
        this.colorCode = ""
        this.DATA_VALUE = ""
        this.unit = "Mpa"
        this.deviceTypeName = ""
    }

    /**
     * Builds the chart item for the well at index. The item is a RelativeLayout holding a WebView
     * and a production-type tag at its top right; it is appended to the container and the title
     * count is refreshed.
     */
    private fun createChartItem(zhujiBean: ZhuJiBean) {
        val rl = RelativeLayout(this).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        }
        // 工况类型
        val textView = TextView(this).apply {
            // The tag and the WebView share the id index, which a later tap on the tag uses as
            // clickPos.
            id = index
            setTextColor(ColorUtils.getColor(R.color.color_666666))
            textSize = 9F
            text = when (zhujiBean.prodType) {
                "0" -> stringArr[0]
                "1" -> stringArr[1]
                "2" -> stringArr[2]
                "3" -> stringArr[3]
                else -> "未知"
            }
            setPadding(SizeUtils.dp2px(7F), SizeUtils.dp2px(4F), SizeUtils.dp2px(7F), SizeUtils.dp2px(4F))
            setBackgroundResource(R.drawable.main_stroke_666666_r_3)
            setOnClickListener {
                // Users without this permission still see the tag but cannot change it.
                if (!UserInfoStore.getPermission().contains("monitor:query:chartMoreDifference:edit")) return@setOnClickListener

                // The current label is preselected by its position in stringArr; a label of "未知"
                // matches no entry.
                CommonDialogUtils.showCenterListWithCheckPop(
                        this@ZhuJiDetailsActivity,
                        "请选择",
                        stringArr,
                        stringArr.indexOf(text)) { position, t ->
                    (it as TextView).text = when (position) {
                        0 -> stringArr[0]
                        1 -> stringArr[1]
                        2 -> stringArr[2]
                        3 -> stringArr[3]
                        else -> "未知"
                    }
                    // Here it is the tapped tag, and its id is the well's position in chooseList.
                    clickPos = it.id
                    // The result comes back through zhujiChangeBean, which redraws this one chart.
                    mViewModel.queryChangeDiffer(chooseList[clickPos], rangTime, dataType, position.toString())
                }
            }
        }
        val webView = WebView(this).apply {
            id = index
            // Height is 35% of the screen height in portrait and 80% in landscape. For example, a
            // 2000 px tall screen gives 700 px in portrait. It is computed only once, here.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                if (ScreenUtils.isPortrait()) {// 竖屏
                    (ScreenUtils.getScreenHeight() * 0.35).toInt()
                } else if (ScreenUtils.isLandscape()) {// 横屏
                    (ScreenUtils.getScreenHeight() * 0.8).toInt()
                } else {// 默认
                    (ScreenUtils.getScreenHeight() * 0.35).toInt()
                })

            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = SizeUtils.dp2px(10F)
            webViewClient = object : WebViewClient() {
                // createChart can only be called after the local chart page has loaded. index has
                // not moved yet at this point, so the title uses the same well whose data arrived.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    val deviceList = arrayListOf<ParamCodeBean>()
                    deviceList.add(d0035Bean)
                    deviceList.add(d0045Bean)
                    deviceList.add(f0002Bean)
                    deviceList.add(f0003Bean)
                    deviceList.add(f0035Bean)
                    deviceList.add(f0045Bean)

                    this@apply.loadUrl("javascript:createChart('" +
                            escapeJs("注剂压差曲线（" + chooseList[index].name + "）") + "','" +
                            escapeJs(GsonUtils.toJson(deviceList)) + "','" +
                            escapeJs(zhujiBean.dataList) + "','real_time','5','15','30','45')")

                    // Each batch holds two wells. At index 1 the next well is requested, and at
                    // index 2 the batch ends. Reaching the end of the list also ends the batch and
                    // turns off load-more.
                    index++
                    if (index % 2 == 0 || index >= chooseList.size) {
                        isCanClick = true
                        this@ZhuJiDetailsActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        if (index >= chooseList.size) {
                            this@ZhuJiDetailsActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(true)
                        }
                    } else {
                        requestData()
                    }
                }
            }
            webChromeClient = object : WebChromeClient() {

            }
            // WebSettings是WebView设置用来管理WebView设置项设置容器，实例化WebSettings对象获取设置设置
            settings.apply {
                // 设置布局算法
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN// 单列布局,它只把文本重新层叠排列，以适应可视控件宽度.
                // 设置js可用
                javaScriptEnabled = true
                // 设置适应屏幕
                useWideViewPort = true
                // 设置加载进来的页面自适应手机屏幕
                loadWithOverviewMode = true
                // 设置缓存优先
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
            // 保持唤醒
            keepScreenOn = true
            // 禁止长按
            setOnLongClickListener {
                true
            }
            // The chart data is passed in only from onPageFinished, once this local page has
            // loaded.
            loadUrl(ZHUJI_HIGH_CHARTS_URL)
        }
        // The WebView is added first so that onDestroy finds it as child 0 of the item.
        rl.addView(webView)
        webList.add(webView)

        // 工况类型标签放在右上角
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // These margins are raw pixels, not dp.
        lp.setMargins(0, 10, 10, 0)
        rl.addView(textView, lp)

        findViewById<LinearLayout>(R.id.llContainer)?.addView(rl)
        // The count is the number of charts shown, so wells that failed or came back empty are
        // left out. For example, "3/5" after four wells with one failure.
        findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("曲线对比（${findViewById<LinearLayout>(R.id.llContainer)?.childCount}/${chooseList.size}）")
    }


    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // A failed or empty well gets no chart but still counts toward the two-per-batch rule.
            // Loading then goes on with the next well.
            ZhuJiDetailsViewModel.QUERY_EMPTY, ZhuJiDetailsViewModel.QUERY_FAILED -> {// 获取对应井的参数失败，切换一下个井
                // Only the empty and failed states are handled; other error states are not handled
                // here.
                index++
                if (index % 2 == 0 || index >= chooseList.size) {
                    isCanClick = true
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    if (index >= chooseList.size) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(true)
                    }
                } else {
                    requestData()
                }
            }
        }
    }

    /**
     * 监听屏幕方向的改变
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (ScreenUtils.isPortrait()) {// 竖屏
            // 显示标题栏
            findViewById<RelativeLayout>(R.id.rlTitle)?.visibility = View.VISIBLE
        } else {// 横屏
            // 隐藏标题栏
            findViewById<RelativeLayout>(R.id.rlTitle)?.visibility = View.GONE
            // The settings dialog is closed whenever the screen leaves portrait.
            settingsDialog?.dismiss()
        }
    }


    override fun getLayoutResId() = R.layout.main_zhu_ji_details

    override fun viewModelClass() = ZhuJiDetailsViewModel::class.java

    override fun onDestroy() {
        // Each chart's WebView is stopped and destroyed before the items are removed from the
        // container.
        findViewById<LinearLayout>(R.id.llContainer)?.apply {
            val count = childCount
            for (i in 0 until count) {
                // 每个子项是包着 WebView 的 RelativeLayout，WebView 在第一个位置
                ((getChildAt(i) as? RelativeLayout)?.getChildAt(0) as? WebView)?.apply {
                    stopLoading()
                    destroy()
                    clearCache(true)
                }
            }
            webList.clear()
            this@ZhuJiDetailsActivity.findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
            super.onDestroy()
        }
    }

}
