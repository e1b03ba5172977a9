/*
 * Shows a paged history table for one well: a left column of record times, a header row of the
 * chosen parameter names, and a grid of values underneath. Loading runs in a chain: lazyLoadData
 * or onWellChoose asks the view model for the well's code list, the paramsBean observer builds
 * choosedParamsList and calls requestData, and the historyPointStr observer parses the JSON reply
 * into three adapters. The paging buttons and the settings dialog change pageNum, the time window
 * or the parameters, then request again. wellBean, pageNum, startMills, endMills, total and
 * choosedParamsList are the state these steps share.
 */
package com.dordalin.module_light.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_light.R
import com.dordalin.module_light.activity.ChartActivity
import com.dordalin.module_light.adapter.CommonRowAdapter
import com.dordalin.module_light.adapter.WarningAdapter
import com.dordalin.module_light.bean.CodeBean
import com.dordalin.module_light.bean.ParamsBean
import com.dordalin.module_light.bean.WellBean
import com.dordalin.module_light.callback.OnHistoryDataSettingsCallback
import com.dordalin.module_light.constants.LightConstants
import com.dordalin.module_light.vm.HistoryDataViewModel
import com.dordalin.module_light.widget.HistoryDataSettingsDialog
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import kotlinx.android.synthetic.main.fragment_history_data.*
import org.json.JSONObject
import java.util.ArrayList

class HistoryDataFragment : BaseVMFragment<HistoryDataViewModel>() {

    /**
     * Stays null until lazyLoadData finds a well of type "3" or onWellChoose sets one; until then
     * requestData sends empty strings for id, code and name.
     */
    private var wellBean: WellBean? = null
    /**
     * Page number starts at 1 and is reset to 1 whenever the well or the dialog settings change.
     */
    private var pageNum = 1
    /**
     * Default window is the last hour; initEvents replaces startMills according to the stored data
     * type, while endMills keeps its creation time until the dialog is confirmed.
     */
    private var startMills = TimeUtils.getNowMills() - 1 * 60 * 60 * 1000L
    private var endMills = TimeUtils.getNowMills()
    /**
     * Read from the reply's "total" field and shown as the right side of the "page/total" label;
     * while it is 0 both paging buttons do nothing.
     */
    private var total = 0
    private var mAdapter: WarningAdapter? = null
    private var paramBean: ParamsBean? = null //弹窗选择参数全部
    /**
     * Its order sets the column order of both the header row and the data grid, and its size sets
     * their span count; it is also what requestData sends and what the chart receives.
     */
    private val choosedParamsList = ArrayList<CodeBean>() //弹窗选择参数
    /**
     * Kept after the first build so later taps reopen the same dialog instead of creating another.
     */
    private var popView: HistoryDataSettingsDialog? = null
    private var timeAdapter: CommonRowAdapter? = null
    private var dataAdapter: CommonRowAdapter? = null
    private var paramHorAdapter: CommonRowAdapter? = null


    override fun getLayoutResId(): Int {
        return R.layout.fragment_history_data
    }

    override fun viewModelClass(): Class<HistoryDataViewModel> {
        return HistoryDataViewModel::class.java
    }


    override fun initEvents(view: View) {

        // The stored data type sets how far back the window reaches: 0 is 1 hour, 1 is 24 hours, 2
        // is 30 days, 3 is 360 days, and anything else is 24 hours.
        when (UserInfoStore.getCurrentDataType()) {
            0 -> {
                startMills = TimeUtils.getNowMills() - HistoryDataSettingsDialog.SEC_MILLS
            }
            1 -> {
                startMills = TimeUtils.getNowMills() - HistoryDataSettingsDialog.MIN_MILLS
            }
            2 -> {
                startMills = TimeUtils.getNowMills() - HistoryDataSettingsDialog.HOUR_MILLS
            }
            3 -> {
                startMills = TimeUtils.getNowMills() - HistoryDataSettingsDialog.DAY_MILLS
            }
            else -> {
                startMills = TimeUtils.getNowMills() - HistoryDataSettingsDialog.MIN_MILLS
            }
        }

        /*****************************左侧(时间)*****************************/
        timeRecycler?.run {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            timeAdapter = CommonRowAdapter(ArrayList())
            adapter = timeAdapter
        }

        /*****************************分页*****************************/
        tvPrePage?.setOnClickListener {
            if (total == 0) return@setOnClickListener
            // For example, on page 2 a tap moves to page 1, hides the previous button and shows
            // "1/total" before requesting.
            pageNum -= 1
            if (pageNum <= 1) {
                tvPrePage?.visibility = View.GONE
            }
            tvCurrentPage?.text = "${pageNum}/${total}"
            requestData()
        }

        tvNextPage?.setOnClickListener {
            if (total == 0) return@setOnClickListener
            // The next button does not check pageNum against total; the historyPointStr observer
            // shows or hides the button instead.
            pageNum += 1
            if (pageNum > 1) {
                tvPrePage?.visibility = View.VISIBLE
            }
            tvCurrentPage?.text = "${pageNum}/${total}"
            requestData()
        }

        /*****************************顶部滚动*****************************/
        paramScrollView?.run {
            // Each scroll view is handed the other through setmSyncView, so the header and the
            // data grid are linked in both directions.
            setmSyncView(dataScrollView)
        }
        dataScrollView?.run {
            setmSyncView(paramScrollView)
        }

        /*****************************使用OnSingleClickListener处理点击事件*****************************/
        setOnClickListener(R.id.tvParamsConfig, R.id.tvCreateChart)

    }


    override fun lazyLoadData() {
        // Only the first well whose type is "3" is used. With none, nothing is requested.
        LightConstants.wellList.forEach {
            if (it.type == "3") {
                wellBean = it
                tvCurrentWellName?.text = wellBean?.name ?: ""

                getMViewModel().apply {
                    getDataCodeList(wellBean?.id ?: "", UserInfoStore.getCurrentDataType())
                }
                return
            }
        }
    }


    private fun requestData() {
        // The loading state is shown only for a first-page request while mAdapter holds no rows;
        // later pages keep the current table on screen.
        if (pageNum == 1 && (mAdapter?.data?.isNullOrEmpty() == true)) {
            emptyLayout?.showLoading()
        }
        getMViewModel().apply {
            // Sends the current well, data type, window, page and chosen parameters; the reply
            // arrives through historyPointStr.
            getChartHistoryData(wellBean?.id ?: "", wellBean?.code ?: "", wellBean?.name ?: "", UserInfoStore.getCurrentDataType(), startMills, endMills, pageNum, choosedParamsList)
        }


    }

    override fun observe() {
        getMViewModel().run {
            //刷新参数列表
            paramsBean.observe(this@HistoryDataFragment, Observer { param ->
                this@HistoryDataFragment.paramBean = param
                choosedParamsList.clear()
                // The saved codes decide which parameters start out chosen, so a choice survives a
                // well change or a restart.
                val userChooseCode = UserInfoStore.getCurrentChooseCode()
                val codeBeans = ArrayList<CodeBean>()
                // Only the codes of the first group in paramBean are offered.
                codeBeans.addAll(paramBean!!.codes[0].codes)
                codeBeans.forEachIndexed { _, codeBean ->
                    codeBean.isChoose = userChooseCode.contains(codeBean.code)
                    if (codeBean.isChoose) {
                        choosedParamsList.add(codeBean)
                    }
                }
                // When no saved code matches, the first six codes (indexes 0 to 5) are chosen; for
                // example, with 10 codes and none saved, codes 0 to 5 become the columns.
                if (choosedParamsList.none { codeBean -> codeBean.isChoose }) {
                    codeBeans.forEachIndexed { index, codeBean ->
                        if (index <= 5) {
                            codeBeans[index].isChoose = true
                            choosedParamsList.add(codeBeans[index])
                        }

                    }
                }
                requestData()
            })

            //刷新历史数据列表
            historyPointStr.observe(this@HistoryDataFragment, Observer { json ->
                /*****************************顶部列表*****************************/

                paramRecycler?.run {
                    // The span count equals the number of chosen parameters, at least 1, so an
                    // empty choice still gives a valid grid; the adapter is rebuilt on every
                    // reply.
                    layoutManager = GridLayoutManager(this@HistoryDataFragment.mContext, choosedParamsList.size.coerceAtLeast(1))
                    paramHorAdapter = CommonRowAdapter(ArrayList())
                    adapter = paramHorAdapter
                    paramHorAdapter?.run {
                        data?.clear()
                        paramHorAdapter?.addData(choosedParamsList.map {
                            if (StringUtils.isEmpty(it.unit)) {
                                it.name
                            } else {
                                "${it.name}(${it.unit})"
                            }
                        })
                    }
                }


                // The reply must be valid JSON; JSONObject throws otherwise.
                val jsonObject = JSONObject(json)
                total = jsonObject.optInt("total")
                tvCurrentPage?.text = "${pageNum}/${total}"

                // The next button stays visible only while total is above 20.
                if (total <= 20) {
                    tvNextPage?.visibility = View.GONE
                } else {
                    tvNextPage?.visibility = View.VISIBLE
                }

                // With no records the table is hidden and the observer stops before it reads
                // "results".
                if (total == 0) {
                    //暂无数据
                    llTimeData?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                    emptyLayout?.showEmpty()
                    return@Observer
                } else {
                    llTimeData?.visibility = View.VISIBLE
                    emptyLayout?.visibility = View.GONE
                }


                val results = jsonObject.optJSONArray("results")
                val timeLeftCol = ArrayList<String>()
                results.let {
                    // Each record's "dataTime2" milliseconds become one time string, so row i of
                    // the time column matches row i of the grid.
                    for (i in 0 until it.length()) {
                        timeLeftCol.add(TimeUtils.millis2String(it.getJSONObject(i).optLong("dataTime2")))
                    }
                }
                timeAdapter?.data?.clear()
                timeAdapter?.addData(timeLeftCol)
                timeRecycler?.scrollToPosition(0)


                /*****************************数据列表*****************************/
                dataRecycler?.run {
                    layoutManager = GridLayoutManager(this@HistoryDataFragment.mContext, choosedParamsList.size.coerceAtLeast(1))
                    dataAdapter = CommonRowAdapter(ArrayList())
                    adapter = dataAdapter
                    dataAdapter?.run {
                        data?.clear()

                        val columns = ArrayList<String>()

                        results.let {
                            for (i in 0 until it.length()) {
                                // Cells are added row by row, one per chosen parameter, from the
                                // key "f" plus the code; a missing key gives an empty string. For
                                // example, 2 records and codes A and B give [r0 fA, r0 fB, r1 fA,
                                // r1 fB], which the 2-span grid lays out as 2 rows of 2.
                                choosedParamsList.forEach { codeBean ->
                                    columns.add(results.getJSONObject(i).optString("f${codeBean.code}"))
                                }
                            }
                        }

                        dataAdapter?.addData(columns)
                    }
                    scrollToPosition(0)
                }
            })
        }
    }


    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            // A failure shows the error state when mAdapter holds no rows, and otherwise keeps the
            // view and shows a toast.
            HistoryDataViewModel.HISTORY_DATA_QUERY_FAILED -> {
                if ((mAdapter?.data?.size ?: 0) == 0) {
                    emptyLayout?.showError(errorMsg)
                } else {
                    emptyLayout?.showView()
                    errorMsg.toastFailedMiddle()
                }
            }
            HistoryDataViewModel.HISTORY_DATA_QUERY_EMPTY -> {
                //没数据
                emptyLayout?.showEmpty("暂无数据")
            }
        }
    }

    private fun showSettingsDialog() {
        // Returns early without a context, or before the first code list has set paramBean.
        run {
           if (popView != null) {
                popView?.showDialog()
                return
            }
            val popContext = context ?: return
            val currentType = UserInfoStore.getCurrentDataType()
            val paramBean = paramBean ?: return

            val attachView = HistoryDataSettingsDialog(popContext, startMills, endMills, currentType, paramBean, object : OnHistoryDataSettingsCallback() {
                // Confirming copies the new window and parameters, saves the data type and
                // restarts at page 1; this is the only place where endMills changes.
                override fun onSettingsConfirm(currentDataType: Int, chooseParamList: ArrayList<CodeBean>, startMills: Long, endMills: Long) {
                    this@HistoryDataFragment.startMills = startMills
                    this@HistoryDataFragment.endMills = endMills
                    UserInfoStore.saveCurrentDataType(currentDataType)
                    choosedParamsList.clear()
                    choosedParamsList.addAll(chooseParamList)
                    pageNum = 1
                    tvPrePage?.visibility = View.GONE
                    requestData()
                }
            })
            // popView holds what showDialog returns, so the dialog is reused on the next tap.
            popView = attachView.showDialog()
        }
    }


    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvParamsConfig -> {
                showSettingsDialog()
            }
            //显示图表
            R.id.tvCreateChart -> {
                // The chart needs both a context and a well; it receives the same parameters and
                // window as the table.
                mContext ?: return
                wellBean ?: return
                ChartActivity.jump(mContext!!, wellBean!!, choosedParamsList, startMills, endMills)
            }
        }
    }


    /**
     * Switching wells resets paging and fetches that well's code list; the paramsBean observer
     * then rebuilds the chosen parameters and requests page 1.
     */
    fun onWellChoose(wellBean: WellBean) {
        this.wellBean = wellBean
        tvCurrentWellName?.text = wellBean.name
        pageNum = 1
        tvPrePage?.visibility = View.GONE
        getMViewModel().apply {
            getDataCodeList(wellBean.id, UserInfoStore.getCurrentDataType())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
       }
}
