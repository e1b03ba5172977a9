/*
 * Drives the monthly plan-task drill-down against the stub backend and checks that plan rows, the
 * server query and the tab badge agree. The dictionaries and the plan list are served first,
 * because the drill-down loads them as soon as it opens. The test then opens the plan task tab and
 * waits on each result, since list, request and badge arrive asynchronously.
 */
package com.dordalin.module_monitor.orders

import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ScoreDetailsListActivity
import com.dordalin.module_monitor.fragment.PlanTaskFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A score count's drill-down (ScoreDetailsListActivity, as the score tiles start it): its plan task tab. */
@RunWith(RobolectricTestRunner::class)
class PlanTaskTest {

    @Test
    fun theMonthsPlanTasksAreListedAndCountedOnTheirTab() {
        val server = MonitorFlow.backend()
        OrdersFlow.dicts(server)
        // Two plans with different taskModel values, so both action labels the test later expects
        // ("下发" and "申请") have a row to appear on.
        server.give("production/instruction/public/planList", listOf(
            mapOf("id" to "p1", "taskName" to "周检", "taskContent" to "北区周检", "taskModel" to "0", "start" to "2026-12-01", "end" to "2026-12-07"),
            mapOf("id" to "p2", "taskName" to "月度保养", "taskContent" to "抽油机保养", "taskModel" to "1", "start" to "2026-12-01", "end" to "2026-12-31")))
        val main = MonitorFlow.open()
        ScoreDetailsListActivity.jump(main, "monthPlanTask", 6)
        val a = MonitorFlow.next(main)
        OrdersFlow.chooseTab(a, "计划任务")
        val tab = OrdersFlow.tab<PlanTaskFragment>(a)
        // Waits until every listed text is visible in the fragment: both names, both contents,
        // both labels, and the second plan's end date.
        waitFor { com.dordalin.app.TestSupport.visibleTexts(tab).containsAll(listOf("周检", "北区周检", "下发", "月度保养", "申请", "2026-12-31")) }
        // Uses last() because the list may be requested more than once; only the latest request
        // has to carry the search type.
        eventually { assertEquals("monthPlanTask", server.calls("production/instruction/public/planList").last().query["searchType"]) }
        // The badge on tab index 1 must equal the number of plans served, here 2.
        waitFor { a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.badge?.number == 2 }
    }
}
