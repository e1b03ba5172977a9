/*
 * Tests three office views. The member calendar screen is started through its jump with a user id
 * and a name. It must show the name in its title and query fillings for that user. The team
 * calendar and leader board fragments are hosted through CommonActivity.startNewFragment. The team
 * calendar builds a folded tree from a flat department list linked by pid. The leader board turns
 * its statistics into labelled figures, sends a fixed query and opens the approval centre when its
 * approval count is tapped.
 */
package com.dordalin.module_monitor.office

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.activity.MemberCalendarActivity
import com.dordalin.module_monitor.fragment.LeaderBoardFragment
import com.dordalin.module_monitor.fragment.MyFillCalendarFragment
import com.dordalin.module_monitor.fragment.TeamCalendarFragment
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A member's fill-in calendar (started by its jump), the team calendar's department tree and the leader board (both hosted in CommonActivity, as the app hosts fragments). */
@RunWith(RobolectricTestRunner::class)
class CalendarsTest {

    @Test
    fun aMembersCalendarIsLoadedForThatMember() {
        val server = MonitorFlow.backend()
        val a = OfficeFlow.open { MemberCalendarActivity.jump(it, "7", "李四") }
        OfficeFlow.fragment<MyFillCalendarFragment>(a as FragmentActivity)
        // The title is built from the name passed to jump.
        MonitorFlow.waitFor { OfficeFlow.texts(a).contains("工时日历(李四)") }
        // The calendar request can come after the title, so the test waits for it before reading
        // the query. Its userIds must be the id passed to jump.
        MonitorFlow.waitFor { server.calls("project/summary/myFillingCalendar").isNotEmpty() }
        eventually { assertEquals("7", server.calls("project/summary/myFillingCalendar").first().query["userIds"]) }
    }

    @Test
    fun theTeamCalendarShowsTheDepartmentTreeWithTheRootsOpen() {
        val server = MonitorFlow.backend()
        // Three nodes chained by pid: the headquarters node is the root (pid 0), the department
        // hangs under it, and the type 1 member hangs under the department.
        server.give("perform/task/taskPlan/deptUserTreeLeader", listOf(
            mapOf("id" to "1", "pid" to "0", "name" to "总部", "type" to "0"),
            mapOf("id" to "2", "pid" to "1", "name" to "生产部", "type" to "0"),
            mapOf("id" to "3", "pid" to "2", "name" to "王五", "type" to "1")))
        val a = OfficeFlow.open { CommonActivity.startNewFragment(it as FragmentActivity, TeamCalendarFragment::class.java) }
        OfficeFlow.fragment<TeamCalendarFragment>(a as FragmentActivity)
        val rv = a.findViewById<RecyclerView>(R.id.scoreRV)!!
        // The root is open, so its department shows under it; the department's member stays folded away.
        MonitorFlow.waitFor { rv.adapter?.itemCount == 2 }
        // The whole tree comes from a single request.
        eventually { assertEquals(1, server.calls("perform/task/taskPlan/deptUserTreeLeader").size) }
    }

    @Test
    fun theLeaderBoardShowsTheFiguresAndOpensTheApprovals() {
        val server = MonitorFlow.backend()
        server.give("project/masterBase/masterPlanStatisticsLeader", mapOf(
            "name" to "华北", "officeApprovalNum" to 3, "projectNum" to 5, "exceptionNum" to 1,
            "actualOutput" to 25000.0, "budgetCost" to 150000000.0, "actualProfit" to 12.5,
            "departmentList" to listOf<Any>(), "queryHistoryList" to listOf<Any>()))
        val a = OfficeFlow.open { CommonActivity.startNewFragment(it as FragmentActivity, LeaderBoardFragment::class.java) }
        OfficeFlow.fragment<LeaderBoardFragment>(a as FragmentActivity)
        // The board name is the stub's name with a suffix appended.
        MonitorFlow.waitFor { a.findViewById<TextView>(R.id.tvBoardName)?.text?.toString() == "华北项目看板" }
        assertEquals("办公审批：3", a.findViewById<TextView>(R.id.tvOfficeApprovalNum)!!.text.toString())
        assertEquals("项目数量：5", a.findViewById<TextView>(R.id.tvProjectNum)!!.text.toString())
        // Amounts are scaled to a unit with two decimals. 25000.0 divided by 10,000 gives 2.50,
        // and 150000000.0 divided by 100,000,000 gives 1.50. 12.5 is small enough to stay as 12.50
        // in the plain unit.
        assertEquals("实际产值：\n2.50 万元", a.findViewById<TextView>(R.id.tvActualOutput)!!.text.toString())
        assertEquals("预算成本：\n1.50 亿元", a.findViewById<TextView>(R.id.tvBudgetCost)!!.text.toString())
        assertEquals("实际利润：\n12.50 元", a.findViewById<TextView>(R.id.tvActualProfit)!!.text.toString())
        val body = eventually { server.received("project/masterBase/masterPlanStatisticsLeader").first() }
        // The query body holds deptLevel -1 and queryType 1, and it has no deptId key at all.
        assertEquals("-1", body["deptLevel"].toString())
        assertEquals("1", body["queryType"].toString())
        assertFalse(body.containsKey("deptId"))
        // The approval count is tappable and starts the approval centre.
        MonitorFlow.tap(a.findViewById(R.id.tvOfficeApprovalNum)!!)
        assertTrue(MonitorFlow.next(a) is ApprovalActivity)
    }
}
