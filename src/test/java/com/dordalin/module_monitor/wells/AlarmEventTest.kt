package com.dordalin.module_monitor.wells

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.WellDetailsSubActivity
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Alarms and events: the monitor tab's current lists, a well's history lists, and acting on an alarm. */
@RunWith(RobolectricTestRunner::class)
class AlarmEventTest {
    private val alarms = "monitor/alarms/manage/list"
    private val status = "monitor/alarms/manage/setalarmstatus"

    /**
     * Every alarm starts at status 0, so each row offers its acknowledge button; only id and
     * content vary.
     */
    private fun alarm(id: String, content: String) = mapOf("id" to id, "alarmName" to "压力", "alarmContent" to content,
        "alarmTime" to "2026-06-01 10:00:00", "status" to 0)

    @Test
    fun anAlarmIsAcknowledgedThenConfirmedAway() {
        val server = WellsFlow.backend()
        server.give(alarms, listOf(alarm("a1", "A-1井油压过高"), alarm("a2", "A-2井套压过低")))
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.rlWarning))
        val page = MonitorFlow.next(a) as CommonActivity
        WellsFlow.shows(page, "A-1井油压过高")
        // The first page is requested with size 20, and only one list request is sent before
        // anything is acted on.
        eventually { assertEquals(listOf("1", "20"), server.calls(alarms).single().let { listOf(it.param("pageNum"), it.param("pageSize")) }) }

        MonitorFlow.tapText(page, "知道了")
        waitFor { TestSupport.latestToast() == "知晓成功" }
        // Acknowledging sends the tapped alarm's id with status 1, after which only the second
        // alarm still shows its acknowledge button.
        eventually { assertEquals(mapOf("id" to "a1", "status" to 1L), server.received(status).single()) }
        eventually { assertEquals(1, WellsFlow.texts(page).count { it == "知道了" }) }

        tap(page.findViewById(R.id.tvConfirm))
        // WellsFlow.confirm answers the confirmation that tvConfirm raises; the confirmed alarm
        // then leaves the list.
        WellsFlow.confirm(page)
        waitFor { !WellsFlow.texts(page).contains("A-1井油压过高") }
        // Confirming sends ids rather than id, with status 2, as the latest status call, and the
        // other alarm stays listed.
        eventually { assertEquals(mapOf("ids" to "a1", "status" to 2L), server.received(status).last()) }
        eventually { assertTrue(WellsFlow.texts(page).contains("A-2井套压过低")) }
    }

    @Test
    fun aFailedAlarmListShowsTheError() {
        val server = WellsFlow.backend()
        server.on(alarms) { BackendStandIn.fail(500, "报警查询失败") }
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.rlWarning))
        val page = MonitorFlow.next(a)
        waitFor { WellsFlow.texts(page).any { it.startsWith("报警查询失败") } }
    }

    @Test
    fun todaysEventsShowFromTheMonitorTab() {
        val server = WellsFlow.backend()
        server.give("monitor/events/query/list", listOf(mapOf("eventContent" to "A-1井开井", "eventTime2" to WellData.T0)))
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.rlEvent))
        val page = MonitorFlow.next(a)
        WellsFlow.shows(page, "A-1井开井")
        val sent = eventually { server.calls("monitor/events/query/list").single() }
        // The range has the form "<start> - <end>"; the end part is read back from the parameter
        // itself, so only the start's time of midnight is fixed. No bids means the tab's list is
        // not limited to one well.
        assertTrue(sent.param("eventTime")!!.endsWith(" 00:00:00 - " + sent.param("eventTime")!!.substringAfter(" - ")))
        assertEquals(null, sent.param("bids"))
    }

    /** Opens the details' more menu and taps [entry]; returns the page it opens. */
    private fun fromDetails(entry: String): android.app.Activity {
        val a = WellsFlow.open()
        // Jumps straight to the details screen with WellsFlow.well(), without going through the
        // tree.
        WellDetailsSubActivity.jump(a, -1, WellsFlow.well())
        val d = MonitorFlow.next(a)
        tap(d.findViewById(R.id.ivMoreOperation))
        MonitorFlow.tapText(d, entry)
        return MonitorFlow.next(d)
    }

    @Test
    fun aWellsAlarmHistoryAsksForItsLastThirtyDays() {
        val server = WellsFlow.backend()
        server.give("monitor/query/alarm/list", listOf(alarm("a9", "A-1井历史报警")))
        val page = fromDetails("报警")
        WellsFlow.shows(page, "A-1井历史报警")
        eventually { assertTrue(WellsFlow.texts(page).contains("A-1井(井报警)")) }
        // History rows are read-only: no acknowledge button appears.
        assertFalse(WellsFlow.texts(page).contains("知道了"))
        val sent = eventually { server.calls("monitor/query/alarm/list").single() }
        assertEquals("w1", sent.param("bid"))
        val (from, to) = sent.param("alarmTime")!!.split(" - ").map { com.drarerix.lib_utils.util.TimeUtils.string2Millis(it) }
        // Both ends are parsed with TimeUtils.string2Millis, and the span must equal thirty days
        // within 2000 ms.
        assertEquals(30 * 24 * 3600_000.0, (to - from).toDouble(), 2000.0)
    }

    @Test
    fun aWellsEventHistoryAsksByWell() {
        val server = WellsFlow.backend()
        server.give("monitor/events/query/list", listOf(mapOf("eventContent" to "A-1井关井", "eventTime2" to WellData.T0)))
        val page = fromDetails("事件")
        WellsFlow.shows(page, "A-1井关井")
        eventually { assertTrue(WellsFlow.texts(page).contains("A-1井(井事件)")) }
        val sent = eventually { server.calls("monitor/events/query/list").single() }
        // The well's history sends it as bids along with eventCategory 1, whereas the tab's list
        // sends no bids.
        assertEquals(listOf("w1", "1"), listOf(sent.param("bids"), sent.param("eventCategory")))
    }
}
