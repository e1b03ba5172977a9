package com.dordalin.module_monitor.orders

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.CheckBillDetailsActivity
import com.dordalin.module_monitor.activity.CheckBillEditActivity
import com.dordalin.module_monitor.activity.ExtendBillActivity
import com.dordalin.module_monitor.fragment.CheckBillFragment
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The inspection bills of the fill screen (过程监造 / 现场验收): list, details, edit and submit. */
@RunWith(RobolectricTestRunner::class)
class CheckBillTest {

    private val list = "project/checkBill/checkBillList"
    /**
     * One bill whose two items differ: d1 has no result and d2 has checkResult "2". This gives the
     * details summary 2 items in total, 0 passed and 1 failed. An empty billCheckResult is shown
     * as 空.
     */
    private val bill = mapOf("id" to "b1", "billCode" to "JY-001", "schemeName" to "抽油杆检验", "materialName" to "抽油杆",
        "billType" to "1", "billCheckResult" to "", "billStatus" to "2", "btnShowCheckBill" to "2",
        "detailList" to listOf(mapOf("id" to "d1", "itemName" to "外观", "checkResult" to ""), mapOf("id" to "d2", "itemName" to "尺寸", "checkResult" to "2")))

    /**
     * Seeds the list, opens the fill screen, switches to the process tab and waits until the
     * bill's code shows.
     */
    private fun open(server: BackendStandIn): android.app.Activity {
        server.give(list, listOf(bill))
        val a = OrdersFlow.menu("填报")
        OrdersFlow.chooseTab(a, "过程监造")
        waitFor { texts(a).contains("JY-001") }
        return a
    }

    @Test
    fun theProcessTabListsBillsOfItsTypeAndDeletesOne() {
        val server = MonitorFlow.backend()
        val a = open(server)
        // first throws if no list call carried billType "1", so this really asserts that the tab
        // asked for its own type.
        eventually { assertEquals("1", server.calls(list).first { it.query["billType"] == "1" }.query["billType"]) }
        val before = server.calls(list).size
        // Deleting confirms through a popup, sends DELETE to the bill's path and then reloads the
        // list.
        tap(MonitorFlow.find(OrdersFlow.tab<CheckBillFragment>(a), "删除")!!)
        OrdersFlow.tapPopup(a, "确定")
        waitFor { server.calls("project/checkBill/b1").any { it.method == "DELETE" } }
        waitFor { server.calls(list).size > before }
    }

    @Test
    fun aBillsDetailsSummariseItsItemResults() {
        val server = MonitorFlow.backend()
        server.give("project/checkBill/b1", bill)
        val a = open(server)
        tap(MonitorFlow.find(OrdersFlow.tab<CheckBillFragment>(a), "JY-001")!!)
        val d = MonitorFlow.next(a)
        assertEquals(CheckBillDetailsActivity::class.java, d.javaClass)
        // The summary is counted from detailList: two items, none with "1", and one with "2".
        waitFor { texts(d).contains("(总计:2项，通过:0项，未通过:1项)") }
        assertEquals("空", d.findViewById<android.widget.TextView>(R.id.tvBillCheckResult)!!.text.toString())
    }

    @Test
    fun checkingABillWithAChosenSupplierPassesAllItemsAndSubmitsIt() {
        val server = MonitorFlow.backend()
        server.give("project/checkBill/b1", bill)
        server.give("project/configSuppliers/configSuppliersAllList", listOf(mapOf("id" to "s9", "supplierName" to "华油机械")))
        val a = open(server)
        tap(MonitorFlow.find(OrdersFlow.tab<CheckBillFragment>(a), "检验")!!)
        val e = MonitorFlow.next(a)
        assertEquals(CheckBillEditActivity::class.java, e.javaClass)
        waitFor { texts(e).contains("外观") }
        // the sheet lists the suppliers loaded when it opens: until their answer has come it is empty, and is closed and opened again
        waitFor {
            tap(e.findViewById(R.id.tvSuppliersName)!!)
            // Returns false after closing the sheet, so waitFor reopens it until the supplier
            // appears.
            MonitorFlow.find(e.window.decorView, "华油机械") != null || run { tap(e.findViewById(R.id.ivDismissDialog)!!); false }
        }
        OrdersFlow.tapPopup(e, "华油机械")
        // Batch pass, once confirmed, sets every item to "1", including d2, which was "2".
        tap(e.findViewById(R.id.tvBatchPass)!!)
        OrdersFlow.tapPopup(e, "确定")
        tap(e.findViewById(R.id.tvCommit)!!)
        waitFor { server.received("project/checkBill/checkBillSubmit").isNotEmpty() }
        // The earlier wait proves a submit came, and single then asserts that only one did.
        val sent = eventually { server.received("project/checkBill/checkBillSubmit").single() }
        assertEquals("s9", sent["suppliersId"])
        @Suppress("UNCHECKED_CAST")
        val items = sent["detailList"] as List<Map<String, Any?>>
        assertEquals(listOf("1", "1"), items.map { it["checkResult"] })
        waitFor { TestSupport.latestToast() == "提交成功" && e.isFinishing }
    }

    @Test
    fun anExtensionOfABillIsSubmitted() {
        val server = MonitorFlow.backend()
        // The extension screen loads its own path, and materialCode is added so the test can see
        // that this answer was used.
        server.give("project/checkBill/extendBill/b1", bill + ("materialCode" to "WZ-9"))
        val a = open(server)
        tap(MonitorFlow.find(OrdersFlow.tab<CheckBillFragment>(a), "延伸")!!)
        val e = MonitorFlow.next(a)
        assertEquals(ExtendBillActivity::class.java, e.javaClass)
        waitFor { texts(e).contains("WZ-9") }
        tap(e.findViewById(R.id.tvCommit)!!)
        waitFor { server.received("project/checkBill/checkBillAddExtend").isNotEmpty() }
        eventually { assertEquals("b1", server.received("project/checkBill/checkBillAddExtend").single()["id"]) }
        waitFor { TestSupport.latestToast() == "提交成功" }
    }
}
