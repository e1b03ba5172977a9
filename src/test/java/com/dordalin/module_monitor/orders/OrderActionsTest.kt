/*
 * Checks the actions on one order's flow tab: appending, terminating, transferring, refusing,
 * failing and annotating. openOrder seeds order o1 at a given node, with the current user placed
 * as manager or current handler, and waits for the action's button. The act helper taps the
 * button, confirms the popup and returns the single body that the action's endpoint received.
 * Recorded calls are read through BackendStandIn's shared methods rather than through a held
 * server.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.orders.OrdersFlow.flow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** One order's flow actions beyond receiving and completing: append, terminate, transfer, refuse, annotate. */
@RunWith(RobolectricTestRunner::class)
class OrderActionsTest {

    private val base = "production/instruction/order"

    /** The order o1 at [node], opened as a list row opens it, once its buttons show [button]. */
    private fun openOrder(node: String, button: String, vararg fields: Pair<String, Any?>): Activity =
        OrdersFlow.openOrder(MonitorFlow.backend(), "insNode" to node, *fields)
            .also { a -> waitFor { MonitorFlow.find(flow(a), button) != null } }

    /**
     * Actions take their remark from this field on the flow tab, so it must be set before the tap.
     */
    private fun remark(a: Activity, text: String) = flow(a).findViewById<EditText>(R.id.etRemark)!!.setText(text)

    /** Taps [button] of the flow, confirms, and returns what [action] received. */
    private fun act(a: Activity, button: String, action: String): Map<String, Any?> {
        tap(MonitorFlow.find(flow(a), button)!!)
        OrdersFlow.tapPopup(a, "确定")
        waitFor { BackendStandIn.received("$base/$action").isNotEmpty() }
        return BackendStandIn.received("$base/$action").single()
    }

    @Test
    fun aRunningOrdersManagerAppendsToItAndTerminatesIt() {
        val a = openOrder("10", "追加", "managerId" to "42")
        // The append answer echoes the sent remark back as appendText, which the screen then
        // receives as the new entry.
        BackendStandIn.on("$base/append") { c -> BackendStandIn.ok(mapOf("clientMsgId" to "m1", "appendText" to c.body["remark"], "appendOperationId" to "op1")) }
        tap(MonitorFlow.find(flow(a), "追加")!!)
        // Without a remark the tap only toasts and sends nothing.
        waitFor { TestSupport.latestToast() == "请输入追加内容" }
        remark(a, "加派两人")
        // insFileIds is left out because the test attaches no files and does not fix its value.
        assertEquals(mapOf("insOrderId" to "o1", "remark" to "加派两人"), act(a, "追加", "append").filterKeys { it != "insFileIds" })
        waitFor { TestSupport.latestToast() == "追加指令成功" }
        remark(a, "停止作业")
        assertEquals("停止作业", act(a, "终止", "termination")["remark"])
        waitFor { TestSupport.latestToast() == "终止指令成功" }
    }

    @Test
    fun aRunningOrdersHandlerTransfersItToAChatMember() {
        // Here 42 is the current handler, so the flow offers 转派.
        val a = openOrder("10", "转派", "insNowUserId" to "42")
        BackendStandIn.give("production/chat/membersInChatQueryTree", listOf(mapOf("id" to "9", "userId" to "9", "nickName" to "王五", "name" to "王五", "postId" to "p1", "type" to 1)))
        remark(a, "人手不足")
        tap(MonitorFlow.find(flow(a), "转派")!!)
        // Transfer is confirmed twice: once before the member list and once after a member is
        // chosen.
        OrdersFlow.tapPopup(a, "确定")
        OrdersFlow.tapPopup(a, "王五")
        OrdersFlow.tapPopup(a, "确定")
        waitFor { BackendStandIn.received("$base/transfer").isNotEmpty() }
        val sent = eventually { BackendStandIn.received("$base/transfer").single() }
        // transferId is the chosen member's userId, "9", and the remark typed before the tap goes
        // along with it.
        assertEquals(listOf("o1", "9", "人手不足"), listOf("insOrderId", "transferId", "remark").map { sent[it] })
        waitFor { TestSupport.latestToast() == "转派指令成功" }
    }

    @Test
    fun anOrderAwaitingApprovalIsRefusedWithTheRemark() {
        val a = openOrder("00", "拒绝", "insNowUserId" to "42")
        remark(a, "内容不全")
        assertEquals(listOf("o1", "内容不全"), act(a, "拒绝", "refuse").let { listOf(it["insOrderId"], it["remark"]) })
    }

    @Test
    fun anOrderAwaitingAcceptanceIsFailedByItsManager() {
        val a = openOrder("11", "驳回", "managerId" to "42")
        remark(a, "未按要求更换")
        // Failing an order under acceptance also closes the order screen, which the wait below
        // checks.
        assertEquals(listOf("o1", "未按要求更换"), act(a, "驳回", "fails").let { listOf(it["insOrderId"], it["remark"]) })
        waitFor { TestSupport.latestToast() == "驳回指令成功" && a.isFinishing }
    }

    @Test
    fun anOrderIsAnnotatedFromTheMoreMenu() {
        // No role field is given, so the test waits for the 执行中 label instead of a button.
        val a = openOrder("10", "执行中")
        remark(a, "注意安全")
        tap(flow(a).findViewById(R.id.ivMoreOperation)!!)
        OrdersFlow.tapPopup(a, "批注")
        OrdersFlow.tapPopup(a, "确定")
        waitFor { BackendStandIn.received("$base/annotation").isNotEmpty() }
        eventually { assertEquals("注意安全", BackendStandIn.received("$base/annotation").single()["remark"]) }
        waitFor { TestSupport.latestToast() == "批注指令成功" }
    }
}
