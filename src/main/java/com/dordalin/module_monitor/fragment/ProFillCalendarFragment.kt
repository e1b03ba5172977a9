/*
 * Shows a month calendar of one user's filled work records, with the selected day's summary and
 * fill entries listed below it. Selecting a day reads the cached dateFillList. Moving into another
 * month calls requestData, which sends currentMonth and currentUserID to the view model. Each
 * dateFillList LiveData result replaces the cache, redraws the day markers through draw, and
 * reapplies whichever day tvCurrentDay shows. A checkbox switches between the logged-in user and a
 * user picked from a project's master user list; those lists arrive through onSuccess, which sets
 * the user and requests again.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.DateFillAdapter
import com.dordalin.module_monitor.bean.DateFillBean
import com.dordalin.module_monitor.bean.FillDetailsBean
import com.dordalin.module_monitor.vm.ProFillCalendarViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import kotlinx.android.synthetic.main.main_fragment_pro_fill_calendar.*

class ProFillCalendarFragment : BaseVMFragment<ProFillCalendarViewModel>() {
    companion object {
        fun newInstance(): ProFillCalendarFragment {
            return ProFillCalendarFragment()
        }
    }

    // Created in initEvents only when recycler exists and mContext is non-null; otherwise it stays
    // null and every adapter call is skipped by the safe calls.
    private var mAdapter: DateFillAdapter? = null
    // Year-month string of the loaded data; set to the current month in initEvents, and compared
    // on each selection so days within the same month reuse the cache.
    private var currentMonth: String = ""
    // User whose fills are requested; starts as the logged-in user and is switched by the
    // checkbox, the user picker and onSuccess.
    private var currentUserID: String = UserInfoStore.getUserID()
    // User last chosen from the master list; while empty, unchecking the checkbox falls back to
    // the first master user.
    private var proUserID: String = ""
    // Local copy of the latest LiveData result, searched by day string when a day is selected.
    private var dateFillList = arrayListOf<DateFillBean>()

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_pro_fill_calendar
    }

    override fun initEvents() {
        calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                calendar?.let {
                    // Formatted with the same year-month-day format as tvCurrentDay, so both
                    // lookups compare the same kind of string.
                    val dateStr = TimeUtils.millis2String(
                        it.timeInMillis,
                        TimeUtils.getYearMonthDayFormat()
                    )
                    tvCurrentDay?.text = dateStr

                    // With an empty cache nothing is cleared here; observe already cleared the day
                    // view when that empty result arrived.
                    if (dateFillList.isNotEmpty()) {
                        // Matches on the exact string from getYearMonthDayFormat, so each day
                        // field must use that same format. If nothing matches, the summary and
                        // list are cleared.
                        val data =
                            dateFillList.firstOrNull { e -> e.day == dateStr }
                        if (data == null) clearDayData()
                        data?.let { d ->
                            val income =
                                if (StringUtils.isEmpty(d.allIncomeAmount)) "" else "产值：${d.allIncomeAmount ?: 0}元"
                            val outcome =
                                if (StringUtils.isEmpty(d.allOutcomeAmount)) "" else "成本：${d.allOutcomeAmount ?: 0}元"

                            tvCurrentDayData?.text = "工时：${d.allWorkHours ?: 0}天   $income   $outcome"

                            // The backing list is emptied and the view notified before addData, so
                            // the new day's fills replace the old ones instead of being appended.
                            mAdapter?.data?.clear()
                            mAdapter?.notifyDataSetChanged()
                            mAdapter?.addData(d.fills ?: arrayListOf())
                        }
                    }


                    // Example: selecting a day in the next month yields a new year-month and
                    // triggers requestData; the lookup above then ran on the previous month's
                    // cache, and observe reapplies the day from tvCurrentDay once the new month
                    // arrives.
                    val month = TimeUtils.millis2String(
                        it.timeInMillis,
                        TimeUtils.getYearMonthFormat()
                    )
                    LogUtils.e("------onCalendarSelect()------$month----------")

                    if (month != currentMonth) {
                        currentMonth = month
                        requestData()
                    }
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }
        })

        // observe reads this label back as the default day, so its format must equal
        // DateFillBean.day.
        tvCurrentDay?.text = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
        currentMonth = TimeUtils.millis2String(
            TimeUtils.getNowMills(),
            TimeUtils.getYearMonthFormat()
        )

        recycler?.let { rv ->
            val context = mContext ?: return
            rv.layoutManager = LinearLayoutManager(context)
            mAdapter = DateFillAdapter(arrayListOf<FillDetailsBean>())
            mAdapter?.setOnItemClickListener { adapter, view, position ->

            }

            mAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (view.id) {
                    R.id.tvFill -> {
                    }
                }
            }
            rv.adapter = mAdapter
        }

        // Clicks on these views are routed to onSingleClick.
        setOnClickListener(R.id.tvProName)
        setOnClickListener(R.id.tvProUser)

        // Unchecked mode needs the master user list: if it is not loaded yet, it is requested for
        // the first project and the get_master_user_list_success branch then selects a user and
        // requests data.
        cbMyFill?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvProName?.visibility = View.GONE
                tvProUser?.visibility = View.GONE

                currentUserID = UserInfoStore.getUserID()
                requestData()
            } else {
                tvProName?.visibility = View.VISIBLE
                tvProUser?.visibility = View.VISIBLE

                if (mViewModel.masterUserList.isEmpty()) {
                    mViewModel.masterUserList(mViewModel.proList[0].id)
                } else {
                    currentUserID =
                        if (StringUtils.isEmpty(proUserID)) mViewModel.masterUserList[0].userId else proUserID
                    requestData()
                }
            }
        }
        // The project list feeds the project picker; its result arrives as success state 0.
        mViewModel.myProList()
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvProName -> {
                mContext?.let {
                    // The chosen position is kept in proCheckPos so the dialog shows it checked
                    // next time; loading the project's master users makes onSuccess switch to that
                    // project's first user and reload.
                    CommonDialogUtils.showCenterListWithCheckPop(
                        it,
                        "请选择",
                        mViewModel.proList.map { e -> e.projectName }.toTypedArray(),
                        proCheckPos
                    ) { pos, text ->
                        proCheckPos = pos
                        tvProName?.text = mViewModel.proList[pos].projectName
                        mViewModel.masterUserList(mViewModel.proList[pos].id)
                    }
                }
            }
            R.id.tvProUser -> {
                mContext?.let {
                    // Storing the pick in proUserID lets unchecking the checkbox later return to
                    // this user instead of the first one.
                    CommonDialogUtils.showCenterListWithCheckPop(
                        it,
                        "请选择",
                        mViewModel.masterUserList.map { e -> e.userName }.toTypedArray(),
                        masterUserCheckPos
                    ) { pos, text ->
                        masterUserCheckPos = pos
                        tvProUser?.text = mViewModel.masterUserList[pos].userName

                        proUserID = mViewModel.masterUserList[pos].userId
                        currentUserID = proUserID

                        requestData()
                    }
                }
            }
        }
    }

    // First load uses whatever month and user are set at that moment.
    override fun lazyLoadData() {
        requestData()
    }

    // Both start at -1 before any pick and are passed to the dialogs as the checked position.
    private var proCheckPos = -1
    private var masterUserCheckPos = -1

    override fun observe() {
        mViewModel.dateFillList.observe(this) { list ->
            dateFillList.clear()
            dateFillList.addAll(list)
            // An empty result clears the previous marks and the day's summary and list.
            draw()
            if (dateFillList.isEmpty()) {
                clearDayData()
            }

            if (dateFillList.isNotEmpty()) {
                // 默认日期
                 val dateStr = tvCurrentDay?.text?.toString()?.trim() ?: ""
                val data = dateFillList.firstOrNull { e -> e.day == dateStr }
                if (data == null) clearDayData()
                data?.let { d ->

                    val income =
                        if (StringUtils.isEmpty(d.allIncomeAmount)) "" else "产值：${d.allIncomeAmount ?: 0}元"
                    val outcome =
                        if (StringUtils.isEmpty(d.allOutcomeAmount)) "" else "成本：${d.allOutcomeAmount ?: 0}元"

                    tvCurrentDayData?.text = "工时：${d.allWorkHours ?: 0}天   $income   $outcome"

                    mAdapter?.data?.clear()
                    mAdapter?.notifyDataSetChanged()
                    mAdapter?.addData(d.fills ?: arrayListOf())
                }
            }
        }
    }

    // Keyed by Calendar.toString(), the key setSchemeDate uses to find a day's markers.
    private val map = HashMap<String, Calendar>()

    /*
    绘制补报工和异常
     */
    private fun draw() {
        map.clear()
        for (date in dateFillList) {
            // Today's date is skipped, so its cell gets no marker even when data exists for it.
            if (TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat()) == date.day) {
                continue
            }

            // Expects day as dash-separated numeric year, month and day; other shapes make split
            // or toInt fail.
            val dateParts = date.day.split("-")
            val year = dateParts[0].toInt()
            val month = dateParts[1].toInt()
            val day = dateParts[2].toInt()

            val color = ColorUtils.getColor(R.color.color_red)
            // Null hours count as 0. Example: allWorkHours "0.5" and reportableHours "1" give 0.5
            // < 1, so the marker text is set; "1" against "1" leaves it empty.
            val isUnderReported = ((date.allWorkHours?.toDouble() ?: 0.0) < (date.reportableHours?.toDouble() ?: 0.0))
            val text = if (isUnderReported) "异" else ""

            val calendar = getSchemeCalendar(year, month, day, color, text, date)
            // The map is cleared at the start of each draw, so only the loaded data is marked. A
            // reload for the same day replaces that day's entry under the same key.
            map[calendar.toString()] = calendar
        }

        calendarView?.setSchemeDate(map)
    }

    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String,
        date: DateFillBean,
    ): Calendar {
        // Base scheme color and text come from draw; up to three colored sub-schemes are added
        // below.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text

        /*
        蓝色（计划时间-总工时）、
        黄色（产值）
        绿色（成本）
         */

        if (!StringUtils.isEmpty(date.allWorkHours) && (date.allWorkHours?.toDouble() ?: 0.0) > 0) {
            calendar.addScheme(ColorUtils.getColor(R.color.color_6ec1e7), "")
        }

        if (!StringUtils.isEmpty(date.allIncomeAmount) && (date.allIncomeAmount?.toDouble() ?: 0.0) > 0) {
            calendar.addScheme(ColorUtils.getColor(R.color.color_yellow), "")
        }

        if (!StringUtils.isEmpty(date.allOutcomeAmount) && (date.allOutcomeAmount?.toDouble() ?: 0.0) > 0) {
            calendar.addScheme(ColorUtils.getColor(R.color.color_shenpizhong), "")
        }
        return calendar
    }

    override fun onSuccess(successState: Int, successMsg: String) {
        when (successState) {
            ProFillCalendarViewModel.get_pro_list_success -> {
                // Both branches reset to the logged-in user and request data; only the non-empty
                // branch shows the first project's name.
                if (mViewModel.proList.isNotEmpty()) {
                    llFilter?.visibility = View.GONE
                    tvProName?.text = mViewModel.proList[0].projectName

                    currentUserID = UserInfoStore.getUserID()
                    requestData()
                } else {
                    llFilter?.visibility = View.GONE
                    currentUserID = UserInfoStore.getUserID()
                    requestData()
                }
            }
            ProFillCalendarViewModel.get_master_user_list_success -> {
                // Defaults to the first master user, so the list must be non-empty when this state
                // arrives.
                tvProUser?.text = mViewModel.masterUserList[0].userName
                proUserID = mViewModel.masterUserList[0].userId
                currentUserID = proUserID
                requestData()
            }
        }
    }

    private fun requestData() {
        // Single fetch point; its result arrives through the dateFillList LiveData handled in
        // observe.
        mViewModel.proFillingCalendar(currentMonth, currentUserID)
    }

    private fun clearDayData() {
        // Clears only the summary text and list; calendar markers are left as drawn.
        tvCurrentDayData?.text = ""
        mAdapter?.data?.clear()
        mAdapter?.notifyDataSetChanged()
    }

    // Tells the base fragment which view model class to create for mViewModel.
    override fun viewModelClass(): Class<ProFillCalendarViewModel> {
        return ProFillCalendarViewModel::class.java
    }
}
