package com.dordalin.module_monitor.orders

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ReturnActivity
import com.dordalin.module_monitor.activity.SettlementActivity
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settlement and payment-return forms a project order's "完成" opens (insSource 9 and 11). */
@RunWith(RobolectricTestRunner::class)
class SettlementTest {

    @Test
    fun aSettlementShowsItsPlanAndWantsContentAfterTheDate() {
        // Seeded before the main screen opens, so the form's first list query already gets this
        // reply.
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/querySettlementList", listOf(mapOf("id" to "e1", "projectName" to "北区修井项目", "taskName" to "一季度结算")))
        val main = MonitorFlow.open()
        SettlementActivity.jump(main, "t1", "pr1")
        val a = MonitorFlow.next(main)
        waitFor { texts(a).containsAll(listOf("北区修井项目", "一季度结算")) }
        // The jump's two arguments arrive as planId and projectId in the request body; single()
        // also fails if the list was asked for more than once.
        eventually { assertEquals(mapOf("planId" to "t1", "projectId" to "pr1"), server.received("project/masterPlanExec/querySettlementList").single()) }
        tap(a.findViewById(R.id.tvSettlementTime)!!)
        // With the time already chosen, content is the only missing field, so the content prompt
        // is the toast expected.
        OrdersFlow.pickTime()
        tap(a.findViewById(R.id.tvCommit)!!)
        waitFor { TestSupport.latestToast() == "请输入结算内容" }
        assertTrue(server.calls("project/masterPlanExec/masterPlanExecSubmitSettlement").isEmpty())
    }

    @Test
    fun aReturnShowsItsPlanAndWantsContentAfterTheDate() {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/queryReturnList", listOf(mapOf("id" to "e2", "projectName" to "北区修井项目")))
        val main = MonitorFlow.open()
        ReturnActivity.jump(main, "t2", "pr1")
        val a = MonitorFlow.next(main)
        waitFor { texts(a).contains("北区修井项目") }
        // Committing before any date is picked gives the date prompt, so the date is checked
        // before the content.
        tap(a.findViewById(R.id.tvCommit)!!)
        waitFor { TestSupport.latestToast() == "请选择回款截止日期" }
        tap(a.findViewById(R.id.tvExecTime)!!)
        OrdersFlow.pickTime()
        tap(a.findViewById(R.id.tvCommit)!!)
        waitFor { TestSupport.latestToast() == "请输入申请回款内容" }
        // Both prompts were shown, yet the submit endpoint was never called.
        assertTrue(server.calls("project/masterPlanExec/masterPlanExecSubmitReturn").isEmpty())
    }
}
