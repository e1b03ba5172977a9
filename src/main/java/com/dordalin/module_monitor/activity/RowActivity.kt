/*
 * Shows a selected well's or station's historical monitoring data as a paged table. The left
 * column holds sample times, and the data grid has one column per chosen parameter. Loading runs
 * in this order: init asks RowViewModel for tech parameters, and the techList observer picks the
 * tech, category and parameters. It then calls getHistoryData, and the historyPointStr observer
 * fills the header, time and data grids. The settings dialog, the page buttons and the well
 * chooser all change the shared selection fields (tech, category, params, time range, page), then
 * reload through getHistoryData or init.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.MonitorTimeUtils
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.CommonRowAdapter
import com.dordalin.module_monitor.bean.ParamCodeBean
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.listener.BottomDialogOperationCallback
import com.dordalin.module_monitor.vm.RowViewModel
import com.dordalin.module_monitor.widget.MonitorSettingsDialogFragment
import com.drarerix.lib_customview.MySyncHorizontalScrollView
import com.dordalin.module_monitor.widget.SubWellChooseDialog
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.widget.TitleBarView
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_utils.util.ScreenUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import java.math.BigDecimal
import org.json.JSONArray

class RowActivity : BaseVmActivity<RowViewModel>() {

    companion object {

        /**
         * Key of the nested Bundle that jump puts in the Intent; initData reads the well and index
         * back out of this Bundle, not from the Intent extras directly.
         */
        private const val BUNDLE = "bundle"

        // 当前选择的主单井index
        const val CURRENT_INDEX = "current_index"

        const val WELL_BEAN = "well_bean"

        //清除脏数据权限标识
        const val CLEAR_DIRTY_DATA_PERMISSION = "monitor:config:datasync:editDirtyData"

        /**
         * 跳转到该页面
         */
        @JvmStatic
        fun jump(context: Context, currentIndex: Int, wellBean: WellBean) {
            // The well travels as a Serializable, so WellBean must stay Serializable, or
            // putSerializable will not accept it.
            val intent = Intent(context, RowActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(WELL_BEAN, wellBean)
            bundle.putInt(CURRENT_INDEX, currentIndex)
            intent.putExtra(BUNDLE, bundle)
            context.startActivity(intent)
        }

    }

    /**
     * Null when the Intent had no bundle; every data request is wrapped in wellBean?.apply, so
     * with null nothing is loaded.
     */
    private var wellBean: WellBean? = null
    private var wellChooseDialog: SubWellChooseDialog? = null
    private var monitorSettingsDialog: MonitorSettingsDialogFragment? = null
    private var paramHorAdapter: CommonRowAdapter? = null
    private var timeAdapter: CommonRowAdapter? = null
    private var dataAdapter: CommonRowAdapter? = null

    /**
     * History page index, starting at 1; the settings confirm and init reset it to 1.
     */
    private var pageNum = 1
    /**
     * Index into the chosen tech's codes list, which also picks the time window in the techList
     * observer; default 1 means the past 24 hours.
     */
    internal var currentDataCategoryPos = 1
    internal var choosedTechPos = 0

    /**
     * Defaults to 24 hours before now: 1000*60*60*24 = 86,400,000 ms, which still fits in Int
     * before it is widened to Long.
     */
    internal var startMills = MonitorTimeUtils.getNowMills() - 1000 * 60 * 60 * 24
    private var endMills = MonitorTimeUtils.getNowMills()
    private var techList: ArrayList<TechBean> = arrayListOf()
    internal var choosedParamsList: ArrayList<ParamCodeBean> = arrayListOf()
    var currentIndex = -1
    /**
     * Set from the length of the latest history response, not from a count reported by the server;
     * 0 makes both page buttons do nothing.
     */
    private var totalPage = 0
    /**
     * Passed to RowViewModel.getHistoryData; it is true after the settings dialog is confirmed and
     * false again after switching wells.
     */
    internal var isClickConfirm = false  // 是否点击确认按钮

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_row
    }

    override fun viewModelClass(): Class<RowViewModel> {
        return RowViewModel::class.java
    }

    override fun initData() {
        // Both reads go through the nested Bundle; a missing index falls back to -1, the same as
        // the field's default.
        wellBean = intent?.getBundleExtra(BUNDLE)?.getSerializable(WELL_BEAN) as WellBean?
        currentIndex = intent?.getBundleExtra(BUNDLE)?.getInt(CURRENT_INDEX, -1) ?: -1
    }

    override fun initEvents() {
        // The clear-dirty-data icon is shown and wired only when the user's permission list
        // contains this key; otherwise it is hidden and has no listener.
        if (UserInfoStore.getPermission().contains(CLEAR_DIRTY_DATA_PERMISSION)) {
            findViewById<ImageView>(R.id.ivClearDirtyData)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.ivClearDirtyData)?.setOnClickListener {
                CommonDialogUtils.showConfirmDialog(this,
                    "提示",
                    "确认要清除脏数据？",
                    positiveCallBack = {
                        wellBean?.apply {
                            // Clears using the current selection (params, category, tech, time
                            // range), so it acts on what the table is set to, not on anything
                            // newly chosen.
                            mViewModel.clearDirtyData(this,
                                choosedParamsList,
                                currentDataCategoryPos,
                                choosedTechPos,
                                startMills,
                                endMills)
                        }
                    })
            }
        } else {
            findViewById<ImageView>(R.id.ivClearDirtyData)?.apply {
                visibility = View.GONE
            }
        }

        // The drop-down arrow on the title marks it as a control that opens the sub-well chooser.
        findViewById<TitleBarView>(R.id.titleBar)?.titleTextView?.apply {
            setCompoundDrawablesWithIntrinsicBounds(0,
                0,
                R.drawable.ic_baseline_arrow_drop_down_24,
                0)

            setOnClickListener {
                showWellChooseDialog()
            }
        }
        findViewById<RecyclerView>(R.id.timeRecycler)?.apply {
            layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL,
                false)

            // The time adapter is made once here; the history observer only clears and refills its
            // data, whereas the param and data adapters are recreated on each update.
            timeAdapter = CommonRowAdapter(arrayListOf<String>())
            adapter = timeAdapter
        }

        // The two horizontal scroll views are linked both ways so the param header and the data
        // grid scroll sideways together.
        findViewById<MySyncHorizontalScrollView>(R.id.paramScrollView)
            ?.setmSyncView(findViewById<MySyncHorizontalScrollView>(R.id.dataScrollView))

        findViewById<MySyncHorizontalScrollView>(R.id.dataScrollView)
            ?.setmSyncView(findViewById<MySyncHorizontalScrollView>(R.id.paramScrollView))

        findViewById<ImageView>(R.id.ivMoreOperation)?.setOnClickListener {
            // The settings dialog needs the tech list from the techList observer; before that
            // arrives, or if it is empty, only a tip is shown.
            val techSize = techList.size
            if (techSize == 0) {
                "您还未配置可查看的数据".toastTipMiddle()
                return@setOnClickListener
            }
            // The dialog gets the current well type, time range, tech and category, the tech list
            // and the view model's memoryList, so it opens on the current state.
            val settingsDialog = MonitorSettingsDialogFragment.newInstance(2)
            settingsDialog.setWellType(wellBean?.type ?: "")
            settingsDialog.setHistorySettings(startMills, endMills)
            settingsDialog.setCurrentTechPos(choosedTechPos, currentDataCategoryPos)
            settingsDialog.setTechList(techList, mViewModel.memoryList)
            settingsDialog.setOperationCallBack(object : BottomDialogOperationCallback() {
                override fun onClickPositiveBtn(currentTechPos: Int,
                    currentDataCategoryPos: Int,
                    chooseParamList: ArrayList<ParamCodeBean>,
                    startMills: Long,
                    endMills: Long) {
                    // Confirming copies the dialog's picks into the activity fields and restarts
                    // at page 1 before loading history.
                    this@RowActivity.isClickConfirm = true
                    this@RowActivity.pageNum = 1
                    this@RowActivity.choosedTechPos = currentTechPos
                    this@RowActivity.currentDataCategoryPos = currentDataCategoryPos
                    this@RowActivity.choosedParamsList.clear()
                    this@RowActivity.choosedParamsList.addAll(chooseParamList)
                    this@RowActivity.startMills = startMills
                    this@RowActivity.endMills = endMills
                    getHistoryData()
                }
            })
            settingsDialog.show(supportFragmentManager, true)
            // Kept so onConfigurationChanged can resize the dialog when the screen rotates.
            monitorSettingsDialog = settingsDialog
        }

        findViewById<TextView>(R.id.tvPrePage)?.setOnClickListener {
            // No data has been loaded yet, so there is no page to go back to.
            if (totalPage == 0) {
                return@setOnClickListener
            }
            // The previous-page button can stay visible after pageNum returns to 1, so this
            // listener stops at page 1 to keep pageNum from going below 1.
            if (pageNum <= 1) {
                return@setOnClickListener
            }
            pageNum--

            if (pageNum <= 1) {
                findViewById<TextView>(R.id.tvPrePage)?.apply {
                    visibility = View.GONE
                }
            }

            findViewById<TextView>(R.id.tvCurrentPage)?.apply {
                text = "$pageNum/$totalPage"
            }

            // The page label is updated before the request, so it shows the new page even while
            // loading.
            getHistoryData()
        }

        findViewById<TextView>(R.id.tvNextPage)?.setOnClickListener {
            if (totalPage == 0) {
                return@setOnClickListener
            }
            // Nothing here checks pageNum against totalPage; after the first step forward the
            // previous-page button is shown.
            pageNum++
            if (pageNum > 1) {
                findViewById<TextView>(R.id.tvPrePage)?.apply {
                    visibility = View.VISIBLE
                }
            }

            findViewById<TextView>(R.id.tvCurrentPage)?.apply {
                text = "$pageNum/$totalPage"
            }

            getHistoryData()
        }

        init()
    }

    /**
     * Runs at start-up and after a well switch. Type "3" titles the page as station data, "4" as
     * well data, and any other type gets a generic title. It then requests tech params, whose
     * result drives the first history load.
     */
    private fun init() {
        if (wellBean?.type == "3") {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${wellBean?.name}(场站数据)")
        } else if (wellBean?.type == "4") {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("${wellBean?.name}(井数据)")
        } else {
            findViewById<TitleBarView>(R.id.titleBar)?.setTitleText("数据查询")
        }
        pageNum = 1
        wellBean?.apply {
            mViewModel.getTechParam(this)
        }
    }

    /**
     * 获取历史数据
     */
    internal fun getHistoryData() {
        wellBean?.apply {
            // All selection fields are sent on each call; the view model's answer arrives through
            // historyPointStr.
            mViewModel.getHistoryData(this,
                choosedTechPos,
                currentDataCategoryPos,
                startMills,
                endMills,
                pageNum,
                choosedParamsList,
                isClickConfirm)
        }
    }

    /**
     * Only the chart/tech failure state hides the loading view and shows a toast; other error
     * states are ignored here.
     */
    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            RowViewModel.GET_CHART_HISTORY_OR_TECH_DATA_FAILED -> {
                hideLoading()
                errorMsg.toastFailedMiddle()
            }
        }
    }

    /**
     * Only a successful dirty-data clear shows a toast; other success states pass silently.
     */
    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            RowViewModel.CLEAR_DATA_DIRTY_SUCCESS -> {
                "清除脏数据成功".toastSuccessMiddle()
            }
        }
    }


    override fun observe() {
        // Each emission resets the selection. The tech is the first one flagged isChoose, or else
        // index 0. The category is the first code flagged isChoose, or else 1. The chosen params
        // are that category's codes with isParamChoose set.
        mViewModel.techList.observe(this) {
            techList.clear()
            techList.addAll(it)

            val findTechIndex = it.indexOfFirst { it.isChoose }
            choosedTechPos = if (findTechIndex == -1) 0 else findTechIndex
            val codeIndex = it.get(choosedTechPos).codes.indexOfFirst { it.isChoose }
            // 当前的分类下标，默认为1，也就是过去24小时那项
            currentDataCategoryPos = if (codeIndex == -1) 1 else codeIndex
            choosedParamsList.clear()
            choosedParamsList.addAll(it.get(choosedTechPos)
                .codes.get(currentDataCategoryPos).codes.filter { it.isParamChoose })

            val nowTime = MonitorTimeUtils.getNowMills()
            // Category picks the window start: 0 is 1 hour, 1 is 24 hours, 2 is 30 days, and 3 is
            // 12×30 days = 31,104,000,000 ms, which needs Long math. endMills is left as it was.
            startMills = when (currentDataCategoryPos) {
                0 -> nowTime - 1000L * 60 * 60
                1 -> nowTime - 1000L * 60 * 60 * 24
                2 -> nowTime - 1000L * 60 * 60 * 24 * 30
                3 -> nowTime - 1000L * 60 * 60 * 24 * 30 * 12
                else -> nowTime - 1000L * 60 * 60 * 24
            }

            // With no chosen params there are no columns, so the empty view is shown and no
            // history is requested.
            if (choosedParamsList.isEmpty()) {
                findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                    visibility = View.VISIBLE
                    showEmpty()
                }
                return@observe
            }

            findViewById<RecyclerView>(R.id.paramRecycler)?.apply {
                // Span count equals the param count, so each header label takes one column of a
                // single row.
                layoutManager =
                    GridLayoutManager(activity, choosedParamsList.size)
                paramHorAdapter = CommonRowAdapter(arrayListOf<String>())
                adapter = paramHorAdapter
                paramHorAdapter?.data?.clear()
                // Header labels add the unit in brackets when there is one, e.g. name "A" with
                // unit "m" gives "A(m)".
                paramHorAdapter?.addData(choosedParamsList.map {
                    if (StringUtils.isEmpty(it.unit)) {
                        it.name
                    } else {
                        it.name + "(${it.unit})"
                    }
                })
            }
            getHistoryData()
        }
        mViewModel.historyPointStr.observe(this) {
            // The header is rebuilt on each history result so it matches choosedParamsList, which
            // the settings dialog may have changed.
            findViewById<RecyclerView>(R.id.paramRecycler)?.apply {
                layoutManager =
                    GridLayoutManager(activity, choosedParamsList.size)
                paramHorAdapter = CommonRowAdapter(arrayListOf<String>())
                adapter = paramHorAdapter
                paramHorAdapter?.data?.clear()
                paramHorAdapter?.addData(choosedParamsList.map {
                    if (StringUtils.isEmpty(it.unit)) {
                        it.name
                    } else {
                        it.name + "(${it.unit})"
                    }
                })
            }
            val historyData = JSONArray(it)
            val totalSize = historyData.length()
            // An empty result past page 1 keeps the old totalPage: if page 2 had 20 rows and page
            // 3 returns 0, the label reads "3/20".
            if (totalSize > 0 || pageNum <= 1) {
                totalPage = totalSize
            }
            findViewById<TextView>(R.id.tvCurrentPage)?.apply {
                text = "$pageNum/$totalPage"
            }

            // With no rows, the time and data area is hidden and the empty view is shown.
            if (totalSize == 0) {
                findViewById<LinearLayout>(R.id.llTimeData)?.apply {
                    visibility = View.GONE
                }
                findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                    visibility = View.VISIBLE
                    showEmpty()
                }
                return@observe
            }
            findViewById<LinearLayout>(R.id.llTimeData)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<EmptyLayout>(R.id.emptyLayout)?.apply {
                visibility = View.GONE
            }
            val timeList = arrayListOf<String>()
            for (dataIndex in 0 until totalSize) {
                val dataJson = historyData.getJSONObject(dataIndex)
                // Each record's dataTime2 field, read as milliseconds, becomes one time row; a
                // missing field reads as 0.
                timeList.add(MonitorTimeUtils.millis2String(dataJson.optLong("dataTime2")))
            }
            timeAdapter?.data?.clear()
            timeAdapter?.addData(timeList)

            findViewById<RecyclerView>(R.id.timeRecycler)?.apply {
                // Both lists jump back to the top, so a new page starts at its first row.
                scrollToPosition(0)
            }

            findViewById<RecyclerView>(R.id.dataRecycler)?.apply {
                layoutManager =
                    GridLayoutManager(activity, choosedParamsList.size)
                dataAdapter = CommonRowAdapter(arrayListOf<String>())
                adapter = dataAdapter
                dataAdapter?.data?.clear()
                dataAdapter?.let { rowAdapter ->
                    val dataList = arrayListOf<String>()
                    for (dataIndex in 0 until totalSize) {
                        val dataJson = historyData.getJSONObject(dataIndex)
                        for (codeObj in choosedParamsList) {
                            // A value's key is "f" plus the param code, e.g. code 12 is read from
                            // "f12"; a missing key gives an empty string.
                            val data = dataJson.optString("f${codeObj.code}")
                            // Values in scientific notation are shown in plain form, e.g. "1.5E-4"
                            // becomes "0.00015".
                            if (data.contains("E")) {
                                dataList.add(BigDecimal(data).toPlainString())
                            } else {
                                dataList.add(data)
                            }
                        }
                    }
                    rowAdapter.addData(dataList)
                }
                scrollToPosition(0)
            }

        }
    }

    /**
     * In both orientations the settings dialog is set to 80% of the app screen height (2000 px
     * gives 1600). Turning to landscape also closes the well chooser.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig) //判断横竖屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight() * 0.8).toInt())
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            monitorSettingsDialog?.setDialogHeight((ScreenUtils.getAppScreenHeight() * 0.8).toInt())
            wellChooseDialog?.dismiss()
        }
    }

    private fun showWellChooseDialog() {
        // The chooser is built once and reused. On later opens it only gets the current well id
        // before being shown again.
        if (wellChooseDialog == null) {
            val chooseDialog =
                SubWellChooseDialog(currentIndex,
                    wellBean?.id ?: "",
                    object : BottomDialogOperationCallback() {
                        override fun onClickPositiveBtn(wellBean: WellBean,
                            currentIndex: Int) {
                            // Choosing the well already shown does nothing, so no reload happens.
                            if ((this@RowActivity.wellBean?.id ?: "") == wellBean.id) {
                                return
                            }
                            // A new well resets the tech, category and 24-hour window to the field
                            // defaults, then init reloads the title and tech params.
                            this@RowActivity.isClickConfirm = false
                            this@RowActivity.wellBean = wellBean
                            this@RowActivity.currentIndex = currentIndex
                            this@RowActivity.choosedTechPos = 0
                            this@RowActivity.currentDataCategoryPos = 1
                            this@RowActivity.startMills = MonitorTimeUtils.getNowMills() - 1000 * 60 * 60 * 24
                            this@RowActivity.endMills = MonitorTimeUtils.getNowMills()
                            init()
                        }
                    })
            chooseDialog.show(supportFragmentManager, true)
            wellChooseDialog = chooseDialog
        } else {
            wellChooseDialog?.setWellID(wellBean?.id ?: "")
            wellChooseDialog?.show(supportFragmentManager, true)
        }
    }
}
