/*
 * Covers the fill-records tab of the project details screen and the record screen it opens. The
 * first test seeds one record for both the list and the detail query. It holds the detail reply
 * until the record screen's hours fragment has its view, then checks the three tab titles and the
 * hours row. The second test checks that switching the filter to all reissues the list request
 * with another type. It also checks that the fill button starts FillActivity.
 */
package com.dordalin.module_monitor.projects

import androidx.fragment.app.FragmentActivity
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.project_manage.FillActivity
import com.dordalin.module_monitor.project_manage.ManHourFillRecordFragment
import com.dordalin.module_monitor.project_manage.ProDetailsActivity
import com.dordalin.module_monitor.project_manage.ProFillRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A project's fill records: the list on its details, its type filter, and one record opened. */
@RunWith(RobolectricTestRunner::class)
class FillRecordsTest {
    /**
     * Shared by the list reply and, with a work row added, the detail reply; its id is what the
     * detail request must send as mainId, and only the day part of fillDate is expected on screen.
     */
    private val record = mapOf("id" to "f9", "fillDate" to "2026-03-05 00:00:00", "projectName" to "东区管线改造",
        "userName" to "张三", "updateTime" to "2026-03-05 18:00:00", "status" to 1)

    @Test
    fun theRecordsTabListsMyReportsAndOpensOneReadOnly() {
        val server = ProjectsFlow.backend()
        server.give("project/summary/summaryCountList", listOf(record))
        server.give("project/summary/queryListByMainId", record + mapOf("proIncomWorkLists" to listOf(
            mapOf("workUserNmae" to "张三", "taskName" to "管线铺设", "workDay" to "0.5", "content" to "焊接"))))
        // The returned latch holds the detail reply back until countDown, so its rows reach the
        // record screen only after the hours fragment has a view.
        val tabsUp = ProjectsFlow.answerHeldUntilTabs(server, "project/summary/queryListByMainId")
        val a = ProjectsFlow.open { ProDetailsActivity.jump(it, ProjectsFlow.bean()) }
        ProjectsFlow.tab(a, "填报记录")
        waitFor { ProjectsFlow.texts(a).contains("2026-03-05") }
        // The default tab request carries type 1 and the bean's project id p1 as query parameters.
        eventually { assertEquals(listOf("1", "p1"), server.calls("project/summary/summaryCountList").single().query.let { listOf(it["type"], it["projectId"]) }) }

        MonitorFlow.tapText(a, "2026-03-05")
        val next = TestSupport.nextStarted(a)!!
        assertEquals(ProFillRecordActivity::class.java.name, next.component?.className)
        val r = TestSupport.launch(next).get() as FragmentActivity
        waitFor { r.supportFragmentManager.fragments.any { it is ManHourFillRecordFragment && it.view != null } }
        // Released only once the fragment view exists; forgetting countDown would leave the reply
        // held and the wait below would never succeed.
        tabsUp.countDown()
        waitFor { ProjectsFlow.texts(r).containsAll(listOf("工时记录", "产值记录", "成本记录", "管线铺设", "0.5", "焊接")) }
        eventually { assertEquals("f9", server.calls("project/summary/queryListByMainId").single().query["mainId"]) }
    }

    @Test
    fun theFilterAsksForAllRecordsAndFillOpensTheFillScreen() {
        val server = ProjectsFlow.backend()
        val a = ProjectsFlow.open { ProDetailsActivity.jump(it, ProjectsFlow.bean()) }
        ProjectsFlow.tab(a, "填报记录")
        waitFor { server.calls("project/summary/summaryCountList").isNotEmpty() }
        MonitorFlow.tapText(a, "我发起的")
        MonitorFlow.tapText(a, "全部")
        // Exactly two calls: the first load and the one after choosing all, so tapping the current
        // label only opens the choices.
        waitFor { server.calls("project/summary/summaryCountList").size == 2 }
        // last() is the request after the change, which carries type 4 instead of the default 1.
        eventually { assertEquals("4", server.calls("project/summary/summaryCountList").last().query["type"]) }
        eventually { assertTrue(ProjectsFlow.texts(a).contains("全部")) }
        MonitorFlow.tapText(a, "填报")
        assertEquals(FillActivity::class.java.name, TestSupport.nextStarted(a)!!.component?.className)
    }
}
