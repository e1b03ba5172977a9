/*
 * Covers the approval screen's tabs: fill-report confirmations, instruction approvals and plan
 * approvals. `OrdersFlow.approval` opens a tab by its title. `OrdersFlow.tab` finds the fragment
 * behind it, and the popup helpers answer dialogs. Each test primes its list endpoint, waits for
 * the row text, acts on the row and checks the exact request sent. Along the way it covers batch
 * selection, an input rule that rejects zero, date trimming in a query, and the rule that blocks a
 * delay request for an order over 80% of its time.
 */
package com.dordalin.module_monitor.orders

import android.widget.CheckBox
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.SureInfoDetailsActivity
import com.dordalin.module_monitor.fragment.OrderRecordFragment
import com.dordalin.module_monitor.fragment.PlanApproveFragment
import com.dordalin.module_monitor.fragment.SureInfoFragment
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The approval screen's tabs of this part: fill-report confirmations, instruction approvals, plans. */
@RunWith(RobolectricTestRunner::class)
class ApprovalTabsTest {

    /**
     * Both fill-report tests read their list from this endpoint.
     */
    private val sureList = "project/sureInfo/sureInfoList"

    @Test
    fun theFillConfirmTabListsReportsAndBatchApprovesTheChosenOnes() {
        val server = MonitorFlow.backend()
        // "12.50" is expected as "工时[12.5]". `fillOutcome` maps to 成本 and `fillIncome` to 产值.
        server.give(sureList, listOf(mapOf("id" to "s1", "fillStartTime" to "2026-12-01", "fillEndTime" to "2026-12-07",
            "fillWork" to "12.50", "fillOutcome" to "100", "fillIncome" to "0")))
        val a = OrdersFlow.approval("填报确认")
        waitFor { texts(a).contains("工时[12.5]\n成本[100]\n产值[0]") }
        // The long-press puts the list into selection mode, which makes the select-all box and
        // batch button usable.
        OrdersFlow.longPress(a, "2026-12-01")
        val tab = OrdersFlow.tab<SureInfoFragment>(a)
        tab.findViewById<CheckBox>(R.id.cbAllChoose)!!.isChecked = true
        MonitorFlow.tap(tab.findViewById(R.id.tvBatchApprove)!!)
        OrdersFlow.tapPopup(a, "确定")
        waitFor { server.received("project/sureInfo/sureInfoOKBatch").isNotEmpty() }
        // The batch body is just the list of selected ids.
        eventually { assertEquals(listOf("s1"), server.received("project/sureInfo/sureInfoOKBatch").single()["body"]) }
    }

    @Test
    fun theInstructionTabApprovesAnOrderInAPositiveTime() {
        val server = MonitorFlow.backend()
        // Primes the dictionary responses that the order rows are labelled from.
        OrdersFlow.dicts(server)
        // Node "00" with `managerId` set is expected to show the approver line, "审批人：".
        server.give("production/instruction/public/allWaitMeOrder", listOf(mapOf("insOrderId" to "o1", "insName" to "更换抽油机皮带",
            "insNode" to "00", "managerId" to "42", "groupType" to "0", "insImportance" to "1", "insModel" to 1, "insNowUserName" to "张三")))
        val a = OrdersFlow.approval("指令审批")
        waitFor { texts(a).contains("审批人：张三") }
        val tab = OrdersFlow.tab<OrderRecordFragment>(a)
        MonitorFlow.tap(MonitorFlow.find(tab, "同意")!!)
        // A time of 0 is rejected with a toast and nothing is sent; the same popup input is then
        // reused.
        OrdersFlow.popupInput(a).setText("0")
        OrdersFlow.tapPopup(a, "确定")
        waitFor { TestSupport.latestToast() == "时间必须大于0" }
        OrdersFlow.popupInput(a).setText("5")
        OrdersFlow.tapPopup(a, "确定")
        waitFor { server.received("production/instruction/order/approval").isNotEmpty() }
        val body = eventually { server.received("production/instruction/order/approval").single() }
        // The typed "5" is sent as the number 5L in `insPlantEndTime`.
        assertEquals(listOf("o1", 5L), listOf(body["insOrderId"], body["insPlantEndTime"]))
        waitFor { TestSupport.latestToast() == "同意指令成功" }
    }

    @Test
    fun thePlanTabPassesAPlanWithItsEndTime() {
        val server = MonitorFlow.backend()
        // Times are set well in the future, so the plan's end time is not affected by the current
        // date.
        server.give("perform/task/taskPlan/list", listOf(mapOf("id" to "p1", "taskName" to "周检", "taskWay" to "0", "taskGroup" to "0", "taskType" to "1", "taskImportance" to "1",
            "taskStartNormal" to "2030-01-01 08:00:00", "taskEndNormal" to "2030-01-09 08:00:00")))
        val a = OrdersFlow.approval("计划审批")
        waitFor { texts(a).contains("周检") }
        val tab = OrdersFlow.tab<PlanApproveFragment>(a)
        MonitorFlow.tap(MonitorFlow.find(tab, "通过")!!)
        OrdersFlow.tapPopup(a, "确定")
        waitFor { server.received("perform/task/taskPlan/passApp").isNotEmpty() }
        // The pass request carries the plan id and its `taskEndNormal` unchanged.
        eventually { assertEquals(mapOf("id" to "p1", "taskEndNormal" to "2030-01-09 08:00:00"), server.received("perform/task/taskPlan/passApp").single()) }
    }

    @Test
    fun aFillReportOpensItsProjectsToAgreeAndItsFillRecords() {
        val server = MonitorFlow.backend()
        // These times include a clock part, which the record query later trims to the date.
        server.give(sureList, listOf(mapOf("id" to "s1", "fillStartTime" to "2026-12-01 00:00:00", "fillEndTime" to "2026-12-07 00:00:00",
            "fillWork" to "8", "fillOutcome" to "0", "fillIncome" to "0")))
        server.give("project/sureInfo/sureDetailByInfoId", listOf(mapOf("infoId" to "s1", "projectId" to "pr1", "projectName" to "北区修井",
            "fillStartTime" to "2026-12-01 00:00:00", "fillEndTime" to "2026-12-07 00:00:00", "showBtn" to "1", "sureStatus" to "0")))
        server.give("project/summary/summaryCountList", listOf(mapOf("id" to "f1", "projectName" to "北区修井", "fillDate" to "2026-12-02 00:00:00")))
        server.give("project/summary/queryListByMainId", mapOf("id" to "f1", "projectName" to "北区修井", "userName" to "李四", "fillDate" to "2026-12-02 00:00:00"))
        val a = OrdersFlow.approval("填报确认")
        // Tapping the row's start time opens `SureInfoDetailsActivity`.
        MonitorFlow.tapText(a, "2026-12-01 00:00:00")
        val d = MonitorFlow.next(a)
        assertEquals(SureInfoDetailsActivity::class.java, d.javaClass)
        waitFor { texts(d).contains("北区修井") }
        // The detail query sends the current user's id with the report id.
        eventually { assertEquals(mapOf("userId" to "42", "infoId" to "s1"), server.received("project/sureInfo/sureDetailByInfoId").single()) }
        tapText(d, "同意")
        OrdersFlow.tapPopup(d, "确定")
        waitFor { server.received("project/sureInfo/sureDetail").isNotEmpty() }
        // Agreeing sends `setStatus` "1" for the report and project pair.
        eventually { assertEquals(mapOf("infoId" to "s1", "projectId" to "pr1", "setStatus" to "1"), server.received("project/sureInfo/sureDetail").single()) }

        tapText(d, "北区修井")
        waitFor { server.calls("project/summary/summaryCountList").isNotEmpty() }
        // `rangeTime` holds only the date parts of the report's start and end times.
        assertEquals(listOf("pr1", "2026-12-01", "2026-12-07"),
            listOf("projectId", "rangeTime[0]", "rangeTime[1]").map { k -> server.calls("project/summary/summaryCountList").single().query[k] })
        // The popup lists fill records by id; "f1" opens its record screen.
        OrdersFlow.tapPopup(d, "f1")
        val f = MonitorFlow.next(d)
        waitFor { texts(f).containsAll(listOf("李四", "2026-12-02")) }
        eventually { assertEquals("f1", server.calls("project/summary/queryListByMainId").single().query["mainId"]) }
    }

    @Test
    fun anOrderPast80PercentOfItsTimeIsNotDelayed() {
        val server = MonitorFlow.backend()
        OrdersFlow.dicts(server)
        // `timeUsed` "85%" is over the 80% limit, and node "10" with `firstUserId` shows the
        // executor line.
        server.give("production/instruction/public/allWaitMeOrder", listOf(mapOf("insOrderId" to "o2", "insName" to "清蜡",
            "insNode" to "10", "firstUserId" to "42", "groupType" to "0", "timeUsed" to "85%", "insNowUserName" to "张三")))
        val a = OrdersFlow.approval("指令审批")
        waitFor { texts(a).contains("执行人：张三") }
        val tab = OrdersFlow.tab<OrderRecordFragment>(a)
        MonitorFlow.tap(tab.findViewById(R.id.ivMoreOperation)!!)
        OrdersFlow.tapPopup(a, "指令延期申请")
        // The delay action is refused with a toast.
        waitFor { TestSupport.latestToast() == "该指令已超时80%，不能进行指令延期申请" }
    }
}
