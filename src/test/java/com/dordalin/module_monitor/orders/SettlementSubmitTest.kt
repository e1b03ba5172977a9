/*
 * Robolectric tests that fill in a project order's settlement, invoice and payment-return forms
 * and submit them. form opens a form from the main screen and waits until the shared plan's
 * project name appears. The helpers row and attach fill list rows and add a file picked through a
 * faked result. submitted taps commit, confirms the popup and waits for the success toast. It then
 * checks that exactly one file upload happened and returns the single body posted to the submit
 * path. The invoice tests share invoice() to build a filled form, and refused checks that a
 * rejected invoice posts nothing. The expected planType is 2 for a settlement, 3 for an invoice
 * and 4 for a return.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.InvoiceActivity
import com.dordalin.module_monitor.activity.ReturnActivity
import com.dordalin.module_monitor.activity.SettlementActivity
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.dordalin.module_monitor.widget.SelectSettlementAmountBottomDialog
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The settlement, invoice and payment-return forms of a project order, filled and submitted. */
@RunWith(RobolectricTestRunner::class)
class SettlementSubmitTest {

    /**
     * The plan row every form loads; its id e1 is expected back as "id" in each submitted body,
     * and its projectName is the text form waits for.
     */
    private val plan = mapOf("id" to "e1", "projectId" to "pr1", "planId" to "t1", "contractId" to "k1", "projectName" to "北区修井项目", "planAmount" to "1000")

    /** The form [open] starts from the main screen, once it shows the plan. */
    private fun form(open: (Activity) -> Unit): Activity {
        // The backend answers must already be given by the caller, because the form loads them
        // while opening.
        val main = MonitorFlow.open()
        open(main)
        return MonitorFlow.next(main).also { a -> waitFor { texts(a).contains("北区修井项目") } }
    }

    /** Picks a file through the add-file footer, as the system's file picker hands it back. */
    private fun attach(a: Activity) {
        // The footer opens a picker started for result; the test answers that request itself.
        tapText(a, "+ 添加文件")
        val pick = TestSupport.nextStartedForResult(a)
        // A real file is written to the cache dir so the form has something to upload; its Uri is
        // delivered as the RESULT_OK data of the exact intent that was started.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "结算单.pdf").apply { writeText("pdf") }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Waits for the file name to be listed, so the upload has a file before commit is tapped.
        waitFor { texts(a).any { it.contains("结算单.pdf") } }
    }

    /** The [id] view of row 0 of the list [list]. */
    private fun <T : View> row(a: Activity, list: Int, id: Int): T {
        // Only row 0 is reachable; the holder is awaited because the RecyclerView binds rows after
        // data and layout arrive.
        val rv = a.findViewById<RecyclerView>(list)!!
        waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        return rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)
    }

    private fun submitted(a: Activity, path: String, toast: String): Map<String, Any?> {
        // Commit is followed by a confirmation popup, and nothing is posted until "确定" is tapped.
        tap(a.findViewById(R.id.tvCommit)!!)
        OrdersFlow.tapPopup(a, "确定")
        waitFor { TestSupport.latestToast() == toast }
        // One upload call means the attached file went up exactly once before the submit.
        eventually { assertEquals(1, stubserver.BackendStandIn.received("resource/oss/upload").size) }
        // single() fails if the form posted zero times or more than once.
        return stubserver.BackendStandIn.received(path).single()
    }

    @Test
    fun aSettlementIsSubmittedWithItsIncomeAmountAndFile() {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/querySettlementList", listOf(plan))
        server.give("project/masterPlanExecIncome/querySettlementIncomeList", listOf(mapOf("id" to "i1", "incomeTypeName" to "修井收入", "amount" to "800", "checkAmount" to "0", "taxRate" to "0.06")))
        // Opens with planId t1 and projectId pr1, which must come back as planId and projectId in
        // the body.
        val a = form { SettlementActivity.jump(it, "t1", "pr1") }
        tap(a.findViewById(R.id.tvSettlementTime)!!)
        OrdersFlow.pickTime()
        a.findViewById<EditText>(R.id.etExecContent)!!.setText("一季度修井结算")
        // Checks 600 against an income amount of 800; the body must carry the typed 600.
        row<EditText>(a, R.id.incomeRV, R.id.etCheckAmount).setText("600")
        attach(a)
        val sent = submitted(a, "project/masterPlanExec/masterPlanExecSubmitSettlement", "提交结算信息成功")
        assertEquals(listOf("e1", "2", "pr1", "t1", "一季度修井结算"), listOf("id", "planType", "projectId", "planId", "execContent").map { sent[it] })
        assertEquals("600", (sent["incomeList"] as List<*>).map { (it as Map<*, *>)["checkAmount"] }.single())
        // A successful settlement closes its form.
        waitFor { a.isFinishing }
    }

    @Test
    fun anIncomeWithoutACheckAmountCountsAsZero() {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/querySettlementList", listOf(plan))
        // The income has no checkAmount key at all, and the header sum must treat it as 0.
        server.give("project/masterPlanExecIncome/querySettlementIncomeList", listOf(mapOf("id" to "i1", "incomeTypeName" to "修井收入", "amount" to "800", "taxRate" to "0.06")))
        val a = form { SettlementActivity.jump(it, "t1", "pr1") }
        waitFor { texts(a).contains("修井收入") }
        assertEquals("申请结算金额:0", a.findViewById<TextView>(R.id.tvSettlementAmount)!!.text.toString())
    }

    @Test
    fun theIncomeChooserLoadsNoMoreAfterAPageShortOfTwenty() {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/querySettlementList", listOf(plan))
        val incomes = "project/incomeFill/selectIncomeFillInProject"
        // Twenty-five incomes, more than one page of 20, so one load-more is needed and the second
        // page holds only 5.
        server.give(incomes, (1..25).map { mapOf("id" to "f$it", "incomeTypeName" to "修井收入", "amount" to "100", "taxRate" to "0.06") })
        val a = form { SettlementActivity.jump(it, "t1", "pr1") }
        tap(a.findViewById(R.id.tvChooseIncome)!!)
        var list: EmptyLayout? = null
        waitFor {
            list = (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SelectSettlementAmountBottomDialog>()
                .firstOrNull()?.view?.findViewById(R.id.emptyLayout)
            // Waits for the bottom dialog fragment to attach and for its first page to fill
            // exactly 20 rows.
            list?.adapter?.itemCount == 20
        }
        val more = list!!.pullToRefreshView
        // Retries until autoLoadMore() reports that it started the next page.
        waitFor { more.autoLoadMore() }
        // Waits for both the 25 rows and the idle state, so the later autoLoadMore check does not
        // run while loading.
        waitFor { list!!.adapter!!.itemCount == 25 && more.state == RefreshState.None }
        // With a last page of 5, which is short of 20, the list must refuse any further load.
        assertFalse(more.autoLoadMore())
        // Only the pageSize 20 calls are counted, so pages 1 and 2 were each requested once and no
        // page 3 was.
        assertEquals(listOf("1", "2"), server.calls(incomes).filter { it.query["pageSize"] == "20" }.map { it.query["pageNum"] })
    }

    @Test
    fun twoChosenIncomesOfOneTypeAreMergedButKeepTheirOwnAmounts() {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/querySettlementList", listOf(plan))
        // Two incomes of one type, ids and amounts 100.50 and 49.50.
        server.give("project/incomeFill/selectIncomeFillInProject", listOf("100.50", "49.50").map { mapOf("id" to it, "incomeTypeName" to "修井收入", "amount" to it, "taxRate" to "0.06") })
        val a = form { SettlementActivity.jump(it, "t1", "pr1") }
        tap(a.findViewById(R.id.tvChooseIncome)!!)
        var dialog: View? = null
        waitFor {
            dialog = (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SelectSettlementAmountBottomDialog>().firstOrNull()?.view
            dialog?.findViewById<EmptyLayout>(R.id.emptyLayout)?.adapter?.itemCount == 2
        }
        // Selects every row through the select-all box before confirming.
        dialog!!.findViewById<View>(R.id.cbAllChoose)!!.performClick()
        tap(dialog!!.findViewById(R.id.tvConfirm)!!)
        // The merged income row shows 100.50 + 49.50 = 150, while the associated row 0 keeps its
        // own 100.5 with the trailing zero dropped.
        waitFor { row<TextView>(a, R.id.incomeRV, R.id.tvAmount).text.toString() == "150" }
        assertEquals("100.5", row<TextView>(a, R.id.associateRV, R.id.tvAmount).text.toString())
    }

    /** The invoice form of a bill settled at 600, filled with [amount] for that bill and a file. */
    private fun invoice(amount: String): Activity {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/queryInvoiceList", listOf(plan))
        server.give("project/masterPlanExecIncome/queryInvoiceDetailIncomeList", listOf(mapOf("id" to "b1", "taskName" to "一季度结算", "settlementExecAmount" to "600", "taxRate" to "0.06")))
        val a = form { InvoiceActivity.jump(it, "t1", "pr1") }
        tap(a.findViewById(R.id.tvExecTime)!!)
        OrdersFlow.pickTime()
        tap(a.findViewById(R.id.tvExpectReturnTime)!!)
        OrdersFlow.pickTime()
        a.findViewById<EditText>(R.id.etExecContent)!!.setText("一季度开票")
        // The bill must be chosen before its check amount counts; rbNo is expected to send endType
        // "0".
        row<View>(a, R.id.settlementRV, R.id.cbChoose).performClick()
        row<EditText>(a, R.id.settlementRV, R.id.etCheckAmount).setText(amount)
        row<View>(a, R.id.settlementRV, R.id.rbNo).performClick()
        attach(a)
        return a
    }

    @Test
    fun anInvoiceIsSubmittedForTheChosenBill() {
        val a = invoice("500")
        val sent = submitted(a, "project/masterPlanExec/masterPlanExecSubmitInvoice", "提交开票信息成功")
        assertEquals(listOf("e1", "3", "一季度开票"), listOf("id", "planType", "execContent").map { sent[it] })
        // The one bill is sent with id b1, the typed 500 and endType "0" from rbNo.
        assertEquals(listOf("b1", "500", "0"), (sent["incomeList"] as List<*>).single().let { it as Map<*, *>; listOf(it["id"], it["checkAmount"], it["endType"]) })
    }

    /** Submits the invoice form [a] and sees it refused with [toast], nothing sent. */
    private fun refused(a: Activity, toast: String) {
        tap(a.findViewById(R.id.tvCommit)!!)
        waitFor { TestSupport.latestToast() == toast }
        // The submit path must have no calls at all.
        eventually { assertEquals(emptyList<Any>(), stubserver.BackendStandIn.calls("project/masterPlanExec/masterPlanExecSubmitInvoice")) }
    }

    @Test
    fun anInvoiceAboveItsBillsSettlementIsNotSubmitted() {
        // 700 exceeds the bill's settled 600, so the form is refused.
        refused(invoice("700"), "实际开票金额不能大于结算金额")
    }

    @Test
    fun aNonNumericInvoiceAmountIsRefusedAsZero() {
        // "." is not a number and is treated as zero, so the amount must be greater than 0 check
        // refuses it.
        refused(invoice("."), "申请开票金额不能小于等于0")
    }

    @Test
    fun aReturnIsSubmittedForTheChosenInvoice() {
        val server = MonitorFlow.backend()
        server.give("project/masterPlanExec/queryReturnList", listOf(plan))
        server.give("project/masterPlanExecDetail/queryReturnDetailList", listOf(mapOf("invoiceId" to "v1", "taskName" to "一季度开票")))
        // planId t2 this time; the row's invoiceId v1 is expected back as selectId.
        val a = form { ReturnActivity.jump(it, "t2", "pr1") }
        tap(a.findViewById(R.id.tvExecTime)!!)
        OrdersFlow.pickTime()
        a.findViewById<EditText>(R.id.etExecContent)!!.setText("一季度回款")
        row<View>(a, R.id.invoiceRV, R.id.cbChoose).performClick()
        row<EditText>(a, R.id.invoiceRV, R.id.etItemAmount).setText("500")
        row<View>(a, R.id.invoiceRV, R.id.rbYes).performClick()
        attach(a)
        val sent = submitted(a, "project/masterPlanExec/masterPlanExecSubmitReturn", "提交回款信息成功")
        assertEquals(listOf("e1", "4", "一季度回款"), listOf("id", "planType", "execContent").map { sent[it] })
        // rbYes is expected to send endType "1", the opposite of rbNo in the invoice test.
        assertEquals(listOf("v1", "500", "1"), (sent["detailList"] as List<*>).single().let { it as Map<*, *>; listOf(it["selectId"], it["itemAmount"], it["endType"]) })
    }
}
