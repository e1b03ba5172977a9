/*
 * Opens the project hub through the main screen's menu and checks its pager, the fillable-project
 * list, the board page and the list's failure state. Each test registers its backend answers
 * before ProjectsFlow.hub(), because the hub asks for them when it is created. The board tests
 * first add a permission to the logged-in user's list, and with it the board becomes the pager's
 * first page. Assertions then wait on visible texts and on the calls the backend recorded.
 */
package com.dordalin.module_monitor.projects

import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.project_manage.FillActivity
import com.dordalin.module_monitor.project_manage.ProDetailsActivity
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The project hub reached from the main screen's 填报, and its project list. */
@RunWith(RobolectricTestRunner::class)
class ProjectHubTest {

    @Test
    fun menuFillOpensTheProjectTabWithTheFillableProjects() {
        val server = ProjectsFlow.backend()
        val hub = ProjectsFlow.hub()
        val pager = hub.findViewById<ViewPager>(R.id.viewPager)
        // Without the board permission the pager has these four pages and opens on the first.
        assertEquals(listOf("项目", "我的日历", "过程监造", "现场验收"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        assertEquals(0, pager.currentItem)
        waitFor { ProjectsFlow.texts(hub).contains("东区管线改造") }
        eventually { assertTrue(ProjectsFlow.texts(hub).containsAll(listOf("执行中", "张三", "2026-03-01", "40%"))) }
        // The list is requested in pages of 20, and a dictionary of income types is fetched
        // alongside it.
        eventually { assertEquals("20", server.calls("project/masterBase/findCanFillProject").first().query["pageSize"]) }
        eventually { assertTrue(server.calls("system/dict/data/type/pro_income_type").isNotEmpty()) }

        // These taps only check which screen an entry starts, read off the started list, without
        // launching it.
        MonitorFlow.tapText(hub, "填报")
        assertEquals(FillActivity::class.java.name, TestSupport.nextStarted(hub)!!.component?.className)
        MonitorFlow.tapText(hub, "东区管线改造")
        assertEquals(ProDetailsActivity::class.java.name, TestSupport.nextStarted(hub)!!.component?.className)
    }

    @Test
    fun theBoardTabComesFirstWithItsPermissionAndShowsTheStatistics() {
        val server = ProjectsFlow.backend()
        server.user("zhangsan")!!.permissions = listOf("*:*:*", "project:manager:index")
        server.give("project/masterBase/masterPlanStatisticsList", listOf(ProjectsFlow.project))
        server.give("project/masterBase/masterPlanStatistics", mapOf("officeApprovalNum" to 4, "projectNum" to 5, "actualOutput" to 150000000.0))
        server.give("project/masterBase/masterPlanStatisticsByProjectId", mapOf("projectProgress" to 40.0, "actualCost" to -12000.0,
            "projectProgressChartVo" to mapOf("projectNum" to 4, "projectDoingNum" to 1)))
        val hub = ProjectsFlow.hub()
        val pager = hub.findViewById<ViewPager>(R.id.viewPager)
        assertEquals("项目看板", pager.adapter!!.getPageTitle(0))
        // The board is page 0, but the pager still opens on page 1, the project list, so the test
        // switches tabs itself.
        assertEquals(1, pager.currentItem)
        ProjectsFlow.tab(hub, "项目看板")
        waitFor { ProjectsFlow.texts(hub).contains("项目进度\n40.0%") }
        // Traced figures: 150000000.0 shows as 1.50 亿元 (divided by a hundred million), -12000.0 as
        // -1.20 万元, and 1 project in progress out of 4 gives 25.0%.
        eventually { assertTrue(ProjectsFlow.texts(hub).containsAll(listOf("项目数量：5", "实际产值\n1.50 亿元", "项目成本\n-1.20 万元", "进行中 1", "25.0%"))) }
        // The per-project statistics are requested for the first listed project, with queryType 1.
        eventually { assertEquals(listOf("p1", "1"), server.calls("project/masterBase/masterPlanStatisticsByProjectId").single().query.let { listOf(it["projectId"], it["queryType"]) }) }
        MonitorFlow.tapText(hub, "办公审批：4")
        assertEquals(ApprovalActivity::class.java.name, TestSupport.nextStarted(hub)!!.component?.className)
    }

    @Test
    fun theBoardDrawsACostChartWithMissingSeriesAndShowsOutputAsAShareOfBudget() {
        val server = ProjectsFlow.backend()
        server.user("zhangsan")!!.permissions = listOf("*:*:*", "project:manager:index")
        server.give("project/masterBase/masterPlanStatisticsList", listOf(ProjectsFlow.project))
        server.give("project/masterBase/masterPlanStatisticsByProjectId", mapOf("projectProgress" to 40.0, "budgetOutput" to 200.0, "actualOutput" to 100.0,
            "projectCostChartVo" to mapOf("xAxisData" to listOf("2026-01", "2026-02"), "costData" to listOf(1.0, 2.0))))
        val hub = ProjectsFlow.hub()
        ProjectsFlow.tab(hub, "项目看板")
        waitFor { ProjectsFlow.texts(hub).contains("项目进度\n40.0%") }
        // The actual-output bar is actual output over budget output: 100 of 200 gives 50.
        assertEquals(50, hub.findViewById<ProgressBar>(R.id.pbProActualOutput).progress)
        val chart = hub.findViewById<LineChart>(R.id.multiLineChart)
        // Three series come back although only costData is given. The other two are not left out
        // but hold a zero for each of the two x-axis points.
        eventually { assertEquals(listOf(listOf(0f, 0f), listOf(1f, 2f), listOf(0f, 0f)), chart.data?.dataSets?.map { s -> s.entries.map { it.y } }) }
    }

    @Test
    fun aFailedListShowsItsMessageAndRetriesOnTap() {
        val server = ProjectsFlow.backend()
        // Every list call fails with status 500 and this message, the retry included, so the test
        // counts calls instead of waiting for rows.
        server.on("project/masterBase/findCanFillProject") { BackendStandIn.fail(500, "项目服务不可用") }
        val hub = ProjectsFlow.hub()
        ProjectsFlow.shows(hub, "项目服务不可用\n点击重试")
        MonitorFlow.tapText(hub, "项目服务不可用\n点击重试")
        // A second recorded call is the only proof of the retry, since its answer fails in the
        // same way.
        waitFor { server.calls("project/masterBase/findCanFillProject").size == 2 }
    }
}
