/*
 * Drives a monthly attendance calendar screen: a CalendarView whose days are marked from a JSON
 * date-to-code map, plus a detail panel for the selected day showing clock-in and clock-out times
 * and status, the shift, out, leave and trip lists, and the month's totals. Data flows one way:
 * initEvents and the calendar select listener call CalendarViewModel request methods, and
 * observe() reacts to its LiveData by updating views and the shared fields clickMills, restList,
 * processBean and signAddress. The fill-record buttons depend on that shared state. restList and
 * clickMills must already hold the selected day's values when the attendance list arrives, or the
 * buttons are shown or hidden for the wrong day. Tapping a fill button opens a workflow web page
 * whose URL is built from a cached or freshly fetched process bean and the selected date.
 */
package com.dordalin.module_monitor.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.CalendarView
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.LeaveRecordAdapter
import com.dordalin.module_monitor.adapter.OutRecordAdapter
import com.dordalin.module_monitor.adapter.TripRecordAdapter
import com.dordalin.module_monitor.vm.CalendarViewModel
import com.drarerix.lib_base.base.BaseVMFragment
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.JsonUtils
import com.drarerix.lib_utils.util.LogUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.lib_xpopup.DragPhotoViewUtils

import org.json.JSONObject

class CalendarFragment : BaseVMFragment<CalendarViewModel>() {

    /**
     * Created in initEvents; stays null if the RecyclerView is not found, and every later use is
     * null-safe, so the list then silently does nothing.
     */
    private var outRecordAdapter: OutRecordAdapter? = null
    private var leaveRecordAdapter: LeaveRecordAdapter? = null
    private var tripRecordAdapter: TripRecordAdapter? = null
    /**
     * Day markers handed to CalendarView.setSchemeDate, keyed by each marker's toString(). Entries
     * are only ever added or replaced, never removed, so marks from months loaded earlier stay on
     * the calendar.
     */
    private val map = HashMap<String, com.haibin.calendarview.Calendar>()
    /**
     * Time of the selected day, compared against midnight to decide whether a day is in the past
     * and may get a fill-record button; it starts at the current moment.
     */
    private var clickMills = TimeUtils.getNowMills()
    /**
     * Selected day as a year-month-day string, sent as fillDate in the workflow URL; a fill button
     * tap is ignored while it is empty.
     */
    private var clickDate = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
    /**
     * Process definition cached from the first getProcessBean response and reused for later fill
     * taps. Nothing shown here ever resets it.
     */
    private var processBean: NewProcessBean? = null
    /**
     * Dates from getAllRestByMonth, in the same year-month-day format as clickMills is formatted
     * with; a selected day found here gets no clock-out (or combined) fill button.
     */
    private val restList = ArrayList<String>()
    /**
     * Start of the current day in the device's default time zone, computed once when the fragment
     * is created. A selected day counts as past only if its millis are below this value.
     */
    private val midnight = java.util.Calendar.getInstance().apply {
        this[java.util.Calendar.HOUR_OF_DAY] = 0
        this[java.util.Calendar.MINUTE] = 0
        this[java.util.Calendar.SECOND] = 0
        this[java.util.Calendar.MILLISECOND] = 0
    }
    /**
     * Address from the month's sign record; a non-empty value shows the sign entry and is what a
     * tap on it displays.
     */
    private var signAddress = ""

    /**
     * Wires the three record lists and the calendar listener first, then loads today's detail,
     * this month's statistics, rest days and calendar marks, and finally registers the click
     * targets handled in onSingleClick.
     */
    override fun initEvents() {

        view?.findViewById<RecyclerView>(R.id.rvOutRecord)?.run {
            layoutManager = LinearLayoutManager(mContext)
            outRecordAdapter = OutRecordAdapter(mutableListOf())
            adapter = outRecordAdapter
        }
        view?.findViewById<RecyclerView>(R.id.rvLeaveRecord)?.run {
            layoutManager = LinearLayoutManager(mContext)
            leaveRecordAdapter = LeaveRecordAdapter(mutableListOf())
            adapter = leaveRecordAdapter
        }
        view?.findViewById<RecyclerView>(R.id.rvTripRecord)?.run {
            layoutManager = LinearLayoutManager(mContext)
            tripRecordAdapter = TripRecordAdapter(mutableListOf())
            adapter = tripRecordAdapter
        }
        // Selecting a day always refreshes the detail panel. Month-level data is reloaded only
        // when isClick is false, not on a plain tap within the month already loaded.
        view?.findViewById<CalendarView>(R.id.calendarView)
            ?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                    LogUtils.e("---------onCalendarOutOfRange()----------------")
                }

                override fun onCalendarSelect(
                    calendar: com.haibin.calendarview.Calendar?,
                    isClick: Boolean
                ) {
                    // A null calendar leaves clickMills at 0, which is below midnight, so any
                    // missing-clock branch treats the day as past.
                    clickMills = calendar?.timeInMillis ?: 0
                    calendar?.run {
                        clickDate =
                            TimeUtils.millis2String(timeInMillis, TimeUtils.getYearMonthDayFormat())
                        view?.findViewById<TextView>(R.id.tvCurrentDay)?.run {
                            text = TimeUtils.millis2String(
                                timeInMillis,
                                TimeUtils.getYearMonthDayFormat()
                            )
                        }
                        // The month key for all four month requests is the selected day formatted
                        // as "yyyy-MM". signRecord receives the user ID with that month string
                        // appended directly, with no separator.
                        if (!isClick) {
                            mViewModel.signRecord(
                                UserInfoStore.getUserID() + TimeUtils.millis2String(
                                    timeInMillis,
                                    "yyyy-MM"
                                )
                            )
                            statistic(TimeUtils.millis2String(timeInMillis, "yyyy-MM"))
                            mViewModel.getUserAttendRecordByMonth(
                                TimeUtils.millis2String(
                                    timeInMillis,
                                    "yyyy-MM"
                                )
                            )
                            mViewModel.getAllRestByMonth(
                                TimeUtils.millis2String(
                                    timeInMillis,
                                    "yyyy-MM"
                                )
                            )
                        }

                        // Status labels are hidden up front so a label from the previous day
                        // cannot remain while the new attendance list is loading; the attendance
                        // observer shows them again as needed.
                        view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                            visibility = View.GONE
                        }
                        view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                            visibility = View.GONE
                        }

                        // Loads the selected day's detail through the same path used for today's
                        // view at startup.
                        todayAttendanceList(
                            TimeUtils.millis2String(
                                timeInMillis,
                                TimeUtils.getYearMonthDayFormat()
                            )
                        )
                        LogUtils.e(
                            "-----" + TimeUtils.millis2String(timeInMillis) + "--" + this + "---onCalendarSelect()---isClick=" + isClick + "----" + year + "---" + month + "--" + day + "---------"
                        )
                    }
                }
            })
        // Startup load for today. It mirrors the non-tap branch of onCalendarSelect except that no
        // sign record is requested here.
        val nowString = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
        todayAttendanceList(nowString)
        statistic(TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy-MM"))
        view?.findViewById<TextView>(R.id.tvCurrentDay)?.run {
            text = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
        }
        mViewModel.getAllRestByMonth(TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy-MM"))
        mViewModel.getUserAttendRecordByMonth(TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy-MM"))
        setOnClickListener(
            R.id.tvOnClockFillRecord,
            R.id.llAttendanceSign,
            R.id.tvOutClockFillRecord
        )
    }


    /**
     * Fires five independent ViewModel requests for one day, all keyed by the same year-month-day
     * string. Each result comes back through its own LiveData observer in observe(), in no fixed
     * order.
     */
    private fun todayAttendanceList(intoTime: String) {
        mViewModel.attendanceList(intoTime)
        mViewModel.getAttendClassesByUser(intoTime)
        mViewModel.outRecord(intoTime)
        mViewModel.leaveRecord(intoTime)
        mViewModel.tripRecord(intoTime)
    }

    private fun statistic(month: String) {
        mViewModel.statistic(month)
    }

    /**
     * Registers one observer per ViewModel LiveData. Each observer rewrites only its own views, so
     * results may arrive in any order, except that the fill-button checks read clickMills and
     * restList as they are at that moment.
     */
    override fun observe() {
        mViewModel.attendanceList.observe(this) {
            // Both fill buttons are hidden first; the branches below re-show only those that
            // apply, so a button never carries over from a previously selected day.
            view?.findViewById<TextView>(R.id.tvOnClockFillRecord)?.run {
                visibility = View.GONE
            }
            view?.findViewById<TextView>(R.id.tvOutClockFillRecord)?.run {
                visibility = View.GONE
            }
            // attendKind "1" is the clock-in record and "2" the clock-out record. find takes the
            // first match, so duplicates of a kind after the first are ignored.
            if (it.isNotEmpty()) {
                val onClock = it.find { attendanceBean ->
                    attendanceBean.attendKind == "1"
                }
                if (onClock != null) {
                    view?.findViewById<TextView>(R.id.tvOnClockTime)?.run {
                        // Shows the clock time, with a suffix added when areaOutside is "Y"; only
                        // "Y" triggers it.
                        text = "打卡时间：" + onClock.attendTime + if (onClock.areaOutside == "Y") "(外勤)" else ""
                    }
                    // attendStatus "1" and any unknown code hide the label. Status "5" appends
                    // errMinutes to its label; the other codes show fixed text.
                    when (onClock.attendStatus) {
                        "1" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.GONE
                            }
                        }
                        "2" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.VISIBLE
                                text = "出差"
                            }
                        }
                        "3" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.VISIBLE
                                text = "外出"
                            }
                        }
                        "4" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.VISIBLE
                                text = "请假"
                            }
                        }
                        "5" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.VISIBLE
                                text = "迟到" + onClock.errMinutes + "分钟"
                            }
                        }
                        "6" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.VISIBLE
                                text = "旷工"
                            }
                        }
                        "7" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.VISIBLE
                                text = "早退"
                            }
                        }
                        "8" -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.VISIBLE
                                text = "缺卡"
                            }
                        }
                        else -> {
                            view?.findViewById<TextView>(R.id.tvOnClockState)?.run {
                                visibility = View.GONE
                            }
                        }
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tvOnClockTime)?.run {
                        text = "打卡时间：--"
                    }
                    // No clock-in record: the button appears only for days before today. Unlike
                    // clock-out, this check does not consult restList.
                    if (clickMills < midnight.timeInMillis) {
                        view?.findViewById<TextView>(R.id.tvOnClockFillRecord)?.run {
                            visibility = View.VISIBLE
                        }
                    }
                }
                // Clock-out is handled independently of clock-in, so a day can show a record for
                // one and a fill button for the other.
                val offClock = it.find { attendanceBean ->
                    attendanceBean.attendKind == "2"
                }
                if (offClock != null) {
                    view?.findViewById<TextView>(R.id.tvOutClockTime)?.run {
                        text = "打卡时间：" + offClock.attendTime + if (offClock.areaOutside == "Y") "(外勤)" else ""
                    }
                    // Same code table as clock-in, except that here both "5" and "7" append
                    // errMinutes, and "8" also shows the clock-out fill button even though a
                    // record exists.
                    when (offClock.attendStatus) {
                        "1" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.GONE
                            }
                        }
                        "2" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.VISIBLE
                                text = "出差"
                            }
                        }
                        "3" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.VISIBLE
                                text = "外出"
                            }
                        }
                        "4" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.VISIBLE
                                text = "请假"
                            }
                        }
                        "5" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.VISIBLE
                                text = "迟到" + offClock.errMinutes + "分钟"
                            }

                        }
                        "6" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.VISIBLE
                                text = "旷工"
                            }
                        }
                        "7" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.VISIBLE
                                text = "早退" + offClock.errMinutes + "分钟"
                            }
                        }
                        "8" -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.VISIBLE
                                text = "缺卡"
                            }
                            view?.findViewById<TextView>(R.id.tvOutClockFillRecord)?.run {
                                visibility = View.VISIBLE
                            }
                        }
                        else -> {
                            view?.findViewById<TextView>(R.id.tvOutClockTimeState)?.run {
                                visibility = View.GONE
                            }
                        }
                    }
                } else {
                    view?.findViewById<TextView>(R.id.tvOutClockTime)?.run {
                        text = "打卡时间：--"
                    }
                    // Example: selecting yesterday gives clickMills below midnight; if yesterday's
                    // formatted date is not in restList, the fill button is shown, while selecting
                    // today or a later day never shows it.
                    if (clickMills < midnight.timeInMillis && !restList.contains(
                            TimeUtils.millis2String(
                                clickMills,
                                TimeUtils.getYearMonthDayFormat()
                            )
                        )
                    ) {
                        view?.findViewById<TextView>(R.id.tvOutClockFillRecord)?.run {
                            visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                // An empty list means no records at all, so both times show the placeholder and,
                // for a past non-rest day, both fill buttons appear.
                view?.findViewById<TextView>(R.id.tvOnClockTime)?.run {
                    text = "打卡时间：--"
                }
                view?.findViewById<TextView>(R.id.tvOutClockTime)?.run {
                    text = "打卡时间：--"
                }
                if (clickMills < midnight.timeInMillis && !restList.contains(
                        TimeUtils.millis2String(
                            clickMills,
                            TimeUtils.getYearMonthDayFormat()
                        )
                    )
                ) {
                    view?.findViewById<TextView>(R.id.tvOnClockFillRecord)?.run {
                        visibility = View.VISIBLE
                    }
                    view?.findViewById<TextView>(R.id.tvOutClockFillRecord)?.run {
                        visibility = View.VISIBLE
                    }
                }
            }
        }
        // The three record lists follow one pattern: a non-empty result replaces the adapter's
        // contents and shows the list. An empty result only hides the list and leaves the old
        // items in the adapter.
        mViewModel.outRecordList.observe(this) {
            if (it.isNotEmpty()) {
                view?.findViewById<RecyclerView>(R.id.rvOutRecord)?.run {
                    visibility = View.VISIBLE
                }
                // Clearing before addData makes the update a replacement rather than an append of
                // the new day's items onto the old day's.
                outRecordAdapter?.data?.clear()
                outRecordAdapter?.addData(it)
            } else {
                view?.findViewById<RecyclerView>(R.id.rvOutRecord)?.run {
                    visibility = View.GONE
                }
            }
        }
        mViewModel.leaveRecordList.observe(this) {
            if (it.isNotEmpty()) {
                view?.findViewById<RecyclerView>(R.id.rvLeaveRecord)?.run {
                    visibility = View.VISIBLE
                }
                leaveRecordAdapter?.data?.clear()
                leaveRecordAdapter?.addData(it)
            } else {
                view?.findViewById<RecyclerView>(R.id.rvLeaveRecord)?.run {
                    visibility = View.GONE
                }
            }
        }
        mViewModel.tripRecordList.observe(this) {
            if (it.isNotEmpty()) {
                view?.findViewById<RecyclerView>(R.id.rvTripRecord)?.run {
                    visibility = View.VISIBLE
                }
                tripRecordAdapter?.data?.clear()
                tripRecordAdapter?.addData(it)
            } else {
                view?.findViewById<RecyclerView>(R.id.rvTripRecord)?.run {
                    visibility = View.GONE
                }
            }
        }
        // Monthly totals, each written as its plain number string; the bean field names differ
        // from some view IDs, for example noWorkNum goes to tvAbsentNum.
        mViewModel.staticBean.observe(this) {
            view?.findViewById<TextView>(R.id.tvMonthLate)?.run {
                text = it.lateNum.toString()
            }
            view?.findViewById<TextView>(R.id.tvLeaveEarlyNum)?.run {
                text = it.earlyNum.toString()
            }
            view?.findViewById<TextView>(R.id.tvNoAttendNum)?.run {
                text = it.noAttendNum.toString()
            }
            view?.findViewById<TextView>(R.id.tvAbsentNum)?.run {
                text = it.noWorkNum.toString()
            }
            view?.findViewById<TextView>(R.id.tvLeaveOrOutNum)?.run {
                text = it.leaveOrOutNum.toString()
            }
            view?.findViewById<TextView>(R.id.tvNoWorkdayNum)?.run {
                text = it.noWorkdayNum.toString()
            }
        }
        // A getProcessBean response both fills the cache and opens the workflow at once, using the
        // kind carried on the response bean rather than the button that was tapped.
        mViewModel.processBean.observe(this) {
            processBean = it
            jumpToFillRecord(it, it.kind)
        }
        // An empty or null shift name hides the whole shift block; otherwise a null start or end
        // time shows "--" on that side of the range.
        mViewModel.attendClassesBean.observe(this) {
            if (!StringUtils.isEmpty(it.name)) {
                view?.findViewById<LinearLayout>(R.id.llAttendClassesName)?.run {
                    visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.tvAttendClassesName)?.run {
                    text = it.name ?: "--"
                }
                view?.findViewById<TextView>(R.id.tvWorkTimeAfterTime)?.run {
                    text = (it.workTime ?: "--") + " - " + (it.afterTime ?: "--")
                }
            } else {
                view?.findViewById<LinearLayout>(R.id.llAttendClassesName)?.run {
                    visibility = View.GONE
                }
            }
        }
        // Expects a JSON object whose keys are dates split by "-" into year, month and day
        // numbers, and whose values are per-day status codes. A key without three numeric parts
        // would throw here.
        mViewModel.attendRecord.observe(this) {
            val json = JSONObject(it)
            JsonUtils.getAllKey(json).forEach { date ->
                val value = json.optString(date)
                // Code "0" days get no marker. Because map is never cleared, a day that changes to
                // "0" keeps any marker added earlier.
                if (value != "0") {
                    val dateParts = date.split("-")
                    val year = dateParts[0].toInt()
                    val month = dateParts[1].toInt()
                    val day = dateParts[2].toInt()
                    // Codes "1" to "3" and any unknown code share one color. Code "9" yields 0,
                    // which getSchemeCalendar treats as "no custom color".
                    val schemeColor: Int = when (value) {
                        "1" -> {
                            ColorUtils.getColor(R.color.black20)
                        }
                        "2" -> {
                            ColorUtils.getColor(R.color.black20)
                        }
                        "3" -> {
                            ColorUtils.getColor(R.color.black20)
                        }
                        "4" -> {
                            ColorUtils.getColor(R.color.color_green)
                        }
                        "5" -> {
                            ColorUtils.getColor(R.color.color_6ec1e7)
                        }
                        "6" -> {
                            ColorUtils.getColor(R.color.color_yellow)
                        }
                        "7" -> {
                            ColorUtils.getColor(R.color.color_red)
                        }
                        "8" -> {
                            ColorUtils.getColor(R.color.color_fc6969)
                        }
                        "9" -> {
                            0
                        }
                        else -> {
                            ColorUtils.getColor(R.color.black20)
                        }
                    }
                    // Each code gets a one-character label; "9" gives a single space and unknown
                    // codes an empty string, while the marker is still created for them.
                    val schemeText: String = when (value) {
                        "1" -> {
                            "外"
                        }
                        "2" -> {
                            "差"
                        }
                        "3" -> {
                            "出"
                        }
                        "4" -> {
                            "假"
                        }
                        "5" -> {
                            "迟"
                        }
                        "6" -> {
                            "旷"
                        }
                        "7" -> {
                            "退"
                        }
                        "8" -> {
                            "缺"
                        }
                        "9" -> {
                            " "
                        }
                        else -> {
                            ""
                        }
                    }
                    val schemeCalendar = getSchemeCalendar(
                        year,
                        month,
                        day,
                        schemeColor,
                        schemeText
                    )
                    // Adding to the shared map and then passing the whole map replaces every
                    // marker on the calendar, not only this month's.
                    map[schemeCalendar.toString()] = schemeCalendar
                }
            }
            view?.findViewById<CalendarView>(R.id.calendarView)?.setSchemeDate(map)
        }
        // Replaced wholesale on each response, so only the most recently loaded month's rest days
        // are checked.
        mViewModel.restList.observe(this) {
            restList.clear()
            restList.addAll(it)
        }
        // Reads signAddress from the sign-record JSON, defaulting to empty; an empty value hides
        // the sign entry, which also makes its click handler return early.
        mViewModel.signRecordStr.observe(this) {
            val address = JsonUtils.getString(it, "signAddress", "")
            if (!StringUtils.isEmpty(address)) {
                view?.findViewById<LinearLayout>(R.id.llAttendanceSign)?.run {
                    visibility = View.VISIBLE
                }
            } else {
                view?.findViewById<LinearLayout>(R.id.llAttendanceSign)?.run {
                    visibility = View.GONE
                }
            }
            signAddress = address
        }
    }

    override fun viewModelClass() = CalendarViewModel::class.java

    override fun getLayoutResId() = R.layout.main_calendar_fragment

    /**
     * Builds a CalendarView marker for one day. The month value is stored as given, so callers
     * pass it 1-based, as parsed from the date key.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int, text: String
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // With color 0 the schemeColor is left unset, so the view falls back to its default marker
        // color.
        if (color != 0) {
            calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        }
        calendar.scheme = text
        return calendar
    }

    /**
     * Both fill buttons need a selected date. With a cached process bean they open the workflow
     * directly with an explicit kind; otherwise they request the bean and let the processBean
     * observer open it.
     */
    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.tvOnClockFillRecord -> {
                if (StringUtils.isEmpty(clickDate)) {
                    return
                }
                if (processBean != null) {
                    jumpToFillRecord(processBean!!, "1")
                } else {
                    // The "1" passed here is used only for the request; the jump that follows uses
                    // whatever kind the returned bean carries.
                    mViewModel.getProcessBean("1")
                }
            }
            R.id.tvOutClockFillRecord -> {
                if (StringUtils.isEmpty(clickDate)) {
                    return
                }
                if (processBean != null) {
                    jumpToFillRecord(processBean!!, "2")
                } else {
                    mViewModel.getProcessBean("2")
                }
            }
            R.id.llAttendanceSign -> {
                // No address means the sign entry is hidden, so this return only guards a tap that
                // happens before a sign record arrives.
                if (StringUtils.isEmpty(signAddress)) {
                    return
                }
                mContext?.let {
                    // bgColor -1 is the color int 0xFFFFFFFF, opaque white.
                    DragPhotoViewUtils.showSingleDragPhotoView(
                        it, null, signAddress, bgColor = -1
                    )
                }
            }
        }
    }

    /**
     * kind "1" (clock-in) presets 08:30:00 and kind "2" (clock-out) 18:00:00; any other kind sends
     * an empty fillTime.
     */
    private fun jumpToFillRecord(bean: NewProcessBean, kind: String) {
        val fillTime = when (kind) {
            "1" -> "08:30:00"
            "2" -> "18:00:00"
            else -> ""
        }
        // Nothing opens if the context is gone. Otherwise the URL combines the bean's definitionId
        // and deploymentId with the session ID from UserInfoStore, the selected clickDate, kind
        // and fillTime, and the page title is the process name.
        WebActivity.jump(
            mContext ?: return,
            webUrl = HttpConstants.h5_base_url + "workflow?definitionId=${bean.definitionId}&deploymentId=${bean.deploymentId}&system=10&userToken=${UserInfoStore.getSessionID()}&fillDate=${clickDate}&attendKind=${kind}&fillTime=${fillTime}",
            webTitle = bean.processName
        )
    }
}
