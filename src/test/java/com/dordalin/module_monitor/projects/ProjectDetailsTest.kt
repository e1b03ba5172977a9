/*
 * Opens project p1's details screen from the main screen and checks which pager pages it builds
 * for the viewer and what the overview page shows. Each test registers its backend answers before
 * opening, because the screen asks for them as it starts. The two cases differ only in the bean's
 * manager id: 42, which is the logged-in user, or 7.
 */
package com.dordalin.module_monitor.projects

import androidx.viewpager.widget.ViewPager
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.project_manage.ProDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Project details: its tabs, chosen by who looks, and the overview tab. */
@RunWith(RobolectricTestRunner::class)
class ProjectDetailsTest {

    /**
     * Reads the titles from the pager's adapter rather than from the tab bar, so the list covers
     * every page built, including pages off screen.
     */
    private fun titles(a: android.app.Activity) = a.findViewById<ViewPager>(R.id.viewPager).adapter!!.let { ad -> (0 until ad.count).map { ad.getPageTitle(it) } }

    @Test
    fun theManagerSeesTheOverviewWithItsFiguresInTenThousands() {
        val server = ProjectsFlow.backend()
        server.give("project/masterBase/getFullInfo/p1", ProjectsFlow.project + mapOf("proNodeName" to "执行中",
            "userList" to listOf(mapOf("userName" to "李四"), mapOf("userName" to "王五"))))
        server.give("project/masterBase/masterOverview", mapOf("actualCost" to 123456.0, "budgetCost" to 9999.5,
            "actualOutput" to 0.0, "budgetOutput" to -20000.0, "actualProfit" to 1.0, "budgetProfit" to 2.0))
        val a = ProjectsFlow.open { ProDetailsActivity.jump(it, ProjectsFlow.bean()) }
        assertEquals(listOf("项目概览", "项目预算", "项目执行", "填报记录"), titles(a))
        // The test expects 123456.0 to read 12.35万元 (divided by ten thousand, two decimals),
        // 9999.5 to stay 9999.50元, and -20000.0 to read -2.00万元, so the unit goes by size whatever
        // the sign.
        waitFor { ProjectsFlow.texts(a).contains("12.35万元") }
        eventually { assertTrue(ProjectsFlow.texts(a).containsAll(listOf("东区管线改造", "李四,王五", "9999.50元", "-2.00万元"))) }
        eventually { assertEquals("p1", server.calls("project/masterBase/masterOverview").single().query["projectId"]) }
    }

    @Test
    fun someoneElseSeesOnlyTheFillRecords() {
        ProjectsFlow.backend()
        val other = ProjectsFlow.bean().apply { managerUserId = "7" }
        val a = ProjectsFlow.open { ProDetailsActivity.jump(it, other) }
        // With manager id 7 instead of the user's 42, only this one page is built.
        assertEquals(listOf("填报记录"), titles(a))
    }
}
