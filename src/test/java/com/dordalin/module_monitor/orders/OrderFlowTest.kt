/*
 * Drives the order screens under Robolectric against BackendStandIn. Each test stubs the endpoints
 * a screen reads, opens the screen through its jump from the main screen, then waits on visible
 * texts, recorded calls and the latest toast. Order details come from OrdersFlow.openOrder, which
 * stubs order o1 and its flow steps with per-test overrides, so the tests differ mostly in the
 * fields they pass. Checks on the server go through eventually or waitFor because the screens load
 * asynchronously, and a single read could run before the request is made.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.InvoiceActivity
import com.dordalin.module_monitor.activity.OrderPolyLineMapActivity
import com.dordalin.module_monitor.activity.OrderRecordActivity
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.orders.OrdersFlow.flow
import com.dordalin.module_monitor.orders.OrdersFlow.openOrder
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A chat's order records, one order's details and its flow actions. */
@RunWith(RobolectricTestRunner::class)
class OrderFlowTest {

    /**
     * The details path of order o1, the id that openOrder stubs and jumps with.
     */
    private val order = "production/instruction/order/o1"


    @Test
    fun aChatsOrderRecordsListItsWaitingOrdersAndCountThem() {
        val server = MonitorFlow.backend()
        OrdersFlow.dicts(server)
        // One waiting row; its sender field is what the list shows on the initiator line the test
        // waits for.
        server.give("production/instruction/order/waitMe", listOf(mapOf("insOrderId" to "o1", "insName" to "更换皮带", "groupType" to "0",
            "insNode" to "01", "insNowUserName" to "张三", "sendName" to "李四")))
        // The waiting count feeds the first tab's badge, which is checked to be 3 below.
        server.give("production/instruction/order/countWaitMe", 3)
        val main = MonitorFlow.open()
        // The bean's first argument, c1, must come back as the chatId query of the waiting-list
        // request.
        OrderRecordActivity.jump(main, ChatInfoBean("c1", "北区班组", null, null, "1", "0", "", "", null, "bk1", "北区"))
        val a = MonitorFlow.next(main)
        waitFor { texts(a).contains("发起人：李四") }
        eventually { assertEquals("c1", server.calls("production/instruction/order/waitMe").first().query["chatId"]) }
        // The badge may not exist until the count arrives, so the safe call keeps the wait false
        // instead of throwing.
        waitFor { a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(0)!!.badge?.number == 3 }
    }

    @Test
    fun anOrderWaitingToBeClaimedIsReceivedAndItsDetailsShown() {
        val server = MonitorFlow.backend()
        // With insNode "01" the flow tab offers claiming ("待领取", "领取"); the completion tests use
        // "10" instead.
        val a = openOrder(server, "insNode" to "01")
        waitFor { texts(a).contains("待领取") }
        // Any recorded call to the details path may carry the required status "123" query.
        eventually { assertTrue(server.calls(order).any { it.query["status"] == "123" }) }
        tap(MonitorFlow.find(flow(a), "领取")!!)
        // Claiming asks for confirmation in a popup, so the receive request is only checked after
        // "确定"; exactly one such request must carry the order's id.
        OrdersFlow.tapPopup(a, "确定")
        waitFor { server.received("production/instruction/order/receive").isNotEmpty() }
        eventually { assertEquals("o1", server.received("production/instruction/order/receive").single()["insOrderId"]) }
        // The order's text and type appear only on the details tab, so that tab is chosen before
        // the wait.
        OrdersFlow.chooseTab(a, "指令详情")
        waitFor { texts(a).containsAll(listOf("3号井皮带磨损", "计划指令")) }
    }

    @Test
    fun completingAnOrderAsksForARemarkFirst() {
        val server = MonitorFlow.backend()
        // These fields make the flow tab offer "完成"; the test waits for that button before tapping
        // it.
        val a = openOrder(server, "insNode" to "10", "insNowUserId" to "42")
        waitFor { MonitorFlow.find(flow(a), "完成") != null }
        tap(MonitorFlow.find(flow(a), "完成")!!)
        // An empty remark stops completion at a toast, and no submit request may have been
        // recorded.
        waitFor { TestSupport.latestToast() == "请详细描述操作说明" }
        assertTrue(server.calls("production/instruction/order/submit").isEmpty())
    }

    @Test
    fun completingAnInvoiceOrderOpensTheInvoiceFormWhichWantsADate() {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/queryInvoiceList", listOf(mapOf("id" to "e1", "projectName" to "北区修井项目", "planAmount" to "1000")))
        // insSource "10" makes completion open the invoice form instead of submitting;
        // insProjectId feeds the invoice query.
        val a = openOrder(server, "insNode" to "10", "insNowUserId" to "42", "insSource" to "10", "insProjectId" to "pr1")
        waitFor { MonitorFlow.find(flow(a), "完成") != null }
        tap(MonitorFlow.find(flow(a), "完成")!!)
        val inv = MonitorFlow.next(a)
        assertEquals(InvoiceActivity::class.java, inv.javaClass)
        waitFor { texts(inv).contains("北区修井项目") }
        // Trace: planId "t1" is the third argument openOrder passes to the details jump, and
        // projectId "pr1" comes from insProjectId, so the posted body must hold exactly those two
        // entries.
        eventually { assertTrue(server.received("project/masterPlanExec/queryInvoiceList").contains(mapOf("planId" to "t1", "projectId" to "pr1"))) }
        tap(inv.findViewById(R.id.tvCommit)!!)
        waitFor { TestSupport.latestToast() == "请选择实际开票日期" }
    }

    @Test
    fun anOrdersTrackOpensOnTheMap() {
        val server = MonitorFlow.backend()
        val a = openOrder(server, "insNode" to "01")
        waitFor { texts(a).contains("待领取") }
        // The track icon lives in the flow tab, not the activity root, so it is looked up there.
        tap(flow(a).findViewById(R.id.ivPolyLine)!!)
        assertEquals(OrderPolyLineMapActivity::class.java, MonitorFlow.next(a).javaClass)
        // The map screen loads the order's locations from a path that ends in the order id.
        waitFor { server.calls("production/instruction/order/location/o1").isNotEmpty() }
    }
}
