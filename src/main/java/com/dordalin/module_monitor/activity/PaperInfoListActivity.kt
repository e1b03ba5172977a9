/*
 * Shows a paged, filterable list of daily reports and lets the user open, edit, delete, withdraw
 * or add one. Filter values live in activity fields, are edited in an end-side drawer, and are all
 * passed to the view model's paperInfoList on every requestData call. Lists come back through
 * LiveData observers in observe(), while delete, withdraw and can-add outcomes arrive as state
 * codes in onSuccess and onError. pageNum is shared by these paths: refresh sets it to 1,
 * load-more raises it, a failed query lowers it, and the list observer reads it to choose between
 * replacing and appending rows.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.PaperInfoListAdapter
import com.dordalin.module_monitor.bean.PaperInfoBean
import com.dordalin.module_monitor.listener.OnChooseDeptCallback
import com.dordalin.module_monitor.vm.PaperInfoListViewModel
import com.dordalin.module_monitor.widget.OrgDeptChoosePop
import com.dordalin.module_monitor.widget.TextInfoDetailsPop
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.ext.setTextString
import com.drarerix.lib_base.ext.toastFailedMiddle
import com.drarerix.lib_base.ext.toastSuccessMiddle
import com.drarerix.lib_base.ext.toastTipMiddle
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_refreshlayout.MaterialRefreshListener
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils

/**
 * Screen host whose filter state is kept in private fields and read only when requestData builds a
 * query.
 */
class PaperInfoListActivity : BaseVmActivity<PaperInfoListViewModel>() {

    companion object {
        @JvmStatic
        fun jump(
            context: Context
        ) {
            // No extras are passed, so every filter starts from the defaults declared below.
            context.startActivity(Intent(context, PaperInfoListActivity::class.java))
        }
    }

    /**
     * 1-based page index; page 1 means the next result replaces the adapter's rows instead of
     * being appended.
     */
    private var pageNum: Int = 1

    /**
     * Null until a department is picked in the popup; requestData then sends "" as the department
     * id.
     */
    private var deptBean: DeptBean? = null

    /**
     * Text filters are copied from their EditTexts only on tvConfirm, so typing alone does not
     * change the next query.
     */
    private var fillUserName: String = ""
    private var workDetail: String = ""
    /**
     * Dates are kept in the year-month-day format produced by TimeUtils; the start and end dates
     * must both be empty or both be set before tvConfirm accepts them.
     */
    private var dateRangeStart: String = ""
    private var dateRangeEnd: String = ""
    /**
     * These three hold the codes "0", "1" or "2" picked in the list popups, not the text that is
     * displayed; tvReset puts them back to "".
     */
    private var paperResult: String = ""
    private var subType: String = ""
    private var status: String = ""
    /**
     * Mirror the three checkboxes; onlyMy starts true, matching the checked state that tvReset
     * restores.
     */
    private var queryWarn: Boolean = false
    private var onlyMy: Boolean = true
    private var needMyCheck: Boolean = false

    /**
     * Created in initEvents; null-safe calls below cover any use before that.
     */
    private var mAdapter: PaperInfoListAdapter? = null
    override fun viewModelClass(): Class<PaperInfoListViewModel> =
        PaperInfoListViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.main_paper_info_list_activity

    override fun initEvents() {
        // Writes a process-wide constant, so any code that reads AppConstants.systemType sees "3"
        // once this screen has set up its events.
        AppConstants.systemType = "3"
        findViewById<EmptyLayout>(R.id.emptyLayout)?.run {
            getPullToRefreshView()?.setNestedScrollingEnabled(false)
            mAdapter = PaperInfoListAdapter(arrayListOf())
            mAdapter?.run {
                // Branches on whether the current user wrote the report: the author opens it by
                // workDay alone, while anyone else also passes an extra flag and the report id.
                setOnItemClickListener { adapter, view, position ->
                    val data: PaperInfoBean = adapter.data[position] as PaperInfoBean
                    if (data.fillUserId == UserInfoStore.getUserID()) {
                        AddPaperInfoActivity.jump(
                            this@PaperInfoListActivity,
                            data.workDay,
                            true
                        )
                    } else {
                        AddPaperInfoActivity.jump(
                            this@PaperInfoListActivity,
                            data.workDay,
                            true,
                            true, data.id
                        )
                    }
                }
                // Child views inside a row are told apart by view id; each action works on the
                // row's PaperInfoBean.
                setOnItemChildClickListener { adapter, view, position ->
                    val data: PaperInfoBean = adapter.data[position] as PaperInfoBean
                    when (view.id) {
                        R.id.tvEdit -> {
                            AddPaperInfoActivity.jump(
                                this@PaperInfoListActivity,
                                data.workDay,
                                true
                            )
                        }

                        // Deletion runs only after the confirm dialog; the result returns as
                        // DELETE_PAPER_SUCCESS in onSuccess.
                        R.id.tvDelete -> {
                            CommonDialogUtils.showConfirmDialog(
                                this@PaperInfoListActivity,
                                null, "确定要删除该日报吗？",
                                null, null, false, false, false, false, false, null,
                                {
                                    mViewModel.deletePaper(data)
                                },
                                null
                            )
                        }

                        // The work detail popup opens even when the text is empty, unlike the
                        // remark popup below.
                        R.id.tvWorkDetail -> {
                            TextInfoDetailsPop(
                                this@PaperInfoListActivity,
                                details = data.workDetail ?: ""
                            ).showPopTip()
                        }

                        // The remark popup is skipped when the remark is null or empty.
                        R.id.tvRemarkDetail -> {
                            if (!StringUtils.isEmpty(data.remarkDetail ?: "")) {
                                TextInfoDetailsPop(
                                    this@PaperInfoListActivity,
                                    details = data.remarkDetail ?: ""
                                ).showPopTip()
                            }
                        }

                        // Withdrawal is confirmed first and sends only the report id; success
                        // comes back as WITHDRAW_SUCCESS.
                        R.id.tvCanWithdraw -> {
                            CommonDialogUtils.showConfirmDialog(
                                this@PaperInfoListActivity,
                                null, "确定要撤回该日报？",
                                null, "确定", false, false, false, false, false, null,
                                {
                                    mViewModel.paperInfoWithdraw(data.id)
                                },
                                null
                            )
                        }
                    }
                }
            }
            setAdapter(mAdapter)
            // Retry from the error view reuses the current pageNum rather than resetting it.
            setErrorClickListener {
                requestData()
            }
            setMode(1)
            setOnRefreshListener(object : MaterialRefreshListener {
                override fun onRefresh() {
                    // Pull-to-refresh starts again from page 1, so the observer clears old rows.
                    pageNum = 1
                    requestData()
                }

                override fun onRefreshLoadMore() {
                    // Load-more raises the page before querying; onError lowers it again if the
                    // query fails.
                    pageNum += 1
                    requestData()
                }
            })
        }
        // Checkbox changes update only the fields; nothing is fetched until confirm, reset or
        // refresh.
        findViewById<CheckBox>(R.id.cbQueryWarn)?.apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                queryWarn = isChecked
            }
        }
        findViewById<CheckBox>(R.id.cbOnlyMy)?.apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                onlyMy = isChecked
            }
        }

        findViewById<CheckBox>(R.id.cbNeedMyCheck)?.apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                needMyCheck = isChecked
            }
        }

        // The bus event reloads with the current pageNum instead of resetting it to 1.
        Bus.observeEvent<String>("refresh_paper_info_list_sub", this, Observer {
            requestData()
        })

        // Clicks on these ids are routed to onSingleClick.
        setOnClickListener(
            R.id.tvAddPaperInfo,
            R.id.tvRepairPaperInfo,
            R.id.llFilter,
            R.id.ivClearContent,
            R.id.ivPaperFilter,
            R.id.tvConfirm,
            R.id.tvReset,
            R.id.tvDeptId,
            R.id.tvDateRangeStart,
            R.id.tvDateRangeEnd,
            R.id.tvPaperResult1,
            R.id.tvSubType1,
            R.id.tvStatus1
        )
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-checks today's report; the answer arrives as IS_CAN_ADD and shows or
        // hides the add button.
        mViewModel.isTodayDailyPaper(TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat()))
        // Resetting to page 1 makes a return from AddPaperInfoActivity replace the list rather
        // than append duplicates.
        pageNum = 1
        requestData()
    }

    private fun requestData() {
        // The full-screen loading state appears only for a first-page request while the adapter is
        // empty, so rows already shown stay visible during a refresh.
        if (pageNum == 1) mAdapter?.data?.let {
            if (mAdapter != null && it.size == 0) findViewById<EmptyLayout>(R.id.emptyLayout)?.showLoading()
        }
        // Every filter is sent on every call; a missing department becomes "".
        mViewModel.paperInfoList(
            pageNum,
            fillUserName,
            deptBean?.id ?: "",
            workDetail,
            dateRangeStart,
            dateRangeEnd,
            paperResult,
            subType,
            status,
            queryWarn,
            onlyMy,
            needMyCheck
        )
    }

    override fun observe() {
        mViewModel.apply {
            paperInfoList.observe(this@PaperInfoListActivity, Observer {
                // Page 1 clears the rows first so that refresh results replace them; later pages
                // append.
                if (pageNum == 1) mAdapter?.data?.clear()
                mAdapter?.addData(it)
                val dataSize: Int = mAdapter?.data?.size ?: 0
                if (dataSize == 0)
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showEmpty() else findViewById<EmptyLayout>(
                    R.id.emptyLayout
                )?.showView()
                // A page with fewer than 20 items is treated as the last one. For example, 13
                // items turn load-more off; exactly 20 leave it on, and if the next page then
                // returns 0 items it is turned off.
                if (it.size < 20) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                        ?.setNoMoreData(true)
                } else {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()
                        ?.setNoMoreData(false)
                }
                // Ends whichever refresh or load-more animation started this request.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            })
            // Result of the add button's isCanFillDailyPaper check: either open today's report or
            // show the reason it cannot be filled.
            canFillPaperBean.observe(this@PaperInfoListActivity, Observer {
                if (it.canFill) {
                    AddPaperInfoActivity.jump(
                        this@PaperInfoListActivity, TimeUtils.getNowString(
                            TimeUtils.getYearMonthDayFormat()
                        )
                    )
                } else {
                    toastTipMiddle(it.reason)
                }
            })
            // Fires whenever orgArch delivers departments; the popup is built from the first list
            // only.
            deptList.observe(this@PaperInfoListActivity, Observer {
                showDeptPop(it)
            })
        }
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            PaperInfoListViewModel.DELETE_PAPER_SUCCESS -> {
                // After a delete, the list is refreshed and today's status is checked again, so
                // the add button reappears if today's report was the one deleted.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()?.autoRefresh()
                requestData()
                mViewModel.isTodayDailyPaper(TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat()))
            }

            PaperInfoListViewModel.IS_CAN_ADD -> {
                // The permission arrives as the string "true"; any other message hides the add
                // button.
                if (successMsg == "true") {
                    findViewById<TextView>(R.id.tvAddPaperInfo)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvAddPaperInfo)?.visibility = View.GONE
                }
            }

            PaperInfoListViewModel.WITHDRAW_SUCCESS -> {
                toastSuccessMiddle("撤回成功")
                findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()?.autoRefresh()
            }
        }
    }

    override fun onError(errorState: Int, errorMsg: String) {
        when (errorState) {
            PaperInfoListViewModel.QUERY_FAILED -> {
                // The error page replaces the list only when no rows are shown; otherwise a toast
                // keeps the existing rows visible.
                if (mAdapter != null && mAdapter?.data?.size == 0) {
                    findViewById<EmptyLayout>(R.id.emptyLayout)?.showError(errorMsg)
                } else {
                    toastFailedMiddle(errorMsg)
                }
                // Rolls back the failed page. For example, a load-more from 2 to 3 that fails
                // returns pageNum to 2, so the next load-more asks for 3 again.
                if (pageNum > 1) pageNum -= 1
                findViewById<EmptyLayout>(R.id.emptyLayout)?.onRefreshComplete()
            }
        }
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvAddPaperInfo -> {
                mViewModel.isCanFillDailyPaper(
                    TimeUtils.getNowString(
                        TimeUtils.getYearMonthDayFormat()
                    )
                )
            }

            R.id.tvRepairPaperInfo -> {
                // Passes an empty workDay instead of today's date.
                AddPaperInfoActivity.jump(this, "")

            }

            R.id.ivPaperFilter -> {
                // Opens the filter drawer from the end edge.
                findViewById<DrawerLayout>(R.id.rootLayout)?.openDrawer(GravityCompat.END)
            }

            // The picked label is shown as is, while only the matching code is stored; a text
            // outside the listed cases would leave paperResult unchanged.
            R.id.tvPaperResult1 -> {
                CommonDialogUtils.showCenterListWithCheckPop(
                    this@PaperInfoListActivity,
                    null,
                    arrayOf("合格", "不合格"),
                    -1
                ) { _, text ->
                    when (text) {
                        "合格" -> paperResult = "0"

                        "不合格" -> paperResult = "1"
                    }
                    findViewById<TextView>(R.id.tvPaperResult1)?.text = text
                }
            }

            R.id.tvSubType1 -> {
                CommonDialogUtils.showCenterListWithCheckPop(
                    this@PaperInfoListActivity,
                    null,
                    arrayOf("主动提交", "系统提交"),
                    -1
                ) { _, text ->
                    when (text) {
                        "主动提交" -> subType = "0"

                        "系统提交" -> subType = "1"
                    }
                    findViewById<TextView>(R.id.tvSubType1)?.text = text
                }
            }

            R.id.tvStatus1 -> {
                CommonDialogUtils.showCenterListWithCheckPop(
                    this@PaperInfoListActivity,
                    null,
                    arrayOf("草稿", "已完成", "已撤回"),
                    -1
                ) { _, text ->
                    when (text) {
                        "草稿" -> status = "0"

                        "已完成" -> status = "1"

                        "已撤回" -> status = "2"
                    }
                    findViewById<TextView>(R.id.tvStatus1)?.text = text
                }
            }

            // The picker opens on the date in the label, parsed with the literal pattern
            // "yyyy-MM-dd", or on the current time when the label is still the placeholder or
            // empty.
            R.id.tvDateRangeStart -> {
                val timeStr = findViewById<TextView>(R.id.tvDateRangeStart)?.text?.toString() ?: ""
                TimerPickerUtils.showTimePicker(
                    this@PaperInfoListActivity,
                    { date, v ->
                        dateRangeStart = TimeUtils.date2String(
                            date, TimeUtils.getYearMonthDayFormat()
                        )
                        findViewById<TextView>(R.id.tvDateRangeStart)?.text = dateRangeStart
                    }, TimerPickerUtils.TimeType.YEAR_MONTH_DAY, selectTime = if (
                        "请选择" == timeStr || StringUtils.isEmpty(
                            timeStr
                        )
                    ) TimeUtils.getNowMills() else
                        TimeUtils.string2Millis(
                            timeStr, "yyyy-MM-dd"
                        )
                )
            }

            // Same as the start-date picker, but writes dateRangeEnd.
            R.id.tvDateRangeEnd -> {
                val timeStr = findViewById<TextView>(R.id.tvDateRangeEnd)?.text?.toString() ?: ""
                TimerPickerUtils.showTimePicker(
                    this@PaperInfoListActivity,
                    { date, v ->
                        dateRangeEnd = TimeUtils.date2String(
                            date, TimeUtils.getYearMonthDayFormat()
                        )
                        findViewById<TextView>(R.id.tvDateRangeEnd)?.text = dateRangeEnd
                    }, TimerPickerUtils.TimeType.YEAR_MONTH_DAY, selectTime = if (
                        "请选择" == timeStr || StringUtils.isEmpty(
                            timeStr
                        )
                    ) TimeUtils.getNowMills() else
                        TimeUtils.string2Millis(
                            timeStr, "yyyy-MM-dd"
                        )
                )
            }

            R.id.tvDeptId -> {
                // A cached non-empty department list is reused; a null or empty one triggers
                // orgArch, and its result opens the popup through the deptList observer.
                if (mViewModel.deptList.value != null) mViewModel.deptList.value?.run {
                    if (this.isEmpty()) {
                        mViewModel.orgArch()
                    } else {
                        showDeptPop(this)
                    }
                } else {
                    mViewModel.orgArch()
                }
            }

            // Returns every field and control to its declared default, with onlyMy checked again,
            // then refreshes so the list reflects the cleared filters right away.
            R.id.tvReset -> {
                findViewById<EditText>(R.id.etFillUserName)?.setTextString("")
                fillUserName = ""
                findViewById<TextView>(R.id.tvDeptId)?.text = "请选择"
                deptBean = null
                findViewById<EditText>(R.id.etWorkDetail)?.setTextString("")
                workDetail = ""
                findViewById<TextView>(R.id.tvDateRangeStart)?.text = "请选择"
                dateRangeStart = ""
                findViewById<TextView>(R.id.tvDateRangeEnd)?.text = "请选择"
                dateRangeEnd = ""
                paperResult = ""
                findViewById<TextView>(R.id.tvPaperResult1)?.text = "请选择"
                subType = ""
                findViewById<TextView>(R.id.tvSubType1)?.text = "请选择"
                status = ""
                findViewById<TextView>(R.id.tvStatus1)?.text = "请选择"
                // Setting isChecked also fires the change listeners, which write the same values
                // as the assignments that follow.
                findViewById<CheckBox>(R.id.cbQueryWarn)?.isChecked = false
                queryWarn = false
                findViewById<CheckBox>(R.id.cbOnlyMy)?.isChecked = true
                onlyMy = true
                findViewById<CheckBox>(R.id.cbNeedMyCheck)?.isChecked = false
                needMyCheck = false

                findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()?.autoRefresh()

            }

            // The text filters are read and trimmed here, so edits made without confirming are not
            // used in queries.
            R.id.tvConfirm -> {
                fillUserName =
                    findViewById<EditText>(R.id.etFillUserName)?.text?.toString()?.trim() ?: ""
                workDetail =
                    findViewById<EditText>(R.id.etWorkDetail)?.text?.toString()?.trim() ?: ""
                // Each date check returns early and leaves the drawer open so the user can correct
                // the range.
                if (StringUtils.isEmpty(dateRangeStart) && !StringUtils.isEmpty(dateRangeEnd)) {
                    toastTipMiddle("请选择汇报开始日期")
                    return
                }
                if (!StringUtils.isEmpty(dateRangeStart) && StringUtils.isEmpty(dateRangeEnd)) {
                    toastTipMiddle("请选择汇报结束日期")
                    return
                }
                // Both dates are parsed to milliseconds; a start later than the end is rejected,
                // while equal dates pass.
                if (!StringUtils.isEmpty(dateRangeStart) && !StringUtils.isEmpty(dateRangeEnd) &&
                    TimeUtils.string2Millis(dateRangeStart, TimeUtils.getYearMonthDayFormat()) >
                    TimeUtils.string2Millis(dateRangeEnd, TimeUtils.getYearMonthDayFormat())
                ) {
                    toastTipMiddle("开始日期不能大于结束日期")
                    return
                }
                // The refresh goes through the pull view, which resets pageNum to 1 via onRefresh;
                // the drawer closes only after every check has passed.
                findViewById<EmptyLayout>(R.id.emptyLayout)?.getPullToRefreshView()?.autoRefresh()
                findViewById<DrawerLayout>(R.id.rootLayout)?.closeDrawer(GravityCompat.END)

            }
        }
    }

    /**
     * Built once and then reused, so later calls show the popup with the list it was first given
     * and ignore the new l.
     */
    private var orgDeptPopup: OrgDeptChoosePop? = null
    private fun showDeptPop(l: ArrayList<DeptBean>) {
        if (orgDeptPopup == null) {
            orgDeptPopup =
                OrgDeptChoosePop(
                    this@PaperInfoListActivity,
                    l, object : OnChooseDeptCallback {
                        // The choice updates the field and its label only; the list is not
                        // re-queried until confirm or a refresh.
                        override fun onChooseDept(deptBean: DeptBean) {
                            this@PaperInfoListActivity.deptBean = deptBean
                            findViewById<TextView>(R.id.tvDeptId)?.text = deptBean.label ?: ""
                            orgDeptPopup?.dismiss()
                        }
                    })
        }
        orgDeptPopup?.showPopView()
    }

}
