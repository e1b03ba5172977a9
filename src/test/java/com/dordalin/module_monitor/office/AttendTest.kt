/*
 * Tests the attendance calendar opened from the Mine tab. The day-record handler answers by its
 * date parameter, so only today has a punch; the month counts, rest days, month marks and workflow
 * list are fixed answers. The test first reads today's punch and counts. It then scrolls the
 * calendar to yesterday, where the empty record shows the fill link. Finally it checks the web
 * page that link opens for the fill-card process.
 */
package com.dordalin.module_monitor.office

import android.view.View
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AttendActivity
import com.dordalin.module_monitor.fragment.CalendarFragment
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn.ok
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The attendance calendar from the Mine tab: a day's punches and the month's counts, and applying to fill a missing punch. */
@RunWith(RobolectricTestRunner::class)
class AttendTest {
    private val flow = "perform/attendance/flow"
    /**
     * Today in the same yyyy-MM-dd form as the date parameter, so the handler can tell today from
     * other days.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(java.util.Date())

    @Test
    fun theCalendarShowsTheDaysPunchesAndAMissingOneOpensTheFillForm() {
        val server = MonitorFlow.backend()
        // Only a request for today gets a record; any other date gets an empty list, which the
        // screen treats as a missing punch.
        server.on("$flow/getUserAttendRecord") { c -> ok(if (c.param("date") == today)
            listOf(mapOf("id" to "r1", "attendKind" to "1", "attendTime" to "09:05", "attendStatus" to "5", "errMinutes" to "5", "areaOutside" to "N"))
            else emptyList<Any>()) }
        server.give("$flow/attendCountByDateRange", mapOf("lateNum" to 2, "earlyNum" to 1, "noAttendNum" to 0))
        server.give("$flow/getAllRestByMonth", emptyList<String>())
        // the month's marks come as the JSON text of a date-keyed object
        server.give("$flow/getUserAttendRecordByMonth", "{}")
        server.give("workflow/process/list", listOf(mapOf("definitionId" to "fc1", "deploymentId" to "fd1", "processName" to "补卡申请", "category" to "Attendance_Approval_Fix_Card")))
        val main = MonitorFlow.open()
        MonitorFlow.tap(OfficeFlow.mine(main).findViewById(R.id.llAttend))
        val a = MonitorFlow.next(main) as AttendActivity
        val cal = OfficeFlow.fragment<CalendarFragment>(a).requireView()
        fun text(id: Int) = cal.findViewById<TextView>(id).text.toString()
        MonitorFlow.waitFor { text(R.id.tvOnClockTime) == "打卡时间：09:05" && text(R.id.tvMonthLate) == "2" }
        // The state text carries errMinutes, so 5 becomes 迟到5分钟.
        assertEquals("迟到5分钟", text(R.id.tvOnClockState))
        assertEquals("1", text(R.id.tvLeaveEarlyNum))

        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // Calendar.MONTH is zero-based while the view takes months 1 to 12, hence the +1.
        cal.findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DATE), false)
        MonitorFlow.waitFor { text(R.id.tvOnClockTime) == "打卡时间：--" && cal.findViewById<View>(R.id.tvOnClockFillRecord).isShown }
        MonitorFlow.tap(cal.findViewById(R.id.tvOnClockFillRecord))
        var web: android.content.Intent? = null
        // Polls with nextStarted(a, 200) until the started intent targets WebActivity.
        MonitorFlow.waitFor { web = TestSupport.nextStarted(a, 200); web?.component?.className == WebActivity::class.java.name }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterday.time)
        // The URL uses the definitionId and deploymentId of the process whose category is the
        // fill-card category in the workflow list.
        assertTrue(web!!.getStringExtra("web_url")!!.contains("workflow?definitionId=fc1&deploymentId=fd1&system=10"))
        // The URL ends with yesterday's date, attendKind 1 and a fill time of 08:30:00.
        assertTrue(web!!.getStringExtra("web_url")!!.endsWith("&fillDate=$day&attendKind=1&fillTime=08:30:00"))
        assertEquals("补卡申请", web!!.getStringExtra("web_title"))
    }
}
