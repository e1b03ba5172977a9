/*
 * Checks the project hub's calendar tab: today's fills, the confirmation records, and confirming
 * the month's hours. Every request is keyed by the current month, derived from today's date, so
 * the test holds on any day. The calendar is queried by month and user id. The confirmation list
 * and the confirm action send the month in their bodies. The success toast is prefixed with that
 * month.
 */
package com.dordalin.module_monitor.projects

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.drarerix.lib_utils.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The hub's 我的日历 tab: the month's fills by day, the confirmation records and confirming the hours. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough for the day's list under the month
class MyCalendarTest {

    @Test
    fun myCalendarShowsTodaysFillsAndConfirmsTheMonthsHours() {
        val server = ProjectsFlow.backend()
        val today = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
        // The year-and-month prefix of today's date, the form every request below carries.
        val month = today.substring(0, 7)
        server.give("project/summary/myFillingCalendar", listOf(mapOf("day" to today, "allWorkHours" to "1", "reportableHours" to "1",
            "fills" to listOf(mapOf("projectName" to "东区管线改造", "workHours" to "0.5", "confirmIncom" to 1, "countIncom" to 2)))))
        server.give("project/incomWork/confirmList", listOf(mapOf("confirmUserName" to "李四", "confirmTime" to "$today 09:00")))
        val hub = ProjectsFlow.hub()
        ProjectsFlow.tab(hub, "我的日历")
        ProjectsFlow.shows(hub, "东区管线改造", "0.5")
        // The calendar request carries the month and the current user's id 42 as query parameters.
        eventually { assertEquals(listOf(month, "42"), server.calls("project/summary/myFillingCalendar").single().query.let { listOf(it["month"], it["userIds"]) }) }

        MonitorFlow.tapText(hub, "确认记录")
        ProjectsFlow.shows(hub, "李四")
        // Unlike the calendar query, the confirmation list sends its month in the request body.
        eventually { assertEquals(month, server.received("project/incomWork/confirmList").single()["confirmDate"]) }

        MonitorFlow.tapText(hub, "确认工时")
        MonitorFlow.tap(hub.window.decorView.findViewWithTag("confirm"))
        // The toast starts with the month, so a wrong month also fails this wait.
        waitFor { TestSupport.latestToast() == "${month}工时确认成功" }
        eventually { assertEquals(month, server.received("project/incomWork/incomWorkConfirm").single()["confirmDate"]) }
    }
}
