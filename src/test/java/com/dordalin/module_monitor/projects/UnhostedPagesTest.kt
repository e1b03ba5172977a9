/*
 * Hosts single fragments in CommonActivity, started from the main screen with the arguments each
 * fragment's newInstance builds, and checks what each page shows, refuses or asks the backend.
 * ProjectsFlow.open does the login and picks up the started CommonActivity. A page's views appear
 * only once its fragment is added, so each test waits on a view or a text before acting.
 */
package com.dordalin.module_monitor.projects

import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.AddOutcomeType0Fragment
import com.dordalin.module_monitor.fragment.AddOutcomeType2Fragment
import com.dordalin.module_monitor.fragment.ManHourRecordFragment
import com.dordalin.module_monitor.fragment.ProFillCalendarFragment
import com.dordalin.module_monitor.fragment.ProFinishedFragment
import com.dordalin.module_monitor.office.OfficeFlow
import com.drarerix.lib_utils.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pages no screen hosts yet, each hosted in CommonActivity with the arguments its own newInstance builds. */
@RunWith(RobolectricTestRunner::class)
class UnhostedPagesTest {

    @Test
    fun theManHourRecordPageNamesItsProject() {
        ProjectsFlow.backend()
        val page = ProjectsFlow.open { main ->
            CommonActivity.startNewFragment(main as androidx.fragment.app.FragmentActivity, ManHourRecordFragment::class.java,
                ManHourRecordFragment.newInstance(ProjectsFlow.bean()).arguments)
        }
        // The project name reaches the page only through the arguments that newInstance built from
        // the bean.
        ProjectsFlow.shows(page, "东区管线改造")
    }

    @Test
    fun theCostFormAsksForAnAmountAndThenForConfirmation() {
        ProjectsFlow.backend()
        val page = ProjectsFlow.open { main ->
            CommonActivity.startNewFragment(main as androidx.fragment.app.FragmentActivity, AddOutcomeType0Fragment::class.java,
                AddOutcomeType0Fragment.newInstance(ProjectsFlow.bean()).arguments)
        }
        // The fragment is added after the activity starts, so the field may still be missing right
        // after opening.
        waitFor { page.findViewById<EditText>(R.id.etAmount) != null }
        tap(page.findViewById(R.id.tvConfirm)!!)
        // Confirming with the field empty must raise this toast.
        waitFor { TestSupport.latestToast() == "请输入成本金额" }
        page.findViewById<EditText>(R.id.etAmount)!!.setText("1200")
        tap(page.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(page)
    }

    @Test
    fun theSecondCostFormTakesOnlyATrimmedAmount() {
        ProjectsFlow.backend()
        val page = ProjectsFlow.open { main ->
            CommonActivity.startNewFragment(main as androidx.fragment.app.FragmentActivity, AddOutcomeType2Fragment::class.java,
                AddOutcomeType2Fragment.newInstance(ProjectsFlow.bean()).arguments)
        }
        waitFor { page.findViewById<EditText>(R.id.etAmount) != null }
        // Spaces alone count as empty, while the padded 80 below is accepted.
        page.findViewById<EditText>(R.id.etAmount)!!.setText("   ")
        tap(page.findViewById(R.id.tvConfirm)!!)
        waitFor { TestSupport.latestToast() == "请输入成本金额" }
        page.findViewById<EditText>(R.id.etAmount)!!.setText(" 80 ")
        tap(page.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(page)
    }

    @Test
    fun theProjectFillCalendarShowsTodaysTotalsForTheLoggedInUser() {
        val server = ProjectsFlow.backend()
        // Today in the app's own year-month-day format, so the calendar's day matches the day key
        // in the answer.
        val today = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())
        server.give("project/masterBase/masterBaseList", listOf(ProjectsFlow.project))
        server.give("project/summary/myFillingCalendar", listOf(mapOf("day" to today, "allWorkHours" to "1", "reportableHours" to "1",
            "allIncomeAmount" to "500", "allOutcomeAmount" to "300", "fills" to emptyList<Any>())))
        val page = ProjectsFlow.open { main ->
            CommonActivity.startNewFragment(main as androidx.fragment.app.FragmentActivity, ProFillCalendarFragment::class.java)
        }
        // allWorkHours of 1 shows as 1天, and the income and outcome amounts show as 产值 and 成本 in
        // 元.
        ProjectsFlow.shows(page, "工时：1天   产值：500元   成本：300元")
        // The month query is the first seven characters of today's string, its year and month, and
        // userIds is the logged-in user's id, 42.
        assertEquals(listOf(today.substring(0, 7), "42"),
            server.calls("project/summary/myFillingCalendar").last().query.let { listOf(it["month"], it["userIds"]) })
    }

    @Test
    fun theFinishedApprovalsListOpensAnApprovalsFlowPage() {
        val server = ProjectsFlow.backend()
        server.give("workflow/process/finishedList", listOf(mapOf("taskId" to "t7", "procInsId" to "p7", "procDefName" to "成本审批",
            "taskName" to "经理审批", "startUserName" to "张三", "createTime" to "2026-12-01 09:00", "flowableBusinessModel" to "INS_2")))
        val page = ProjectsFlow.open { main ->
            CommonActivity.startNewFragment(main as androidx.fragment.app.FragmentActivity, ProFinishedFragment::class.java)
        }
        ProjectsFlow.shows(page, "成本审批")
        // The finished list is requested as page 1 with 20 rows.
        eventually { assertEquals(listOf("1", "20"), server.calls("workflow/process/finishedList").single().query.let { listOf(it["pageNum"], it["pageSize"]) }) }
        OfficeFlow.tapRow(page.window.decorView, "成本审批")
        // The row's flowableBusinessModel becomes procInsType in the flow-detail URL, next to its
        // procInsId, with processed=false.
        assertTrue(TestSupport.nextStarted(page)!!.getStringExtra("web_url")!!.contains("flowDetail?procInsId=p7&procInsType=INS_2&processed=false"))
    }
}
