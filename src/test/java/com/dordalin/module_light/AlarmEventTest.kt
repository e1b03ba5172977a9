/*
 * Checks the alarm and event tabs of the light main screen for well w1, which is chosen at start,
 * including paging and a retry after failure. openTab logs in through LightFlow and waits for the
 * history tab's first query, so the well is known before the tab title is tapped. rows reads only
 * the inner list of the tab's EmptyLayout. Every tab query must carry the well's bid and a
 * reserve1 range shaped like range.
 */
package com.dordalin.module_light

import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_light.LightFlow.tap
import com.dordalin.module_light.LightFlow.texts
import com.dordalin.module_light.LightFlow.waitFor
import com.dordalin.module_light.activity.LightMainActivity
import com.dordalin.module_light.fragment.EventFragment
import com.dordalin.module_light.fragment.WarningFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The alarm and event tabs of the chosen well. */
@RunWith(RobolectricTestRunner::class)
class AlarmEventTest {

    private val alarms = "hy/monitor/alarmList"
    private val events = "monitor/query/event/list"
    /**
     * Two "yyyy-MM-dd HH:mm:ss" stamps joined by " - ". Only the shape is checked, not the span.
     */
    private val range = Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d - \d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")

    private fun openTab(server: BackendStandIn, title: String): LightMainActivity {
        val a = LightFlow.open()
        // The history query is sent only once a well is chosen, so waiting for it means the well
        // is known.
        waitFor { server.calls("monitor/config/datasync/query").isNotEmpty() }
        tap(a.findViewById(R.id.magicIndicator), title)
        return a
    }

    /** The rows the list shows (its pull header and footer left out). */
    private fun rows(list: android.view.View) = texts((list as EmptyLayout).listView)

    @Test
    fun theAlarmTabListsTheWellsAlarmsAndLoadsTheNextPage() {
        val server = LightFlow.backend()
        // There are 25 alarms and the page size is 20, so the first page shows 20 and loading more
        // brings the last 5.
        server.give(alarms, (1..25).map { mapOf("alarmName" to "报警$it", "alarmContent" to "压力超限$it", "alarmTime" to "2026-12-01 08:00:$it") })
        val a = openTab(server, "报警")
        val list = LightFlow.tab<WarningFragment>(a).requireView() as EmptyLayout
        // Each alarm takes three rows: a numbered name ("1、报警1"), the content, and the time
        // exactly as given.
        waitFor { rows(list).take(3) == listOf("1、报警1", "压力超限1", "2026-12-01 08:00:1") }
        val q = eventually { server.calls(alarms).single().query }
        // Alarms are asked for with alarmCategory "0", and paging starts at 1.
        assertEquals(listOf("w1", "0", "1", "20"), listOf("bid", "alarmCategory", "page", "limit").map { q[it] })
        assertTrue(range.matches(q["reserve1"]!!))
        assertEquals(20, list.adapter!!.itemCount)

        list.pullToRefreshView.autoLoadMore()
        // A count of 25 rather than 5 shows that page 2 is appended, not swapped in.
        waitFor { list.adapter!!.itemCount == 25 }
        eventually { assertEquals("2", server.calls(alarms).last().query["page"]) }
    }

    @Test
    fun theEventTabListsTheWellsEvents() {
        val server = LightFlow.backend()
        server.give(events, listOf(mapOf("eventName" to "停机", "eventContent" to "A-1井停机检修", "eventTime" to "2026-12-02 09:30:00")))
        val a = openTab(server, "事件")
        val list = LightFlow.tab<EventFragment>(a).requireView()
        waitFor { rows(list) == listOf("停机", "A-1井停机检修", "2026-12-02 09:30:00") }
        val q = eventually { server.calls(events).single().query }
        assertEquals(listOf("w1", "1", "20"), listOf("bid", "page", "limit").map { q[it] })
        assertTrue(range.matches(q["reserve1"]!!))
    }

    @Test
    fun aFailedEventListShowsTheErrorAndATapRetries() {
        val server = LightFlow.backend()
        server.give(events, listOf(mapOf("eventName" to "启机", "eventContent" to "恢复生产", "eventTime" to "2026-12-03 10:00:00")))
        // Fails while the recorded count is one, so only the first load fails. After that, null
        // lets the given row be served.
        server.on(events) { if (server.calls(events).size == 1) BackendStandIn.fail(500, "事件查询失败") else null }
        val a = openTab(server, "事件")
        val list = LightFlow.tab<EventFragment>(a).requireView()
        waitFor { texts(list).contains("事件查询失败\n点击重试") }
        tap(list, "事件查询失败\n点击重试")
        waitFor { rows(list) == listOf("启机", "恢复生产", "2026-12-03 10:00:00") }
        // Exactly two calls: the failed load and the retry.
        eventually { assertEquals(2, server.calls(events).size) }
    }
}
