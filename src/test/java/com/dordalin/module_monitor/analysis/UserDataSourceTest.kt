package com.dordalin.module_monitor.analysis

import android.widget.TextView
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionAnaActivity
import com.dordalin.module_monitor.action_ana.AnaChartCenterDialog
import com.dordalin.module_monitor.action_ana.UserDataSourceActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The metric cards from the workbench, their trend chart and the department drill-down. */
@RunWith(RobolectricTestRunner::class)
class UserDataSourceTest {
    private val login = AnalysisFlow.source("dlcs", "系统登录次数")
    private val cert = AnalysisFlow.source("aqzs01", "安全证书到期")

    private fun openCards(): UserDataSourceActivity {
        val main = MonitorFlow.open()
        // The 行为分析 entry exists only on the workbench page, so the tab is switched before waiting
        // for its text.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.workplat_page
        AnalysisFlow.waitText(main, "行为分析")
        MonitorFlow.tapText(main, "行为分析")
        return MonitorFlow.next(main) as UserDataSourceActivity
    }

    @Test
    fun workbenchOpensBothCardGroupsWithTotalsThatFollowPeriodAndDepartment() {
        val s = AnalysisFlow.backend(listOf(login), listOf(cert))
        // The total depends on qoType: "4" gives 120.00 and any other value gives 12.50, so the
        // number on screen reveals which period was requested.
        s.on(login.sourceIndexRoute) { c ->
            s.ok(mapOf("dataTotal" to if (c.param("qoType") == "4") "120.00" else "12.50", "trendType" to 1, "dataStatus" to 1, "diffTotal" to "3.0"))
        }
        s.give(cert.sourceIndexRoute, mapOf("dataTotal" to "7", "trendType" to 2, "dataStatus" to 0, "diffTotal" to "1"))
        val screen = openCards()
        // 12.50 must show as "12.5", and later 120.00 as "120", so trailing zeros are dropped.
        AnalysisFlow.waitText(screen, "12.5")
        // The certificate card, with trendType 2 and diffTotal "1", shows a drop of 1 次 against
        // the previous day; the login card, with trendType 1, shows a rise of 3.
        AnalysisFlow.waitText(screen, "较前日下降1次")
        eventually { assertTrue(AnalysisFlow.texts(screen).containsAll(listOf("总公司", "系统登录次数", "较前日提升3次", "安全证书到期", "7"))) }
        eventually { assertEquals("1", s.received(login.sourceIndexRoute).last()["deptId"]) }

        // Period 4 changes the comparison label from the previous day to the previous month and
        // refetches every card, which the certificate request's qoType shows.
        MonitorFlow.tap(screen.findViewById(R.id.tvQOType4))
        AnalysisFlow.waitText(screen, "较上月提升3次")
        eventually { assertTrue("120" in AnalysisFlow.texts(screen)) }
        eventually { assertEquals("4", s.received(cert.sourceIndexRoute).last()["qoType"]) }

        // Picking the child node in the department chooser refetches the cards with its id "11"
        // and puts its name on the label.
        MonitorFlow.tap(screen.findViewById(R.id.rlDeptChoose))
        MonitorFlow.tapText(screen, "采油一队")
        MonitorFlow.waitFor { s.received(cert.sourceIndexRoute).last()["deptId"] == "11" }
        eventually { assertEquals("采油一队", screen.findViewById<TextView>(R.id.tvDeptChoose).text.toString()) }
    }

    @Test
    fun chartButtonShowsTheMetricsTrendFromMonthOnward() {
        val s = AnalysisFlow.backend(listOf(login))
        val chart = "system/logininfor/queryLogininforTotalChart"
        // Two points whose totals 4 and 9 must arrive, in that order, as the line's y values.
        s.give(chart, listOf(mapOf("total" to "4", "showTimestamp" to 1_700_000_000_000), mapOf("total" to "9", "showTimestamp" to 1_700_086_400_000)))
        val screen = openCards()
        MonitorFlow.tapText(screen, "趋势图")
        // single() requires exactly one chart dialog after the tap.
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<AnaChartCenterDialog>().single()
        val lineChart = dialog.requireView().findViewById<LineChart>(R.id.lineChart)
        MonitorFlow.waitFor { lineChart.data != null }
        assertEquals(listOf(4f, 9f), lineChart.data.dataSets[0].entries.map { it.y })
        // The title is the source name followed by 曲线.
        eventually { assertEquals("系统登录次数曲线", dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString()) }
        // today and yesterday are hidden in the chart: the first request asks for this month
        eventually { assertEquals("5", s.received(chart).last()["qoType"]) }
    }

    @Test
    fun cardTapDrillsDownByDepartmentAndBackAgain() {
        val s = AnalysisFlow.backend(listOf(login))
        AnalysisFlow.giveDrillRows(s, login)
        val screen = openCards()
        MonitorFlow.tapText(screen, "系统登录次数")
        val drill = MonitorFlow.next(screen) as ActionAnaActivity
        AnalysisFlow.waitText(drill, "采油一队")
        // The first drill request sends the root department "1", the default period "2" and
        // selfDept "0".
        eventually { assertEquals(listOf("1", "2", "0"), s.received(login.sourceRoute).last().let { listOf(it["deptId"], it["qoType"], it["selfDept"]) }) }

        MonitorFlow.tapText(drill, "采油一队")
        // Tapping the department row makes a second list request, with that row's id "11" and the
        // row's own selfDept "1".
        MonitorFlow.waitFor { s.received(login.sourceRoute).size == 2 }
        eventually { assertEquals(listOf("11", "1"), s.received(login.sourceRoute).last().let { listOf(it["deptId"], it["selfDept"]) }) }
        MonitorFlow.waitFor { drill.findViewById<TextView>(R.id.tvBackPage).isShown }
        MonitorFlow.tap(drill.findViewById(R.id.tvBackPage))
        // tvBackPage shows only once a deeper level is open, and tapping it must leave exactly one
        // back-stack entry.
        assertEquals(1, drill.supportFragmentManager.backStackEntryCount)
    }
}
