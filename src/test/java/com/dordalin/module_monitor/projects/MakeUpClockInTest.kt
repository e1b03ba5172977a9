/*
 * Walks the make-up clock-in form opened from the main screen's 我的 page and checks its
 * step-by-step validation and the request it finally sends. The date is checked first and the
 * reason last. Picking a date fetches that day's attendance records, and the seeded entry must
 * appear. The body sent to the fill-record endpoint is checked for today's date, the chosen clock
 * kind, the typed reason and an empty image list, and the attendance query is checked for the same
 * date.
 */
package com.dordalin.module_monitor.projects

import android.view.View
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.FillRecordActivity
import com.drarerix.lib_utils.util.TimeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Making up a missed clock-in, from the main screen's 我的 page. */
@RunWith(RobolectricTestRunner::class)
class MakeUpClockInTest {

    @Test
    fun aMissedClockOutIsAskedForWithDateShiftTimeAndReason() {
        val server = ProjectsFlow.backend()
        server.give("perform/attendance/flow/getUserAttendRecord", listOf(mapOf("attendKind" to "1", "attendTime" to "08:59:00")))
        val main = MonitorFlow.open()
        // Setting the selected item switches the page without tapping the navigation bar.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.mine_page
        // isShown is true only when the row and all its ancestors are visible, so the tap below
        // lands on a displayed view.
        waitFor { main.findViewById<View>(R.id.llFillRecord)?.isShown == true }
        tap(main.findViewById(R.id.llFillRecord))
        val a = MonitorFlow.next(main)
        assertEquals(FillRecordActivity::class.java, a.javaClass)
        // Each picker is a dialog whose confirm button is tagged submit; confirming without
        // scrolling keeps the picker's initial value, which for the date is today.
        fun pick(id: Int) { tap(a.findViewById(id)); tap(ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag("submit")) }

        tap(a.findViewById(R.id.tvFill))
        eventually { assertEquals("请选择补卡日期", TestSupport.latestToast()) }
        pick(R.id.sbFillDate)
        waitFor { ProjectsFlow.texts(a).contains("08:59:00") }
        tap(a.findViewById(R.id.sbClockIndex))
        // The off-duty choice is sent as attendKind 2, while the seeded record has kind 1.
        MonitorFlow.tapText(a, "下班卡")
        pick(R.id.sbFillTime)
        tap(a.findViewById(R.id.tvFill))
        eventually { assertEquals("请输入补卡原因", TestSupport.latestToast()) }
        a.findViewById<EditText>(R.id.etFillReason).setText("忘记打卡")
        tap(a.findViewById(R.id.tvFill))
        waitFor { ProjectsFlow.texts(a).contains("补卡申请成功，请等待审批。") }
        val body = eventually { server.received("perform/attendance/fillRecord").single() }
        assertEquals(listOf(TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat()), "2", "忘记打卡", "[]"),
            listOf(body["fillDate"], body["attendKind"], body["fillReason"], body["fillImg"]))
        eventually { assertEquals(TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat()), server.calls("perform/attendance/flow/getUserAttendRecord").single().query["date"]) }
    }
}
