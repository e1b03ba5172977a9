package com.dordalin.module_monitor.analysis

import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionAnaActivity
import com.dordalin.module_monitor.action_ana.AnaChartCenterDialog
import com.dordalin.module_monitor.action_ana.UserDataSourceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the analysis screens rest on: codes without a page, the starting department, failed answers, the search. */
@RunWith(RobolectricTestRunner::class)
class AnalysisRulesTest {
    private val login = AnalysisFlow.source("dlcs", "系统登录次数")

    private fun openCards(): UserDataSourceActivity {
        val main = MonitorFlow.open()
        UserDataSourceActivity.jump(main)
        return MonitorFlow.next(main) as UserDataSourceActivity
    }

    @Test
    fun aCardWithoutAPageOnlySaysItIsComing() {
        // Code "moreTest" has no page, so tapping its card must not start ActionAnaActivity, and
        // its chart button must not open AnaChartCenterDialog.
        AnalysisFlow.backend(listOf(AnalysisFlow.source("moreTest", "更多测试数据")))
        val screen = openCards()
        MonitorFlow.tapText(screen, "更多测试数据")
        eventually { assertEquals("正在开发，敬请期待...", TestSupport.latestToast()) }
        MonitorFlow.tapText(screen, "趋势图")
        // generateSequence drains every recorded started intent until nextStartedActivity returns
        // null, so none of them may target the drill-down.
        assertTrue(generateSequence { shadowOf(screen).nextStartedActivity }.none { it.component?.className == ActionAnaActivity::class.java.name })
        assertTrue(screen.supportFragmentManager.fragments.none { it is AnaChartCenterDialog })
    }

    @Test
    fun withoutATopDepartmentTheCardsCountTheUsersOwn() {
        val s = AnalysisFlow.backend(listOf(login))
        // The user's department becomes id 7. The tree given next has one node whose pid "1" names
        // no node in that tree, so there is no top department to start from.
        s.user("zhangsan")!!.apply { deptId = "7"; deptName = "生产部" }
        s.give(AnalysisFlow.DEPTS, listOf(mapOf("id" to "11", "name" to "采油一队", "pid" to "1")))
        val screen = openCards()
        // Waiting for the first total request ensures the screen has already picked its department
        // before the label and the sent deptId are checked.
        MonitorFlow.waitFor { s.received(login.sourceIndexRoute).isNotEmpty() }
        eventually { assertEquals("生产部", screen.findViewById<TextView>(R.id.tvDeptChoose).text.toString()) }
        eventually { assertEquals("7", s.received(login.sourceIndexRoute).last()["deptId"]) }
    }

    @Test
    fun aFailedDrillDownAnswerShowsTheServersMessage() {
        val s = AnalysisFlow.backend()
        // The list route answers 500 with a message, and the drill-down must show that exact text
        // as its toast.
        s.on(login.sourceRoute) { s.fail(500, "统计服务暂不可用") }
        AnalysisFlow.openDrill(login)
        MonitorFlow.waitFor { TestSupport.latestToast() == "统计服务暂不可用" }
    }

    @Test
    fun theSearchAppearsPastEightRowsAndFiltersByName() {
        val s = AnalysisFlow.backend()
        // Nine rows, one more than the eight past which the search appears; only the ninth name
        // contains "9队".
        val rows = (1..9).map { mapOf("itemId" to "$it", "itemName" to "采油${it}队", "itemType" to "0", "total" to "$it") }
        s.give(login.sourceRoute, mapOf("dataTotal" to 9, "dataList" to rows))
        val drill = AnalysisFlow.openDrill(login)
        AnalysisFlow.waitText(drill, "采油9队")
        assertTrue(drill.findViewById<RelativeLayout>(R.id.rlSearch).isShown)
        drill.findViewById<EditText>(R.id.etSearchKeyword).setText("9队")
        // The filter may apply after a delay, so the test first waits for a non-matching row to
        // leave and then requires the matching row to remain.
        MonitorFlow.waitFor { "采油1队" !in AnalysisFlow.texts(drill) }
        eventually { assertTrue("采油9队" in AnalysisFlow.texts(drill)) }
        // Clearing the keyword restores the full list, so the first row shows again.
        MonitorFlow.tap(drill.findViewById(R.id.ivClearContent))
        AnalysisFlow.waitText(drill, "采油1队")
    }
}
