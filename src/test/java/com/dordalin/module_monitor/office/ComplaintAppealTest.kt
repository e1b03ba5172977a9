package com.dordalin.module_monitor.office

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AppealActivity
import com.dordalin.module_monitor.activity.AppealListFragment
import com.dordalin.module_monitor.activity.ComplaintActivity
import com.dordalin.module_monitor.activity.ComplaintListFragment
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.dordalin.module_monitor.bean.DeductScoreBean
import com.dordalin.module_monitor.fragment.AppealInfoFragment
import com.dordalin.module_monitor.fragment.ComplaintInfoFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Complaints about instructions and appeals against score deductions: filing, the record lists of the Mine tab, handling. */
@RunWith(RobolectricTestRunner::class)
class ComplaintAppealTest {
    /**
     * Common prefix of every complaint and appeal endpoint; the tests build paths from it, such as
     * "$records/complaintsEdit".
     */
    private val records = "production/complaints/records"
    /** A handler of complaints and appeals. */
    private fun backend() = MonitorFlow.backend(permissions = listOf("*:*:*", MonitorFlow.CHAT) +
        listOf("complaintsList", "complaintsEdit", "appealList", "appealEdit").map { "production:complaints:records:$it" })

    /**
     * Status defaults to "0", which the detail screen shows as 待处理. orderJson is a JSON string
     * inside a field, so row("c1") carries insOrderId "oc1" and groupType "1". The row text "指令c1
     * 派单不合理" is what openRow searches for.
     */
    private fun row(id: String, status: String = "0") = mapOf("id" to id, "startUserName" to "李四", "startDepartName" to "生产部",
        "complaintsText" to "指令$id 派单不合理", "insName" to "一号站", "complaintsStatus" to status, "complaintsStartTime" to "2026-12-01 09:00",
        "orderJson" to """{"insOrderId":"o$id","groupType":"1"}""", "operationVoList" to emptyList<Any>(), "approverPostName" to "")

    /** Opens the Mine tab's grid item [item] and taps the row showing [rowText] in the first list. */
    private inline fun <reified L : androidx.fragment.app.Fragment> openRow(item: String, rowText: String): OrderDetailsSubActivity {
        // Each step waits through OfficeFlow before tapping. The list screen is cast to
        // FragmentActivity so that its fragment of type L can be found. L is reified because
        // OfficeFlow.fragment filters by type at run time.
        val main = MonitorFlow.open()
        OfficeFlow.tapRow(OfficeFlow.mine(main), item)
        val list = MonitorFlow.next(main) as androidx.fragment.app.FragmentActivity
        OfficeFlow.tapRow(OfficeFlow.fragment<L>(list).requireView(), rowText)
        return MonitorFlow.next(list) as OrderDetailsSubActivity
    }

    /**
     * The remark is written before the tap because the operation button reads etRemark when it is
     * pressed. answer then taps the confirm button of the dialog the operation opens.
     */
    private fun handle(a: Activity, info: View, button: Int, remark: String) {
        info.findViewById<EditText>(R.id.etRemark).setText(remark)
        MonitorFlow.tap(info.findViewById(button))
        OfficeFlow.answer(a)
    }

    @Test
    fun aComplaintIsFiledWithItsExplanationOnlyOnceOneIsGiven() {
        MonitorFlow.backend()
        val a = OfficeFlow.open { ComplaintActivity.jump(it, "o5", "1") }
        MonitorFlow.tap(a.findViewById(R.id.tvComplaints)!!)
        // The first tap, with no explanation, only toasts. No dialog appears and nothing is
        // posted, which the single() at the end confirms.
        eventually { assertEquals("请输入投诉说明", TestSupport.latestToast()) }
        // The leading and trailing spaces are dropped before posting, as the expected
        // complaintsText below shows.
        a.findViewById<EditText>(R.id.etComplaints)!!.setText("  派单超出班组能力  ")
        MonitorFlow.tap(a.findViewById(R.id.tvComplaints)!!)
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("投诉成功，请等待处理")
        assertTrue(a.isFinishing)
        // orderId and groupType come from the jump arguments "o5" and "1". complaintsType is "1"
        // for an instruction complaint, and complaintsFileIds is "[]" when no file is attached.
        assertEquals(mapOf("complaintsText" to "派单超出班组能力", "orderId" to "o5", "groupType" to "1", "complaintsType" to "1",
            "complaintsFileIds" to "[]"), BackendStandIn.received("$records/addComplaints").single())
    }

    @Test
    fun aComplaintFromTheRecordsIsPassedWithARemark() {
        val server = backend()
        server.give("$records/complaintsList", listOf(row("c1")))
        server.on("$records/complaints/c1") { BackendStandIn.ok(row("c1", if (server.received("$records/complaintsEdit").isEmpty()) "0" else "2")) }
        val detail = openRow<ComplaintListFragment>("指令投诉", "指令c1 派单不合理")
        val info = OfficeFlow.fragment<ComplaintInfoFragment>(detail).requireView()
        MonitorFlow.waitFor { info.findViewById<TextView>(R.id.tvComplaintStatus).text == "待处理" }
        // An empty remark is tried first and must be refused with a toast before the real remark
        // is sent.
        handle(detail, info, R.id.tvOperationOne, "")
        eventually { assertEquals("请输入处理说明", TestSupport.latestToast()) }
        handle(detail, info, R.id.tvOperationOne, "已核实")
        OfficeFlow.toastIs("通过成功")
        val sent = eventually { BackendStandIn.received("$records/complaintsEdit").single() }
        // Passing a complaint posts complaintsStatus "2" and complaintsResult "01" along with the
        // record id and the remark.
        assertEquals(listOf("c1", "2", "01", "已核实"), listOf("id", "complaintsStatus", "complaintsResult", "approverContent").map { sent[it] })
        MonitorFlow.waitFor { info.findViewById<TextView>(R.id.tvComplaintStatus).text == "已完成" }
        // Once the status is finished, the operation bar is hidden and the complaint can't be
        // handled twice.
        assertFalse(info.findViewById<View>(R.id.llOperation).isShown)
    }

    @Test
    fun anAppealFromTheRecordsIsRejectedWithARemark() {
        val server = backend()
        server.give("$records/appealList", listOf(row("a1")))
        // This detail reply is fixed at status "0", so the appeal stays open for the whole test.
        server.give("$records/appeal/a1", row("a1"))
        val detail = openRow<AppealListFragment>("绩效申诉", "指令a1 派单不合理")
        val info = OfficeFlow.fragment<AppealInfoFragment>(detail).requireView()
        // The operation bar showing is the sign that the appeal detail has loaded and can be
        // handled.
        MonitorFlow.waitFor { info.findViewById<View>(R.id.llOperation).isShown }
        handle(detail, info, R.id.tvOperationTwo, "扣分属实")
        OfficeFlow.toastIs("拒绝成功")
        val sent = eventually { BackendStandIn.received("$records/appealEdit").single() }
        // Rejecting posts complaintsResult "20"; the complaint test above shows that passing posts
        // "01".
        assertEquals(listOf("a1", "20", "扣分属实"), listOf("id", "complaintsResult", "approverContent").map { sent[it] })
    }

    @Test
    fun anAppealAgainstADeductionIsFiledWithItsRecord() {
        // Gson fills the bean's fields from JSON. Here id is "d1", the order is "o8", and the
        // scores are 2.0 of a norm of 5.0.
        val bean = Gson().fromJson("""{"id":"d1","insOrderId":"o8","insOrderType":"1","score":2.0,"normScore":5.0}""", DeductScoreBean::class.java)
        MonitorFlow.backend()
        val a = OfficeFlow.open { AppealActivity.jump(it, bean) }
        // As with complaints, a tap with no explanation only toasts.
        MonitorFlow.tap(a.findViewById(R.id.tvAppeal)!!)
        eventually { assertEquals("请输入申诉说明", TestSupport.latestToast()) }
        a.findViewById<EditText>(R.id.etAppeal)!!.setText("设备故障非人为")
        MonitorFlow.tap(a.findViewById(R.id.tvAppeal)!!)
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("发起申诉成功，请等待处理")
        val sent = eventually { BackendStandIn.received("$records/addAppeal").single() }
        // An appeal posts complaintsType "3". orderId is taken from the record's insOrderId and
        // jxId from its id, so the appeal is tied to the deduction record.
        assertEquals(listOf("o8", "设备故障非人为", "3", "d1"), listOf("orderId", "complaintsText", "complaintsType", "jxId").map { sent[it] })
    }
}
