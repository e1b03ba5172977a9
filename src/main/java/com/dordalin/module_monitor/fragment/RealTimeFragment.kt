/*
 * Shows a well's monitoring data as a chart page in a WebView and a three-column grid of current
 * parameter values that can be filtered by device type. Loading runs in a fixed order. The page
 * loads from assets. At 80% progress, init() asks the view model for the well's tech list. The
 * techList observer picks the chosen tech and its parameters and requests history. dealHistoryData
 * then draws the chart through the page's createChart function. When page script calls
 * jsLoad.hideProgress, a 3-second polling timer starts. The settings dialog and onWellChoose reset
 * the shared state (techList, choosedTechPos, allParamsList, choosedParamsList, startTime) before
 * reloading.
 */
package com.dordalin.module_monitor.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.HistoryDataDetailsActivity
import com.dordalin.module_monitor.activity.RowActivity
import com.dordalin.module_monitor.activity.WellDetailsSubActivity
import com.dordalin.module_monitor.activity.WellEquipmentConfigActivity
import com.dordalin.module_monitor.adapter.DeviceTypeAdapter
import com.dordalin.module_monitor.adapter.RealTimeAdapter
import com.dordalin.module_monitor.bean.CommonWellBean
import com.dordalin.module_monitor.bean.DeviceTypeBean
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.RealTimeBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.vm.WellDetailsViewModel
import com.dordalin.module_monitor.widget.MonitorSettingsDialogFragment
import com.dordalin.module_monitor.widget.SpaceItemDecoration
import com.dordalin.module_monitor.widget.SubWellChooseDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_utils.util.GsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.SizeUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.ThreadUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.core.AttachPopupView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fragment bound to WellDetailsViewModel. The WebView is kept across view recreation: it is
 * created only when null, detached in onDestroyView and destroyed in onDestroy.
 */
@Suppress("DEPRECATION")
class RealTimeFragment : BaseVMFragment<WellDetailsViewModel>() {
    /**
     * Menu popup from showMoreOperationDialog, kept so that turning to landscape can dismiss it.
     */
    private var attachView: AttachPopupView? = null
    /**
     * Manager used to show the settings dialog. If setFraManager was never called, the dialog is
     * built but not shown.
     */
    private var fm: FragmentManager? = null
    /**
     * Passed to getHistoryData. It becomes true once the user confirms the settings dialog and
     * goes back to false when a different well is chosen.
     */
    private var isClickConfirmButton: Boolean = false
    private var wellBean: WellBean? = null
    private var webView: WebView? = null
    /**
     * Makes sure init() runs only once per WebView, even though onProgressChanged fires many
     * times.
     */
    private var isWebViewInitSuccess: Boolean = false
    private lateinit var mAdapter: RealTimeAdapter
    private var monitorSettingsDialog: MonitorSettingsDialogFragment? = null
    private var wellChooseDialog: SubWellChooseDialog? = null
    /**
     * Index into techList. The techList observer and the settings dialog set it, onWellChoose
     * resets it to 0, and the menu code checks it against techList.size before indexing.
     */
    private var choosedTechPos: Int = 0
    private val mWebViewClient: WebViewClient = object : WebViewClient() {}
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.e("---RealTimeFragment---onProgressChanged()--newProgress=$newProgress---")
            // Data loading waits until the page is mostly loaded, so the page's chart functions
            // should exist by the time history arrives. For example, progress values 40, 85 and
            // 100 trigger init() only at 85.
            if (newProgress >= 80) {
                if (!isWebViewInitSuccess) {
                    isWebViewInitSuccess = true
                    init()
                }
            }
        }
        // Logs every console message from the page, at any level, then lets the default handling
        // run.
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            LogUtils.e(
                "---RealTimeFragment--webView----error------" +
                        "message level = ${consoleMessage?.messageLevel()}--" +
                        "message = ${consoleMessage?.message()}--      ${TimeUtils.getNowString()}"
            )
            return super.onConsoleMessage(consoleMessage)
        }
    }

    // 工艺列表
    private val techList = arrayListOf<TechBean>()

    // 历史数据-选中的数据点参数
    private val choosedParamsList = arrayListOf<ParamCodeBean>()

    // 当前选中工艺所有参数
    private val allParamsList = arrayListOf<ParamCodeBean>()

    // 设备类型
    private val deviceTypeList = arrayListOf<DeviceTypeBean>()

    // 历史数据-选中的数据点参数 - 参数code
    private var choosedDataCodes = ""

    // 历史数据-选中的数据点参数 - 设备类型code
    private var choosedDeviceCodes = ""

    // 历史数据点最后一个时间
    private var startTime = ""

    // 当前选中的设备类型
    private var curDeviceType = "all"
    /**
     * Handle of the 3-second polling timer. Each path that reloads data disposes it first so that
     * two timers never poll at once.
     */
    private var timerSubscribe: Disposable? = null
    /**
     * Passed unchanged to the event, alarm, data query and curve query screens.
     */
    var currentIndex = -1

    fun setFraManager(fm: FragmentManager) {
        this.fm = fm
    }

    override fun getLayoutResId(): Int = R.layout.main_real_time_fragment

    override fun viewModelClass(): Class<WellDetailsViewModel> = WellDetailsViewModel::class.java

    /**
     * Reads the well passed through newInstance. A fragment created without that argument leaves
     * wellBean null, and init() then returns early.
     */
    override fun initData() {
        wellBean = arguments?.getSerializable(WELL_BEAN) as WellBean?
    }

    override fun initEvents() {
        if (webView == null) {
            // Returns without any setup if there is no context. The WebView is reused when the
            // view is recreated, so it is created only the first time.
            webView = WebView(mContext ?: return)
        }
        // Works only if onDestroyView has detached the WebView from its old container, because a
        // view cannot have two parents.
        view?.findViewById<LinearLayout>(R.id.rlContainer)?.addView(webView!!)
        webView?.let {
            // The chart takes 35% of the screen height in portrait, with the value grid visible.
            // In landscape it takes 80% and the grid is hidden. onConfigurationChanged applies the
            // same split.
            val height = if (ScreenUtils.isPortrait()) {
                view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility = View.VISIBLE
                (ScreenUtils.getScreenHeight() * 0.35).toInt()
            } else if (ScreenUtils.isLandscape()) {
                view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility = View.GONE
                (ScreenUtils.getScreenHeight() * 0.8).toInt()
            } else {
                (ScreenUtils.getScreenHeight() * 0.35).toInt()
            }
            it.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            it.webViewClient = mWebViewClient
            it.webChromeClient = mWebChromeClient
            it.settings.javaScriptEnabled = true
            it.settings.useWideViewPort = true
            it.settings.loadWithOverviewMode = true
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            //设置 缓存模式
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            it.settings.databaseEnabled = false
            it.settings.saveFormData = false
            it.settings.domStorageEnabled = false
            it.settings.loadsImagesAutomatically = false
            //禁用Javascript访问本地文件，防止跨站攻击
            it.settings.allowFileAccess = false
            //禁用Javascript访问来自其他源的资源，防止跨站攻击
            it.settings.allowFileAccessFromFileURLs = false
            it.settings.javaScriptCanOpenWindowsAutomatically = true
            it.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            it.keepScreenOn = true
            //添加js交互接口类，并起别名 jsLoad
            it.addJavascriptInterface(JsLoad(), "jsLoad")
            //屏蔽WebView长按事件并且去掉长按后出现的白色区域选择
            it.setOnLongClickListener { true }
            it.setPictureListener { _, _ -> }
            // Loading this local page sets off onProgressChanged, which starts the whole data
            // flow.
            it.loadUrl(HIGH_CHARTS_URL)
        }
        view?.findViewById<TextView>(R.id.tvParamsConfig)?.setOnClickListener {
            showSettingsDialog()
        }

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            // Value grid with three columns. Its list starts empty and is filled by dealRealTime
            // and by the device type filter.
            layoutManager = GridLayoutManager(mContext, 3)
            mAdapter = RealTimeAdapter(arrayListOf())
            val spacing = SizeUtils.dp2px(1f)
            // The header count is passed to the item decoration, presumably so headers get no
            // spacing.
            val headerLayoutCount = mAdapter.headerLayoutCount
            addItemDecoration(
                SpaceItemDecoration(spacing, spacing, 0, 0, 0, 0, headerLayoutCount)
            )
            adapter = mAdapter
        }
    }

    private fun showSettingsDialog() {
        // An empty techList means either no tech is configured or the data has not loaded yet. In
        // both cases the dialog is not opened.
        if (techList.size == 0) {
            "您还未配置可查看的数据".toastTipMiddle()
            return
        }
        LogUtils.e("----------${isAdded}----------")
        // Showing a dialog from a fragment that is not attached would fail, so the method returns
        // early.
        if (!isAdded) {
            return
        }
        monitorSettingsDialog = MonitorSettingsDialogFragment.newInstance(0).apply {
            setWellType(this@RealTimeFragment.wellBean?.type ?: "")
            // Gives the dialog the current tech index so it opens on that tech. It also gets the
            // full list and the view model's memoryList to mark saved choices.
            setCurrentTechPos(choosedTechPos, 0)
            setTechList(techList, mViewModel.memoryList)
            setOperationCallBack(object : BottomDialogOperationCallback() {
                override fun onClickPositiveBtn(
                    currentTechPos: Int,
                    chooseParamList: ArrayList<ParamCodeBean>
                ) {
                    // On confirm, all state is rebuilt for the new tech. The steps are: parameter
                    // list, device type chips, code strings, chosen parameters, then the timer is
                    // stopped and history is reloaded.
                    isClickConfirmButton = true
                    choosedTechPos = currentTechPos

                    allParamsList.clear()
                    // Only the first code group of the tech is used as the parameter source here,
                    // the same as in the techList observer.
                    allParamsList.addAll(techList[choosedTechPos].codes[0].codes)

                    dealDeviceType()

                    // Builds comma-joined parameter codes and device types in matching order. For
                    // example, codes P1 (type A) and P2 (type B) give "P1,P2," and "A,B,". The
                    // trailing comma is cut next.
                    val codes = StringBuffer()
                    val deviceCodes = StringBuffer()
                    chooseParamList.forEach {
                        codes.append("${it.code},")
                        deviceCodes.append("${it.deviceType},")
                    }
                    if (!StringUtils.isEmpty(codes.toString())) {
                        // If nothing was chosen, both strings stay empty and the previous codes
                        // are kept. A toast is shown, but history is still requested.
                        choosedDataCodes = codes.deleteCharAt(codes.length - 1).toString()
                        choosedDeviceCodes = deviceCodes.deleteCharAt(deviceCodes.length - 1)
                            .toString()
                    } else {
                        "暂无数据".toastTipMiddle()
                    }

                    choosedParamsList.clear()
                    choosedParamsList.addAll(chooseParamList)

                    // Stops real-time polling so that points from the old tech are not added to
                    // the chart. Polling resumes when the page calls hideProgress again.
                    timerSubscribe?.let {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                        timerSubscribe = null
                    }

                    showLoading()
                    getHistoryData()
                }
            })
            fm?.let {
                show(it, true)
            }
        }
    }

    /**
     * Shared entry point for first load and well change. It shows the loading state, updates the
     * host activity's title when the host is WellDetailsSubActivity, and asks for the tech list,
     * which is then handled by the techList observer.
     */
    private fun init() {
        showLoading("正在获取数据...")
        (mContext as? WellDetailsSubActivity)?.setTitleText(wellBean)
        mViewModel.getTechParam(wellBean ?: return)
    }

    /**
     * 获取历史数据
     */
    private fun getHistoryData() {
        // Requests chart history for the current well, tech index and chosen parameters. The view
        // model's results are handled by the observers in observe().
        mViewModel.getHistoryData(wellBean ?: return, choosedTechPos, choosedParamsList,isClickConfirmButton)
    }

    /**
     * Only the chart/tech failure state is handled here: the loading state is hidden and the
     * message is shown. Any other error state is ignored.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            WellDetailsViewModel.GET_CHART_HISTORY_OR_TECH_DATA_FAILED -> {
                hideLoading()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    /**
     * Builds the menu from the well type ("3" or "4") and the permission strings held by
     * UserInfoStore. The click handler matches the label text, so each label added here must match
     * its when branch exactly.
     */
    fun showMoreOperationDialog(ivMoreOperation: View) {
        val list = arrayListOf<String>()
        list.add("曲线查询")
        list.add("数据查询")
        list.add("事件")
        list.add("报警")
        val permission = UserInfoStore.getPermission()
        if (wellBean?.type == "3") {
            if (permission.contains("monitor:config:stationparamconf:list")) {
                list.add("控制台")
            }
        } else if (wellBean?.type == "4" && permission.contains("monitor:config:stationparamconf:list")) {
            list.add("控制台")
        }
        if (wellBean?.type == "4" && permission.contains("monitor:oversee:wellremakrs:list")) {
            list.add("单井备注")
        }
        // "数据迁移" appears only for type-4 wells that have the edit permission and whose current
        // tech subSystem is "0710" or "0711". The bounds check comes first so that techList is
        // never indexed out of range.
        if (wellBean?.type == "4" && permission.contains("monitor:editdata:wellcode:edit")
            && choosedTechPos < techList.size
            && (techList[choosedTechPos].subSystem == "0710" || techList[choosedTechPos].subSystem == "0711")
        ) {
            list.add("数据迁移")
        }
        if (wellBean?.type == "4") {
            list.add("井筒数据")
        }
        if (permission.contains("platf:basedata:wellequipmentconfig:list")) {
            list.add("井设备配置")
        }
        attachView = CommonDialogUtils.showAttachListPop(
            mContext ?: return,
            ivMoreOperation,
            list.toTypedArray()
        ) { _, text ->
            when (text) {
                "井设备配置" -> {
                    // Any null context or well in the branches below ends the click handler
                    // without opening anything.
                    WellEquipmentConfigActivity.jump(
                        mContext ?: return@showAttachListPop,
                        wellBean ?: return@showAttachListPop
                    )
                }
                "事件" -> {
                    CommonActivity.startNewFragment(
                        mContext as? FragmentActivity,
                        EventFragment::class.java,
                        Bundle().apply {
                            putSerializable(WELL_BEAN, wellBean)
                            putInt("in_type", 1)
                            putInt("current_index", currentIndex)
                        }
                    )
                }
                "报警" -> {
                    CommonActivity.startNewFragment(
                        mContext as? FragmentActivity,
                        WarningFragment::class.java,
                        Bundle().apply {
                            putSerializable(WELL_BEAN, wellBean)
                            putInt("in_type", 1)
                            putInt("current_index", currentIndex)
                        }
                    )
                }
                "控制台" -> {
                    // Type-3 wells open a single control screen. Type-4 wells open a list scoped
                    // to the current tech's subSystem and name.
                    if (wellBean?.type == "3") {
                        CommonActivity.startNewFragment(
                            mContext as? FragmentActivity,
                            ControlSubFragment::class.java,
                            Bundle().apply {
                                putSerializable(WELL_BEAN, wellBean)
                            }
                        )
                    } else if (wellBean?.type == "4" && choosedTechPos < techList.size) {
                        CommonActivity.startNewFragment(
                            mContext as? FragmentActivity,
                            ControlListFragment::class.java,
                            Bundle().apply {
                                putSerializable(WELL_BEAN, wellBean)
                                putString("systemType", techList[choosedTechPos].subSystem ?: "")
                                putString("systemTypeName", techList[choosedTechPos].name ?: "")
                            }
                        )
                    }
                }
                "井筒数据" -> {
                    CommonActivity.startNewFragment(
                        mContext as? FragmentActivity,
                        WellDataFragment::class.java,
                        Bundle().apply {
                            // This screen receives a CommonWellBean built from the well's id and
                            // name instead of the WellBean, plus a flag marking that it was opened
                            // from this page.
                            putSerializable(WELL_BEAN, CommonWellBean().apply {
                                subID = this@RealTimeFragment.wellBean?.id ?: ""
                                name = this@RealTimeFragment.wellBean?.name ?: ""
                            })
                            putBoolean(IS_FROM_REAL_TIME_PAGE, true)
                        }
                    )
                }
                "单井备注" -> {
                    CommonActivity.startNewFragment(
                        mContext as? FragmentActivity,
                        RemarkFragment::class.java,
                        Bundle().apply {
                            putSerializable(WELL_BEAN, wellBean)
                        }
                    )
                }
                "数据查询" -> {
                    RowActivity.jump(
                        mContext ?: return@showAttachListPop,
                        currentIndex,
                        wellBean ?: return@showAttachListPop
                    )
                }
                "数据迁移" -> {
                    // Checked again at click time because techList may have changed since the menu
                    // was built.
                    if (choosedTechPos >= techList.size) {
                        return@showAttachListPop
                    }
                    CommonActivity.startNewFragment(
                        mContext as? FragmentActivity,
                        DataTransFragment::class.java,
                        Bundle().apply {
                            putSerializable(WELL_BEAN, wellBean)
                            putSerializable(TECH_BEAN, techList[choosedTechPos])
                        }
                    )
                }
                "曲线查询" -> {
                    HistoryDataDetailsActivity.jump(
                        mContext ?: return@showAttachListPop,
                        currentIndex,
                        wellBean ?: return@showAttachListPop
                    )
                }
            }
        }
    }

    /**
     * All data arrives through these observers, bound to this fragment's lifecycle.
     */
    override fun observe() {
        mViewModel.run {
            techList.observe(this@RealTimeFragment) {
                // The chosen tech is the first one flagged isChoose. If none is flagged, 0 is
                // used. For example, flags [false, true, true] give 1. An empty list fails at the
                // indexing below.
                choosedTechPos = it.indexOfFirst { tech -> tech.isChoose }
                if (choosedTechPos == -1) {
                    choosedTechPos = 0
                }
                this@RealTimeFragment.techList.clear()
                this@RealTimeFragment.techList.addAll(it)

                allParamsList.clear()
                // Grid parameters come from the first code group. The chart's chosen parameters
                // are the subset flagged isParamChoose.
                allParamsList.addAll(it[choosedTechPos].codes[0].codes)

                choosedParamsList.clear()
                choosedParamsList.addAll(
                    it[choosedTechPos].codes[0].codes.filter { techBeanCode -> techBeanCode.isParamChoose }
                )

                dealDeviceType()

                val codes = StringBuffer()
                val deviceCodes = StringBuffer()
                choosedParamsList.forEach {
                    codes.append("${it.code},")
                    deviceCodes.append("${it.deviceType},")
                }
                // With no chosen parameters, the loading state is hidden and a toast is shown.
                // History is still requested with empty code strings.
                if (!StringUtils.isEmpty(codes.toString())) {
                    choosedDataCodes = codes.deleteCharAt(codes.length - 1).toString()
                    choosedDeviceCodes = deviceCodes.deleteCharAt(deviceCodes.length - 1).toString()
                } else {
                    hideLoading()
                    "暂无数据".toastTipMiddle()
                }
                getHistoryData()
            }
            // Chart history is drawn only while a well is set.
            historyPointStr.observe(this@RealTimeFragment) {
                if (wellBean == null) {
                    return@observe
                }
                dealHistoryData(it)
            }
            // The payload is parsed as a JSON array of chart points. An empty array draws nothing
            // and leaves startTime unchanged.
            threeSecondsJson.observe(this@RealTimeFragment) {
                val jsonArr = JSONArray(it)
                if (jsonArr.length() == 0) return@observe
                dealRealTime(jsonArr)
            }
            // Grid visibility follows both the data and the orientation: the grid is hidden when
            // there is no data or when the screen is in landscape.
            realTimeList.observe(this@RealTimeFragment) {
                if (it.isEmpty()) {
                    view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility = View.GONE
                } else {
                    if (ScreenUtils.isPortrait()) {
                        view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility =
                            View.GONE
                    }

                    try {
                        // This asks again for chart points from startTime up to the newest row's
                        // DATA_TIME so that the chart catches up to the grid. It is called with
                        // six arguments, unlike the three used by the timer.
                        mViewModel.getChartRealTimeData(
                            wellBean ?: return@observe,
                            this@RealTimeFragment.techList[choosedTechPos].subSystem ?: "",
                            choosedDataCodes,
                            choosedDeviceCodes,
                            startTime,
                            it.last().DATA_TIME
                        )

                        // The try catches failures here and in the call above, such as a techList
                        // index out of range or a non-numeric value rejected by BigDecimal. It
                        // logs the message and keeps the previous grid.
                        dealRealTime(it)
                    } catch (e: Exception) {
                        LogUtils.e(e.message.toString())
                    }
                }
            }
        }
    }

    /**
     * 处理设备类型RV
     */
    private fun dealDeviceType() {
        // Rebuilds the device type chips from allParamsList and resets the filter to "all". This
        // is why the chips always start on "全部" after a tech change.
        deviceTypeList.clear()
        curDeviceType = "all"
        deviceTypeList.add(DeviceTypeBean().apply {
            deviceType = "all"
            deviceTypeName = "全部"
            isChoose = true
        })
        allParamsList.forEach {
            // Adds each device type once, in the order it first appears. For example, parameter
            // types A, B, A give the chips all, A, B. A type missing from the dictionary in
            // MonitorConstants gets an empty label.
            if (!deviceTypeList.map { bean -> bean.deviceType }.toSet().contains(it.deviceType)) {
                deviceTypeList.add(DeviceTypeBean().apply {
                    deviceType = it.deviceType
                    deviceTypeName =
                        MonitorConstants.deviceTypeList.find { find -> find.dictValue == it.deviceType }?.dictLabel
                            ?: ""
                })
            }
        }
        if (deviceTypeList.isEmpty()) {
            view?.findViewById<RecyclerView>(R.id.deviceTypeRV)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.deviceTypeRV)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.deviceTypeRV)?.run {
                layoutManager = LinearLayoutManager(mContext ?: return, LinearLayout.HORIZONTAL, false)
                val deviceTypeAdapter = DeviceTypeAdapter(deviceTypeList)
                // Tapping the chip that is already chosen does nothing. Any other chip becomes the
                // only chosen one and refilters the grid.
                deviceTypeAdapter.setOnItemClickListener { adapter, _, position ->
                    val data = adapter.data[position] as DeviceTypeBean
                    if (data.isChoose) {
                        return@setOnItemClickListener
                    }
                    deviceTypeList.forEach {
                        it.isChoose = false
                    }
                    data.isChoose = true
                    deviceTypeAdapter.notifyDataSetChanged()

                    curDeviceType = data.deviceType
                    // Uses the same filter as dealRealTime: parameters showing "--" (no value) are
                    // hidden, and the list is limited to the chosen device type unless "all" is
                    // chosen.
                    mAdapter.data.clear()
                    mAdapter.data.addAll(
                        if (curDeviceType == "all") {
                            allParamsList.filter { it1 -> it1.DATA_VALUE != "--" }
                        } else {
                            allParamsList.filter { it1 -> it1.deviceType == curDeviceType && it1.DATA_VALUE != "--" }
                        }
                    )
                    mAdapter.notifyDataSetChanged()
                }
                adapter = deviceTypeAdapter
            }
        }
    }

    /**
     * 处理历史数据
     */
    private fun dealHistoryData(historyPointStr: String) {
        // For type-3 wells the title is blank. Otherwise it is the chosen tech's name.
        view?.findViewById<TextView>(R.id.tvCurrentTech)
            ?.text =
            if (wellBean?.type == "3") "" else techList[choosedTechPos].name
        view?.findViewById<TextView>(R.id.tvCurrentTech)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tvParamsConfig)?.visibility = View.VISIBLE
        // Expects a JSON array of points, each with a millisecond "dataTime2". An empty array
        // shows a toast and draws nothing, and the timer is not started.
        val jsonArr = JSONArray(historyPointStr)
        if (jsonArr.length() == 0) {
            "暂无数据".toastTipMiddle()
            hideLoading()
            return
        }
        // The newest history point's time becomes the lower bound for the next real-time request
        // made from the realTimeList observer.
        startTime = MonitorTimeUtils.millis2String(
            jsonArr.getJSONObject(jsonArr.length() - 1).optLong("dataTime2")
        )
        val paramStr = GsonUtils.toJson(choosedParamsList)
        LogUtils.json(paramStr)
        // Title, parameter JSON and history JSON are each quoted with JSONObject.quote, so quotes
        // or backslashes in them cannot break the JavaScript call. The last five arguments are
        // passed to createChart unchanged.
        val chartTitle = "${wellBean?.name ?: ""}实时数据曲线"
        // 参数以转义后的 JS 字符串字面量传入
        webView?.loadUrl("javascript:createChart(${JSONObject.quote(chartTitle)},${JSONObject.quote(paramStr)},${JSONObject.quote(historyPointStr)},'real_time','5','15','30','45')")
    }

    /**
     * Called from hideProgress on the UI thread. Any earlier handle is replaced, not disposed.
     */
    private fun intervalRealTimeData() {
        // Fires at once and then every DELAY_TIME seconds. With RxJava's interval the ticks run on
        // its computation scheduler, not the main thread. Each tick sends the well id, 0 for
        // type-3 or 1 for other types, and the current tech's subSystem.
        timerSubscribe = Observable.interval(0, DELAY_TIME, TimeUnit.SECONDS)
            .subscribe {
                mViewModel.getChartRealTimeData(
                    wellBean?.id ?: "",
                    if (wellBean?.type == "3") 0 else 1,
                    techList[choosedTechPos].subSystem ?: ""
                )
            }

        if (ScreenUtils.isLandscape()) {
            view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility = View.GONE
        }
    }

    /**
     * 处理3s绘图数据
     */
    private fun dealRealTime(jsonArr: JSONArray) {
        // With more than one point, the newest point is held back. For example, 3 points send 2
        // and startTime moves to the second point's time, so the third is asked for again next
        // time. A single point is sent as is.
        if (jsonArr.length() > 1) {
            jsonArr.remove(jsonArr.length() - 1)
        }

        val point = jsonArr.toString()
        webView?.loadUrl("javascript:addPoint(${JSONObject.quote(point)})")
        // Moves the lower bound for the next catch-up request to the last point sent to the chart.
        startTime = MonitorTimeUtils.millis2String(
            jsonArr.getJSONObject(jsonArr.length() - 1).optLong("dataTime2")
        )
    }

    /**
     * Needs a non-empty list, because last() throws on an empty one; the realTimeList observer
     * checks for this first. It writes the display value into each entry of allParamsList, then
     * rebuilds the grid with the current device filter.
     */
    private fun dealRealTime(realTimeList: ArrayList<RealTimeBean>) {
        view?.findViewById<TextView>(R.id.tvNowTime)?.text =
            realTimeList.last().DATA_TIME

        allParamsList.forEach {
            // A parameter is matched to a row by code. A missing match or an empty value shows
            // "--", which hides that parameter from the grid.
            val value = realTimeList.find { bean -> bean.DATA_CODE == it.code }?.DATA_VALUE ?: ""
            if (StringUtils.isEmpty(value)) {
                it.DATA_VALUE = "--"
            } else {
                // The value is normalized through BigDecimal and the unit is added after a space.
                // For example, "12.500" with unit MPa gives "12.5 MPa", and "100.00" gives "100",
                // since toPlainString undoes the exponent left by stripTrailingZeros.
                it.DATA_VALUE =
                    "${BigDecimal(value).stripTrailingZeros().toPlainString()} ${it.unit ?: ""}"
            }
        }

        mAdapter.data.clear()
        mAdapter.data.addAll(
            if (curDeviceType == "all") {
                allParamsList.filter { it.DATA_VALUE != "--" }
            } else {
                allParamsList.filter { it.deviceType == curDeviceType && it.DATA_VALUE != "--" }
            }
        )
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Repeats the height split from initEvents at runtime. Portrait keeps the grid visible unless
     * the last 3-second payload was an empty string. A null payload counts as not empty, so the
     * grid is shown.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mViewModel.threeSecondsJson.value?.isEmpty() == true) {
                view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility =
                    View.VISIBLE
            }

            webView?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtils.getScreenHeight() * 0.35).toInt()
            )
            // The settings dialog keeps 80% of the app height in both orientations.
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight() * 0.8).toInt())
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view?.findViewById<LinearLayout>(R.id.llRealTimeData)?.visibility = View.GONE

            webView?.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtils.getScreenHeight() * 0.8).toInt()
            )
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight() * 0.8).toInt())
            // In landscape, open popups are dismissed because they were placed for the portrait
            // layout.
            wellChooseDialog?.dismiss()
            attachView?.dismiss()
        }
    }

    /**
     * 选井
     * @param wellBean WellBean
     */
    fun onWellChoose(wellBean: WellBean) {
        // Choosing the same well again is ignored, so the chart is not rebuilt and polling keeps
        // running.
        if ((this.wellBean?.id ?: "") == wellBean.id) {
            return
        }

        // Resets the confirm flag and the tech index, and stops polling before init() reloads
        // everything for the new well. The chart is redrawn when the new history arrives.
        isClickConfirmButton = false
        this.wellBean = wellBean

        choosedTechPos = 0

        timerSubscribe?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            timerSubscribe = null
        }

        init()
    }

    /**
     * The timer is disposed first so that no tick reaches the view model after the fragment is
     * gone.
     */
    override fun onDestroy() {
        timerSubscribe?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            timerSubscribe = null
        }
        // Teardown order: blank the page, detach from the parent, stop loading, turn off
        // JavaScript, clear history and cache, drop children and the chrome client, then destroy.
        webView?.let {
            it.loadUrl("about:blank")
            if (it.parent != null) {
                (it.parent as? ViewGroup)?.removeView(webView)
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
        // Clearing the field means a later initEvents on a new instance builds a fresh WebView and
        // does not reuse a destroyed one.
        webView = null
        super.onDestroy()
    }

    /**
     * Detaching here lets initEvents add the same WebView to the next view's container.
     */
    override fun onDestroyView() {
        (webView?.parent as? ViewGroup)?.removeView(webView)
        super.onDestroyView()
    }

    inner class JsLoad {
        @JavascriptInterface
        fun showLog(log: String) {
            LogUtils.e("-jsLoad()----$log--${TimeUtils.getNowString()}")
        }

        @JavascriptInterface
        fun hideProgress() {
            // UI work and starting the timer are moved to the main thread. Each call starts
            // polling, so this call marks the point where the chart is ready for live points.
            ThreadUtils.runOnUiThread {
                hideLoading()
                intervalRealTimeData()
            }
        }
    }

    companion object {
        const val WELL_BEAN = "well_bean"
        const val TECH_BEAN = "tech_bean"
        const val IS_FROM_REAL_TIME_PAGE = "is_from_real_time_page"

        /**
         * Polling period in seconds, used with TimeUnit.SECONDS.
         */
        const val DELAY_TIME = 3L

        /**
         * Chart page bundled in the app's assets and loaded by initEvents.
         */
        const val HIGH_CHARTS_URL = "file:///android_asset/high_charts.html"

        /**
         * The well is stored in the arguments so that initData can read it back after the fragment
         * is recreated.
         */
        @JvmStatic
        fun newInstance(wellBean: WellBean): RealTimeFragment {
            return RealTimeFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(WELL_BEAN, wellBean)
                }
            }
        }
    }
}
