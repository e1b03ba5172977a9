/*
 * Covers plan approval and plan confirmation through the stub backend. Approval opens a plan from
 * the "计划审批" list into PlanApproveDetailsActivity, where it is either returned with a reason or
 * refused for an expired end. Confirmation makes the user the leader of a department, picks a
 * member from the tree and confirms that member's previewed plan. Each check waits on the stub's
 * recorded requests, because the screens send them asynchronously.
 */
package com.dordalin.module_monitor.orders

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.PlanApproveDetailsActivity
import com.dordalin.module_monitor.activity.PlanConfirmActivity
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plan tasks: a plan's details with pass and return, and the dept leader's monthly plan confirmation. */
@RunWith(RobolectricTestRunner::class)
class PlanTest {

    /**
     * Serves one plan with the given end time on both the list path and the by-id path. The row
     * tap loads the details by id "p1", so both must answer, and the opened screen must be the
     * details activity.
     */
    private fun details(end: String): android.app.Activity {
        val server = MonitorFlow.backend()
        val plan = mapOf("id" to "p1", "taskName" to "周检", "taskWay" to "0", "taskGroup" to "0", "taskModel" to "0", "taskType" to "1", "taskImportance" to "1",
            "sendUserName" to "李四", "bindChatId" to "c1", "taskStartNormal" to "2026-01-01 08:00:00", "taskEndNormal" to end)
        server.give("perform/task/taskPlan/list", listOf(plan))
        server.give("perform/task/taskPlan/p1", plan)
        val a = OrdersFlow.approval("计划审批")
        tapText(a, "周检")
        return MonitorFlow.next(a).also { assertEquals(PlanApproveDetailsActivity::class.java, it.javaClass) }
    }

    @Test
    fun aPlansDetailsReturnItWithTheGivenReason() {
        // An end date far in the future keeps the expiry check out of the return flow.
        val d = details("2030-01-09 08:00:00")
        waitFor { texts(d).contains("李四") }
        tap(d.findViewById(R.id.tvTaskPlanBack)!!)
        OrdersFlow.popupInput(d).setText("时间不合理")
        OrdersFlow.tapPopup(d, "确定")
        // The stub is a shared object, so this reads the same requests that details() set up.
        val server = stubserver.BackendStandIn
        waitFor { server.received("perform/task/taskPlan/backApp").isNotEmpty() }
        // single() also proves the return was posted exactly once, with the id and the typed
        // reason.
        eventually { assertEquals(mapOf("id" to "p1", "backReason" to "时间不合理"), server.received("perform/task/taskPlan/backApp").single()) }
    }

    @Test
    fun aPlanWhoseEndHasPassedIsNotPassed() {
        // An end date that has already passed, so tapping pass must show the expiry prompt instead
        // of posting.
        val d = details("2026-01-02 08:00:00")
        waitFor { texts(d).contains("李四") }
        tap(d.findViewById(R.id.tvTaskPlanPass)!!)
        waitFor { texts(d).contains("该任务计划结束时间已过期，请修改结束时间后再审批。") }
        OrdersFlow.tapPopup(d, "确定")
        // calls() counts requests of any kind, so an empty result means pass was never sent, even
        // after the prompt is dismissed.
        assertTrue(stubserver.BackendStandIn.calls("perform/task/taskPlan/passApp").isEmpty())
    }

    @Test
    fun aDeptLeaderConfirmsAMembersMonthlyPlan() {
        val server = MonitorFlow.backend()
        // Makes the logged-in stub user leader of department "d1", the root node of the tree
        // served next.
        server.user("zhangsan")!!.leaderOf = listOf("d1")
        server.give("perform/task/taskPlan/deptUserSurePlanTreeLeader", listOf(
            mapOf("id" to "d1", "pid" to "0", "name" to "生产部", "type" to "0"),
            mapOf("id" to "55", "pid" to "d1", "name" to "王五", "type" to "1", "hasConfirmStatus" to "0")))
        server.give("perform/task/taskPlan/previewForSure", listOf(mapOf("id" to "p2", "taskId" to "p2", "taskContent" to "月度保养", "taskWay" to "0")))
        server.give("perform/task/taskPlan/countPlanPercentSource", "30")
        val a = OrdersFlow.approval("计划确认")
        // One member under the department, with hasConfirmStatus "0", so the pending count reads
        // 1/1.
        waitFor { texts(a).contains("待确认：1/1人") }
        tapText(a, "王五")
        val c = MonitorFlow.next(a)
        assertEquals(PlanConfirmActivity::class.java, c.javaClass)
        waitFor { texts(c).containsAll(listOf("月度保养", "计划重点工作占比：30%")) }
        // The preview request must name the tapped member, 55, in its usid query.
        eventually { assertEquals("55", server.calls("perform/task/taskPlan/previewForSure").single().query["usid"]) }
        tap(c.findViewById(R.id.tvConfirm)!!)
        OrdersFlow.tapPopup(c, "确定")
        waitFor { server.calls("perform/perform/planConfirm").isNotEmpty() }
        eventually { assertEquals(mapOf("confirmedPercent" to "30", "confirmedUserId" to "55"), server.received("perform/perform/planConfirm").single()) }
        waitFor { TestSupport.latestToast() == "确认计划成功" }
    }
}
