/*
 * Tests the approval centre reached through the main screen's menu, with the stub backend feeding
 * its lists. task builds one list row. The id is woven into taskId, procInsId, the name and the
 * reason, so rows can be told apart and matched in URLs. Tests pick a tab's fragment, tap rows by
 * their visible reason text and read the Intent a row starts to check the flow-detail URL. Actions
 * on rows are confirmed through OfficeFlow.answer and checked against the body the backend
 * received.
 */
package com.dordalin.module_monitor.office

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.fragment.CopyFragment
import com.dordalin.module_monitor.fragment.FinishedFragment
import com.dordalin.module_monitor.fragment.WaitingTaskFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The approval centre, from the main screen's menu "审批": tab counts, to-do, processed and copied approvals. */
@RunWith(RobolectricTestRunner::class)
class ApprovalTest {

    /**
     * With id 1 this gives taskId t1, procInsId p1 and reason 回家1. Entries in extra win over the
     * defaults, because Map.plus keeps the right-hand value for a duplicate key; for example,
     * procVars is replaced as a whole.
     */
    private fun task(id: String, category: String, extra: Map<String, Any?> = emptyMap()) = mapOf("taskId" to "t$id", "procInsId" to "p$id",
        "procDefName" to "请假申请$id", "category" to category, "startUserName" to "张三", "createTime" to "2026-12-01 09:00",
        "flowableBusinessModel" to "INS_2", "procVars" to mapOf("days" to "2", "reason" to "回家$id")) + extra

    private fun open(): ApprovalActivity = OfficeFlow.menu(MonitorFlow.open(), "审批") as ApprovalActivity

    private fun tab(a: ApprovalActivity, i: Int): TabLayout.Tab = a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(i)!!

    /**
     * Returns the fragment's emptyLayout, which holds the list; rows are searched inside it.
     */
    private fun list(f: androidx.fragment.app.Fragment): View = f.requireView().findViewById(R.id.emptyLayout)

    @Test
    fun theTabsShowTheCountsOfTodoErpInstructionAndPlanApprovals() {
        val server = MonitorFlow.backend()
        server.give("production/tip/getUserCount", mapOf("unApproveBusinessAndFunctionNum" to 3, "unApprovePlan" to 2))
        server.give("uniout/innerErp/getAuditNum", 5)
        server.give("workflow/process/todoList", (1..4).map { task("$it", "Attendance_Approval_Leave") })
        val a = open()
        // The layout has eight tabs. Only indices 0, 1, 3 and 4 carry count badges here; 6 is the
        // processed tab and 7 the copied tab.
        assertEquals(8, a.findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        MonitorFlow.waitFor { listOf(0, 1, 3, 4).all { tab(a, it).badge?.isVisible == true } }
        assertEquals(listOf(4, 5, 3, 2), listOf(0, 1, 3, 4).map { tab(a, it).badge!!.number })
    }

    @Test
    fun aTodoOpensItsFlowPageAndChosenFillingsAreApprovedTogether() {
        val server = MonitorFlow.backend()
        server.give("workflow/process/todoList", listOf(task("1", "Attendance_Approval_Leave"),
            task("2", "filling_process", mapOf("flowableBusinessModel" to "INS_6"))))
        val a = open()
        val todo = list(OfficeFlow.fragment<WaitingTaskFragment>(a))
        OfficeFlow.tapRow(todo, "回家1")
        // Tapping the first row starts a WebActivity whose web_url carries that row's procInsId p1
        // and taskId t1.
        val web = TestSupport.nextStarted(a)!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("web_url")!!.contains("flowDetail?procInsId=p1&taskId=t1"))

        val rv = (todo as com.drarerix.lib_refreshlayout.EmptyLayout).listView
        // Long-pressing the second row (task 2, the filling_process item with INS_6) turns on
        // choosing, after which its checkbox can show.
        assertTrue(rv.getChildAt(1).performLongClick())
        fun box() = rv.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<CheckBox>(R.id.cbChoose)
        // Scrolls to position 1 on each poll, so that a holder is bound for it while waiting for
        // its checkbox to become visible.
        MonitorFlow.waitFor { rv.scrollToPosition(1); box()?.visibility == View.VISIBLE }
        box()!!.isChecked = true
        MonitorFlow.tap(todo.rootView.findViewById(R.id.tvBatchApprove))
        // The batch dialog's text field is found by its tag input; what is typed here is sent as
        // the comment.
        a.window.decorView.findViewWithTag<EditText>("input").setText("同意")
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("批量同意成功")
        val sent = eventually { BackendStandIn.received("workflow/task/batchComplete").single() }
        // Only the checked task t2 is in taskIds; task 1 was never checked.
        assertEquals(listOf("t2"), sent["taskIds"])
        assertEquals("同意", sent["comment"])
    }

    @Test
    fun aProcessedApprovalStillRunningIsWithdrawnAfterConfirming() {
        val server = MonitorFlow.backend()
        server.give("workflow/process/finishedList", listOf(task("7", "Attendance_Approval_Leave", mapOf("processStatus" to "running"))))
        val a = open()
        MonitorFlow.tap(tab(a, 6).view)
        val done = list(OfficeFlow.fragment<FinishedFragment>(a))
        OfficeFlow.tapRow(done, "回家7")
        // For a processed row the URL carries procInsType from flowableBusinessModel (INS_2) and
        // processed=false, with no taskId.
        assertTrue(TestSupport.nextStarted(a)!!.getStringExtra("web_url")!!.contains("flowDetail?procInsId=p7&procInsType=INS_2&processed=false"))
        // The withdraw button is looked up in the processed list; this row's processStatus is
        // running.
        MonitorFlow.tap(done.findViewById(R.id.tvWithdraw))
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("撤回成功")
        // The revoke body pairs the row's procInsId p7 with its taskId t7.
        eventually { assertEquals(mapOf("procInsId" to "p7", "taskId" to "t7"), BackendStandIn.received("workflow/task/revokeProcess").single()) }
    }

    @Test
    fun aProcessedOutingWithNoTimesIsListed() {
        val server = MonitorFlow.backend()
        // outTime is an empty JSON array, so the row has no times to show; it only has to be
        // listed by its outReason.
        server.give("workflow/process/finishedList", listOf(task("7", "Attendance_Approval_Out",
            mapOf("procVars" to mapOf("outTime" to "[]", "outStartDate" to "2026-12-01", "outReason" to "外出7")))))
        val a = open()
        MonitorFlow.tap(tab(a, 6).view)
        val done = list(OfficeFlow.fragment<FinishedFragment>(a))
        MonitorFlow.waitFor { OfficeFlow.rows(done).contains("外出7") }
    }

    @Test
    fun aCopiedApprovalOpensItsFlowPage() {
        val server = MonitorFlow.backend()
        server.give("workflow/process/copyList", listOf(mapOf("taskId" to "t9", "instanceId" to "i9", "processName" to "用车申请",
            "title" to "李四的用车申请", "originatorName" to "李四", "createTime" to "2026-12-03 10:00")))
        val a = open()
        // The copied list's rows use instanceId, processName and title instead of the task fields.
        MonitorFlow.tap(tab(a, 7).view)
        OfficeFlow.tapRow(list(OfficeFlow.fragment<CopyFragment>(a)), "李四的用车申请")
        val web = TestSupport.nextStarted(a)!!
        // The copied row's URL uses instanceId i9, and its processName becomes the page title.
        assertTrue(web.getStringExtra("web_url")!!.contains("flowDetail?procInsId=i9&processed=false"))
        assertEquals("用车申请", web.getStringExtra("web_title"))
    }
}
