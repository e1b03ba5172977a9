/*
 * Shows one employee's attendance for a single examine cycle month: a calendar locked to that
 * month, that day's on-duty and off-duty punches with status labels, the day's shift times, outing
 * and leave lists, and the month's totals. The JudgeSignBean passed in through jump supplies the
 * cycle in year-month form, and every request to AttendanceConfirmViewModel is keyed by that cycle
 * or by a year-month-day string built from it. initEvents starts the requests for the first day of
 * the month and for the whole month, and each day tapped on the calendar starts them again for
 * that day. Results come back through the LiveData observers registered in observe, which write
 * straight into the views. Tapping the sign tip opens the signature screen, and a success message
 * on the bus closes this screen.
 */
package com.dordalin.module_monitor.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.LeaveRecordAdapter
import com.dordalin.module_monitor.adapter.OutRecordAdapter
import com.dordalin.module_monitor.bean.JudgeSignBean
import com.dordalin.module_monitor.vm.AttendanceConfirmViewModel
import com.drarerix.lib_base.base.BaseVmActivity
import com.drarerix.lib_base.utils.Bus
import com.drarerix.lib_utils.util.ColorUtils
import com.drarerix.lib_utils.util.JsonUtils
import com.drarerix.lib_utils.util.StringUtils
import com.drarerix.lib_utils.util.TimeUtils
import com.drarerix.permission.CommonRequestPermissionUtils
import org.json.JSONObject

/**
 * 考勤确认
 */
class AttendanceConfirmActivity : BaseVmActivity<AttendanceConfirmViewModel>() {
    /**
     * Intent key under which jump stores the JudgeSignBean and initEvents reads it back as a
     * Serializable.
     */
    companion object {
        const val JUDGE_SIGN_BEAN = "judge_sign_bean"

        @JvmStatic
        fun jump(context: Context, judgeSignBean: JudgeSignBean) {
            val intent = Intent(context, AttendanceConfirmActivity::class.java)
            intent.putExtra(JUDGE_SIGN_BEAN, judgeSignBean)
            context.startActivity(intent)
        }
    }


    /**
     * Null when the screen was started without the extra, and every later use falls back to "" in
     * that case.
     */
    private var judgeSignBean: JudgeSignBean? = null

    private var outRecordAdapter: OutRecordAdapter? = null
    private var leaveRecordAdapter: LeaveRecordAdapter? = null
    /**
     * Calendar markers built from attendRecord, keyed by each marker's string form; it is never
     * cleared, so a day left out of a later payload keeps its earlier marker.
     */
    private val map: HashMap<String, Calendar> = HashMap()
    /**
     * Millis of the last selected calendar day; it starts at the current time and becomes 0 if the
     * library reports a null selection.
     */
    private var clickMills = TimeUtils.getNowMills()
    /**
     * Last selected day as year-month-day text, which is also what tvCurrentDay shows after a tap.
     */
    private var clickDate = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
    /**
     * Copy of the latest rest-day list from the ViewModel; it is replaced on each emission, never
     * added to.
     */
    private val restList: ArrayList<String> = ArrayList()

    override fun getLayoutResId(): Int = R.layout.activity_confirm_attendance

    override fun initEvents() {
        // If the extra is missing or has another type, the safe cast leaves the bean null rather
        // than throwing.
        judgeSignBean = intent?.getSerializableExtra(JUDGE_SIGN_BEAN) as JudgeSignBean?

        findViewById<RecyclerView>(R.id.rvOutRecord)?.apply {
            layoutManager = LinearLayoutManager(this@AttendanceConfirmActivity)
            outRecordAdapter = OutRecordAdapter(arrayListOf())
            adapter = outRecordAdapter
        }
        findViewById<RecyclerView>(R.id.rvLeaveRecord)?.apply {
            layoutManager = LinearLayoutManager(this@AttendanceConfirmActivity)
            leaveRecordAdapter = LeaveRecordAdapter(arrayListOf())
            adapter = leaveRecordAdapter
        }
        // Month swiping is turned off, so the calendar stays on the cycle month that it is
        // scrolled to below.
        findViewById<CalendarView>(R.id.calendarView)?.setMonthViewScrollable(false)
        val examineCycle = judgeSignBean?.examineCycle ?: ""
        // The cycle must look like "yyyy-MM": splitting on "-" gives the year at index 0 and the
        // month at index 1, and toInt turns a month of "07" into 7.
        val year = examineCycle.split("-")[0]
        val month = examineCycle.split("-")[1]
        // Jumps to day 1 of the cycle month; in this library the last argument turns off the
        // smooth-scroll animation.
        findViewById<CalendarView>(R.id.calendarView)
            ?.scrollToCalendar(year.toInt(), month.toInt(), 1, false)

        findViewById<CalendarView>(R.id.calendarView)
            ?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                // Left empty, so picking a day outside the allowed range has no effect.
                override fun onCalendarOutOfRange(calendar: Calendar?) {

                }

                // Runs for taps and for selections set in code alike, because isClick is not
                // checked.
                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    // Stored before the null check, so a null selection still resets clickMills to
                    // 0.
                    clickMills = calendar?.timeInMillis ?: 0
                    calendar?.let {
                        clickDate = TimeUtils.millis2String(
                            calendar.timeInMillis,
                            TimeUtils.getYearMonthDayFormat()
                        )
                        findViewById<TextView>(R.id.tvCurrentDay)?.text = clickDate
                        // Both status labels are hidden before the new day's data arrives, because
                        // the attendanceList observer only changes them when a punch of that kind
                        // is found; without this, an earlier day's label such as "迟到" would stay
                        // on a day with no punch.
                        findViewById<TextView>(R.id.tvOnClockState)?.apply {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                            visibility = View.GONE
                        }

                        // The date string is formatted again here rather than reusing clickDate,
                        // and both use the same pattern, so they hold the same text.
                        todayAttendanceList(
                            TimeUtils.millis2String(
                                calendar.timeInMillis,
                                TimeUtils.getYearMonthDayFormat()
                            )
                        )
                    }

                }
            })

        // The first load is for the first day of the cycle month, the same day the header below
        // shows.
        val nowString = (judgeSignBean?.examineCycle ?: "") + "-01"
        // The first-day string matches the format the calendar tap produces, for example a cycle
        // of "yyyy-MM" plus "-01".
        todayAttendanceList(nowString)
        // Monthly totals, rest days and the per-day marker record are requested once for the cycle
        // and are not requested again on later taps.
        statistic(judgeSignBean?.examineCycle ?: "")
        findViewById<TextView>(R.id.tvCurrentDay)?.text = judgeSignBean?.examineCycle + "-01"
        mViewModel.getAllRestByMonth(judgeSignBean?.examineCycle ?: "")
        mViewModel.getUserAttendRecordByMonth(judgeSignBean?.examineCycle ?: "")
        // Registers the sign tip row; its taps are handled in onSingleClick.
        setOnClickListener(R.id.llSignTip)

        // Any String posted on "attendance_sign_success" closes this screen, whatever the payload.
        // The observer is tied to this activity's lifecycle.
        Bus.with<String>("attendance_sign_success").observe(this) {
            finish()
        }
    }

    /**
     * Starts the four per-day requests that feed the attendanceList, attendClassesBean,
     * outRecordList and leaveRecordList observers.
     */
    private fun todayAttendanceList(intoTime: String) {
        mViewModel.attendanceList(intoTime)
        mViewModel.getAttendClassesByUser(intoTime)
        mViewModel.outRecord(intoTime)
        mViewModel.leaveRecord(intoTime)
    }

    private fun statistic(month: String) {
        mViewModel.statistic(month)
    }

    override fun observe() {
        // Splits the day's punches by attendKind: the first entry with "1" fills the tvOnClock
        // views and the first with "2" fills the tvOutClock views, and any further entries of the
        // same kind are ignored.
        mViewModel.attendanceList.observe(this) {
            if (it.isNotEmpty()) {
                val onClockModel = it.find {
                    it.attendKind == "1"
                }
                if (null != onClockModel) {
                    // Builds the text as "打卡时间：" plus attendTime, and adds "(外勤)" only when
                    // areaOutside is exactly "Y".
                    findViewById<TextView>(R.id.tvOnClockTime)?.text = "打卡时间：" +
                            onClockModel.attendTime +
                            if (onClockModel.areaOutside == "Y") "(外勤)" else ""
                    // Status "1", and any code not listed, hide the label. Codes "2" to "8" show
                    // it with the matching word.
                    when (onClockModel.attendStatus) {
                        "1" -> {//正常
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.GONE
                            }
                        }
                        "2" -> {//出差
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOnClockState)?.text = "出差"
                        }
                        "3" -> {//外出
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOnClockState)?.text = "外出"
                        }
                        "4" -> {//请假
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOnClockState)?.text = "请假"
                        }
                        "5" -> {//迟到
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.VISIBLE
                            }
                            // Late shows the minutes, so errMinutes 12 gives "迟到12分钟".
                            findViewById<TextView>(R.id.tvOnClockState)?.text =
                                "迟到" + onClockModel.errMinutes + "分钟"
                        }
                        "6" -> {//旷工
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOnClockState)?.text = "旷工"
                        }
                        "7" -> {//早退
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOnClockState)?.text = "早退"
                        }
                        "8" -> {//缺卡
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOnClockState)?.text = "缺卡"
                        }
                        else -> {//其他
                            findViewById<TextView>(R.id.tvOnClockState)?.apply {
                                visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // Only the time is reset to "--" here; the label keeps whatever the last
                    // day-select handler left, which is hidden.
                    findViewById<TextView>(R.id.tvOnClockTime)?.text = "打卡时间：--"
                }

                val offClockModel = it.find {
                    it.attendKind == "2"
                }
                if (null != offClockModel) {
                    findViewById<TextView>(R.id.tvOutClockTime)?.text = "打卡时间：" +
                            offClockModel.attendTime +
                            if (offClockModel.areaOutside == "Y") "(外勤)" else ""
                    when (offClockModel.attendStatus) {
                        "1" -> {//正常
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.GONE
                            }
                        }
                        "2" -> {//出差
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.text = "出差"
                        }
                        "3" -> {//外出
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.text = "外出"
                        }
                        "4" -> {//请假
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.text = "请假"
                        }
                        "5" -> {//迟到
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.text =
                                "迟到" + offClockModel.errMinutes + "分钟"
                        }
                        "6" -> {//旷工
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.text = "旷工"
                        }
                        "7" -> {//早退
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.VISIBLE
                            }
                            // Unlike the on-duty branch, leaving early on the off-duty punch also
                            // shows the minutes, for example "早退5分钟".
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.text =
                                "早退" + offClockModel.errMinutes + "分钟"
                        }
                        "8" -> {//缺卡
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.text = "缺卡"
                        }
                        else -> {//其他
                            findViewById<TextView>(R.id.tvOutClockTimeState)?.apply {
                                visibility = View.GONE
                            }
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.tvOutClockTime)?.text = "打卡时间：--"
                }

            } else {
                // An empty list resets both times but leaves both labels as they were.
                findViewById<TextView>(R.id.tvOnClockTime)?.text = "打卡时间：--"
                findViewById<TextView>(R.id.tvOutClockTime)?.text = "打卡时间：--"
            }
        }
        mViewModel.outRecordList.observe(this) {
            if (it.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.rvOutRecord)?.apply {
                    this.visibility = View.VISIBLE
                }
                // The adapter list is cleared before the new records are added, so repeated loads
                // do not stack up; when the list is empty the old rows stay in the adapter but the
                // list is hidden.
                outRecordAdapter?.data?.clear()
                outRecordAdapter?.addData(it)
            } else {
                findViewById<RecyclerView>(R.id.rvOutRecord)?.apply {
                    this.visibility = View.GONE
                }
            }
        }
        mViewModel.leaveRecordList.observe(this) {
            if (it.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.rvLeaveRecord)?.apply {
                    this.visibility = View.VISIBLE
                }
                leaveRecordAdapter?.data?.clear()
                leaveRecordAdapter?.addData(it)
            } else {
                findViewById<RecyclerView>(R.id.rvLeaveRecord)?.apply {
                    this.visibility = View.GONE
                }
            }
        }
        // Copies the six monthly counters into their text views, with no checks on the values.
        mViewModel.staticBean.observe(this) {
            findViewById<TextView>(R.id.tvMonthLate)?.text = it.lateNum.toString()
            findViewById<TextView>(R.id.tvLeaveEarlyNum)?.text = it.earlyNum.toString()
            findViewById<TextView>(R.id.tvNoAttendNum)?.text = it.noAttendNum.toString()
            findViewById<TextView>(R.id.tvAbsentNum)?.text = it.noWorkNum.toString()
            findViewById<TextView>(R.id.tvLeaveOrOutNum)?.text = it.leaveOrOutNum.toString()
            findViewById<TextView>(R.id.tvNoWorkdayNum)?.text = it.noWorkdayNum.toString()
        }
        mViewModel.attendClassesBean.observe(this) {
            // The shift row is shown only when the shift name is non-empty, so a shift with times
            // but no name stays hidden. Missing start or end times show as "--", for example "-- -
            // --".
            if (!StringUtils.isEmpty(it.name)) {
                findViewById<LinearLayout>(R.id.llAttendClassesName)?.apply {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvAttendClassesName)?.text = it.name ?: "--"
                findViewById<TextView>(R.id.tvWorkTimeAfterTime)?.text =
                    (it.workTime ?: "--") + " - " + (it.afterTime ?: "--")
            } else {
                findViewById<LinearLayout>(R.id.llAttendClassesName)?.apply {
                    visibility = View.GONE
                }
            }
        }
        // The payload is a JSON object text whose keys are "yyyy-MM-dd" days and whose values are
        // status codes. JSONObject throws if the text is not valid JSON.
        mViewModel.attendRecord.observe(this) {
            val jsonObject = JSONObject(it)
            val allKey: List<String> = JsonUtils.getAllKey(jsonObject)
            allKey.forEach { key ->
                val status = jsonObject.optString(key)
                // Days with status "0" get no marker. Every other code, including unknown ones,
                // gets a color and a short label.
                if (status != "0") {
                    // Each key is split into three numbers, so a day part of "09" becomes 9.
                    val year = key.split("-")[0].toInt()
                    val month = key.split("-")[1].toInt()
                    val day = key.split("-")[2].toInt()
                    val color = when (status) {
                        "1" -> {//外出-未打卡
                            ColorUtils.getColor(R.color.black20)
                        }
                        "2" -> {//公出
                            ColorUtils.getColor(R.color.black20)
                        }
                        "3" -> {//外出
                            ColorUtils.getColor(R.color.black20)
                        }
                        "4" -> {//请假
                            ColorUtils.getColor(R.color.color_green)
                        }
                        "5" -> {//迟到
                            ColorUtils.getColor(R.color.color_6ec1e7)
                        }
                        "6" -> {//旷工
                            ColorUtils.getColor(R.color.color_yellow)
                        }
                        "7" -> {//早退
                            ColorUtils.getColor(R.color.color_red)
                        }
                        "8" -> {//缺卡
                            ColorUtils.getColor(R.color.color_fc6969)
                        }
                        "9" -> {//非工作日
                            // 0 stands for "no color", so getSchemeCalendar leaves the library's
                            // default scheme color on non-working days.
                            0
                        }
                        else -> {//正常
                            ColorUtils.getColor(R.color.black20)
                        }
                    }
                    val txt = when (status) {
                        "1" -> {//外出-未打卡
                            "外"
                        }
                        "2" -> {//公出
                            "差"
                        }
                        "3" -> {//外出
                            "出"
                        }
                        "4" -> {//请假
                            "假"
                        }
                        "5" -> {//迟到
                            "迟"
                        }
                        "6" -> {//旷工
                            "旷"
                        }
                        "7" -> {//早退
                            "退"
                        }
                        "8" -> {//缺卡
                            "缺"
                        }
                        "9" -> {//非工作日
                            " "
                        }
                        else -> {//正常
                            ""
                        }
                    }
                    // With color 0 and text " ", a non-working day is still marked with a scheme,
                    // just not with a custom color.
                    val schemeCalendar = getSchemeCalendar(year, month, day, color, txt)
                    map[schemeCalendar.toString()] = schemeCalendar
                }
            }
            // The whole map is set each time, including markers kept from earlier emissions.
            findViewById<CalendarView>(R.id.calendarView)?.setSchemeDate(map)
        }
        // Clearing first keeps the field the same as the latest emission.
        mViewModel.restList.observe(this) {
            restList.clear()
            restList.addAll(it)
        }
    }

    /**
     * 获取标记日期
     * @param text
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): Calendar {
        // Builds a library Calendar holding only the date, the optional color and the scheme text
        // used as the day's marker.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // A color of 0 is treated as "not given" and leaves schemeColor unset.
        if (color != 0) {
            calendar.schemeColor = color
        }
        calendar.scheme = text
        return calendar
    }

    override fun onSingleClick(view: View) {
        when (view.id) {
            R.id.llSignTip -> {
                // Asks for image and video permission first; the callback passed here opens
                // SignatureActivity with an empty first argument and the current cycle, or "" if
                // there is no bean.
                CommonRequestPermissionUtils.requestImageVideoPermissionInActivity(this, {
                    SignatureActivity.jump(this, "", judgeSignBean?.examineCycle ?: "")
                })
            }
        }
    }

    /**
     * Supplies the ViewModel class that the base activity uses for mViewModel.
     */
    override fun viewModelClass(): Class<AttendanceConfirmViewModel> =
        AttendanceConfirmViewModel::class.java
}
