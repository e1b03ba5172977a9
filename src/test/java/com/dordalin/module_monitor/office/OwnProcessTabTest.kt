/*
 * Tests the list of processes the user started, both as the sixth tab of the approval screen and
 * on its own screen opened by its jump helper. In the first test one running process is listed.
 * Its row opens the flow detail web page built from the instance id and business model. Its cancel
 * button posts the instance id once the dialog is confirmed.
 */
package com.dordalin.module_monitor.office

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.activity.OwnProcessFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The approval centre's tab "我发起的": my processes, one opened in its flow page and a running one cancelled. */
@RunWith(RobolectricTestRunner::class)
class OwnProcessTabTest {

    @Test
    fun myProcessesAreListedOpenedAndARunningOneIsCancelled() {
        val server = MonitorFlow.backend()
        server.give("workflow/category/listAll", listOf(mapOf("categoryName" to "考勤", "code" to "attendance")))
        // One running leave process whose reason sits inside procVars; its row shows that reason
        // and 进行中 for the running status.
        server.give("workflow/process/ownList", listOf(mapOf("procInsId" to "p4", "taskId" to "t4", "procDefName" to "请假流程",
            "category" to "Attendance_Approval_Leave", "flowableBusinessModel" to "INS_2", "processStatus" to "running",
            "createTime" to "2026-12-02 09:00", "procVars" to mapOf("days" to "2", "reason" to "探亲"))))
        val a = OfficeFlow.menu(MonitorFlow.open(), "审批") as ApprovalActivity
        // Index 5 must hold the tab labelled 我发起的.
        val tab = a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(5)!!
        eventually { assertEquals("我发起的", tab.text) }
        MonitorFlow.tap(tab.view)
        val list = OfficeFlow.fragment<OwnProcessFragment>(a).requireView().findViewById<View>(R.id.emptyLayout)
        MonitorFlow.waitFor { OfficeFlow.rows(list).containsAll(listOf("探亲", "进行中")) }
        OfficeFlow.tapRow(list, "探亲")
        val web = TestSupport.nextStarted(a)!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The flow detail URL holds processed=false, the instance id p4 and flowableBusinessModel
        // INS_2 as procInsType.
        assertTrue(web.getStringExtra("web_url")!!.contains("flowDetail?processed=false&procInsId=p4&procInsType=INS_2&system=10"))

        // The only row holds the cancel button; confirming posts just the procInsId to
        // stopProcess.
        MonitorFlow.tap(list.findViewById(R.id.tvCancel))
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("取消流程成功")
        eventually { assertEquals(mapOf("procInsId" to "p4"), server.received("workflow/task/stopProcess").single()) }
    }

    @Test
    fun itsJumpOpensTheListOnAScreenOfItsOwn() {
        // A process without taskId or status still lists its reason.
        MonitorFlow.backend().give("workflow/process/ownList", listOf(mapOf("procInsId" to "p4", "procDefName" to "请假流程",
            "category" to "Attendance_Approval_Leave", "createTime" to "2026-12-02 09:00", "procVars" to mapOf("reason" to "探亲"))))
        // The helper opens a FragmentActivity hosting the fragment, so the same lookup as in the
        // tab finds the list.
        val a = OfficeFlow.open { OwnProcessFragment.jump(it) } as FragmentActivity
        val list = OfficeFlow.fragment<OwnProcessFragment>(a).requireView().findViewById<View>(R.id.emptyLayout)
        MonitorFlow.waitFor { OfficeFlow.rows(list).contains("探亲") }
    }
}
