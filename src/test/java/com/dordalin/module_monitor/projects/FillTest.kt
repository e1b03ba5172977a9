/*
 * Exercises the daily fill screen for a project. It covers which tabs a user gets, the checks on
 * hours before anything is sent, saving a draft, submitting through a confirmation dialog, ending
 * a returned report, the material picker's list and a quoted output line blocked at save. Most
 * tests build the screen through fillScreen. It seeds one planned task and the user's accumulated
 * hours, sets a manager other than that user, and holds the summary list reply until the hours
 * list exists. The server and tabsUp fields are shared by fillScreen, tabsAreUp and the test
 * bodies, so whatever assigns them must run before they are read.
 */
package com.dordalin.module_monitor.projects

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.adapter.MaterialCodeAdapter
import com.dordalin.module_monitor.bean.ProcVarBean
import com.dordalin.module_monitor.bean.TaskBean
import com.dordalin.module_monitor.project_manage.FillActivity
import com.dordalin.module_monitor.project_manage.OutcomeFillFragment
import com.dordalin.module_monitor.widget.MaterialCodeSearchBottomDialog
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.drarerix.lib_utils.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn
import java.util.concurrent.CountDownLatch

/** The daily project report: hours, output and cost tabs, saved as a draft or submitted. */
@RunWith(RobolectricTestRunner::class)
class FillTest {
    /**
     * Assigned by fillScreen or by the test itself; being lateinit, reading it first throws.
     */
    private lateinit var server: BackendStandIn

    /** The fill screen of project p1 (run by someone else) for zhangsan, a team member, with one task planned. */
    private fun fillScreen(): Activity {
        server = ProjectsFlow.backend()
        server.give("project/masterPlan/masterPlanAllList", listOf(mapOf("id" to "t1", "taskName" to "管线铺设")))
        // The accumulated-hours reply is a JSON object keyed by user id; 42 is the id later sent
        // as workUserId, and 3.5 is what the accumulated-hours label must show.
        server.give("project/incomWork/accumulatedHours", "{\"42\":\"3.5\"}")
        // Held until tabsAreUp counts down, so the summary list reaches the screen only after the
        // hours list exists.
        tabsUp = ProjectsFlow.answerHeldUntilTabs(server, "project/summary/summaryList")
        // Manager id 7 differs from the user id 42 that the hours are filed under.
        val bean = ProjectsFlow.bean().apply { managerUserId = "7" }
        val a = ProjectsFlow.open { FillActivity.jump(it, bean) }
        tabsAreUp(a)
        ProjectsFlow.shows(a, "张三", "累计工时：3.5天")
        return a
    }

    /**
     * Whoever creates the held reply must count this down, or the held reply is never sent.
     */
    private lateinit var tabsUp: CountDownLatch

    /**
     * Waits for the hours list before releasing the held reply, so the reply cannot reach the
     * screen before the list that shows it.
     */
    private fun tabsAreUp(a: Activity) {
        waitFor { a.findViewById<RecyclerView>(R.id.recyclerViewManHour) != null }
        tabsUp.countDown()
    }

    /**
     * findViewById returns the first matching field in the hours list, so these tests only ever
     * fill one row.
     */
    private fun days(a: Activity, text: String) =
        a.findViewById<RecyclerView>(R.id.recyclerViewManHour).findViewById<EditText>(R.id.etWorkDay).setText(text)

    @Test
    fun aMemberSavesTheirHoursAsADraft() {
        val a = fillScreen()
        // Hours and output tabs, with no cost tab, unlike the outsider case below.
        eventually { assertEquals(listOf("工时填报", "产值填报"), TestSupport.visibleTexts(a.findViewById(R.id.tabLayout))) }
        MonitorFlow.tapText(a, "请选择任务")
        MonitorFlow.tapText(a, "管线铺设")
        days(a, "0.5")
        MonitorFlow.tapText(a, "保存")
        waitFor { server.received("project/summary/batchInsert").isNotEmpty() }
        // single() fails if the save went out twice.
        val body = eventually { server.received("project/summary/batchInsert").single() }
        // A draft save sends status 4, while the submit test expects 0.
        assertEquals("4", body["status"].toString())
        // until 2 AM the day's hours are still filled for the day before
        val day = java.util.Calendar.getInstance().apply { if (get(java.util.Calendar.HOUR_OF_DAY) < 2) add(java.util.Calendar.DAY_OF_MONTH, -1) }
        // For example, run at 01:30 the expected date is the day before; run at 02:00 it is today.
        assertEquals(TimeUtils.date2String(day.time, TimeUtils.getYearMonthDayFormat()) + " 00:00:00", body["fillDate"])
        @Suppress("UNCHECKED_CAST") val row = (body["proIncomWorkLists"] as List<Map<String, Any?>>).single()
        // User 42 comes from the accumulated-hours key, task t1 from the planned list, 0.5 from
        // the typed days and p1 from the bean.
        assertEquals(listOf("42", "t1", "0.5", "p1"), listOf(row["workUserId"], row["proPlanId"], row["workDay"], row["proId"]))
        waitFor { TestSupport.latestToast() == "保存成功" }
    }

    @Test
    fun hoursNeedATaskAndMoreThanZeroDaysBeforeAnythingIsSent() {
        val a = fillScreen()
        days(a, "1")
        MonitorFlow.tapText(a, "提交")
        // With no task chosen, the task check fires first even though one day is entered.
        eventually { assertEquals("请选择工时任务名称", TestSupport.latestToast()) }
        MonitorFlow.tapText(a, "请选择任务")
        MonitorFlow.tapText(a, "管线铺设")
        days(a, "0")
        MonitorFlow.tapText(a, "提交")
        // Zero days is rejected once a task is chosen, and neither failure reached the approval
        // endpoint.
        eventually { assertEquals("项目工时不能填报0", TestSupport.latestToast()) }
        assertTrue(server.calls("project/summary/batchStartProcess").isEmpty())
    }

    @Test
    fun submittingAsksFirstThenStartsTheApprovalAndCloses() {
        val a = fillScreen()
        MonitorFlow.tapText(a, "请选择任务")
        MonitorFlow.tapText(a, "管线铺设")
        days(a, "1")
        MonitorFlow.tapText(a, "提交")
        // The first tap only opens a confirmation; nothing goes out until confirm is tapped.
        assertTrue(server.calls("project/summary/batchStartProcess").isEmpty())
        MonitorFlow.tap(a.window.decorView.findViewWithTag("confirm"))
        waitFor { ProjectsFlow.texts(a).contains("提交成功,请等待审批") }
        val body = eventually { server.received("project/summary/batchStartProcess").single() }
        // Submission sends status 0, business model INS_6 and the project id.
        assertEquals(listOf("0", "INS_6", "p1"), listOf(body["status"].toString(), body["flowableBusinessModel"], body["projectId"]))
        // businessForm is one string, so the task name is checked by containment.
        assertTrue((body["businessForm"] as String).contains("管线铺设"))
        // This confirm belongs to the success dialog, and dismissing it finishes the screen.
        MonitorFlow.tap(a.window.decorView.findViewWithTag("confirm"))
        eventually { assertTrue(a.isFinishing) }
    }

    @Test
    fun aReturnedReportShowsItsDateAndCanBeEnded() {
        server = ProjectsFlow.backend()
        // Here the held reply is the detail query, which this screen loads when opened with a
        // task.
        tabsUp = ProjectsFlow.answerHeldUntilTabs(server, "project/summary/queryListByMainId")
        server.give("project/summary/queryListByMainId", mapOf("id" to "f9", "status" to 2, "fillDate" to "2026-03-04 00:00:00",
            "proIncomWorkLists" to listOf(mapOf("workUserId" to "42", "workUserNmae" to "张三", "taskName" to "管线铺设", "workDay" to "1"))))
        // The process variable value f9 matches the seeded report's id; taskId and procInsId are
        // what the end request must carry.
        val task = TaskBean().apply { taskId = "t9"; procInsId = "pi9"; procVars = ProcVarBean().apply { flowableBusinessModelValue = "f9" } }
        val a = ProjectsFlow.open { FillActivity.jump(it, ProjectsFlow.bean(), task) }
        tabsAreUp(a)
        ProjectsFlow.shows(a, "2026-03-04", "管线铺设", "终止")
        // Ending needs a confirm, after which the reject request is sent and the screen closes.
        MonitorFlow.tapText(a, "终止")
        MonitorFlow.tap(a.window.decorView.findViewWithTag("confirm"))
        waitFor { a.isFinishing }
        eventually { assertEquals("终止流程成功", TestSupport.latestToast()) }
        eventually { assertEquals(listOf("t9", "pi9"), server.received("workflow/task/reject").single().let { listOf(it["taskId"], it["procInsId"]) }) }
    }

    @Test
    fun someoneOutsideTheTeamGetsOnlyTheCostTab() {
        val server = ProjectsFlow.backend()
        // The member list holds only user 7, not the current user 42, so the viewer counts as
        // outside the team.
        server.give("project/masterUser/masterUserList", listOf(mapOf("userId" to "7", "userName" to "lisi")))
        val a = ProjectsFlow.open { FillActivity.jump(it, ProjectsFlow.bean()) }
        // A set adapter means the tabs have been decided before their titles are read.
        waitFor { a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter != null }
        eventually { assertEquals(listOf("成本填报"), TestSupport.visibleTexts(a.findViewById(R.id.tabLayout))) }
    }

    @Test
    fun eachMaterialIsListedOnceAfterAskingForMore() {
        val server = ProjectsFlow.backend()
        // someone outside the team, so the cost tab is the one shown
        server.give("project/masterUser/masterUserList", listOf(mapOf("userId" to "7", "userName" to "lisi")))
        // One material-fee row from the last fill gives the cost list a row with a quote button.
        server.give("project/outcomeFill/outcomeFillLast", listOf(mapOf("outcomeType" to "1", "outcomeTypeName" to "材料费")))
        fun material(code: String, name: String) = mapOf("materialCode" to code, "materialName" to name, "materialModel" to "DN50", "materialPrice" to "10")
        val materials = "project/costConfigMaterial/costConfigMaterialList"
        server.give(materials, listOf(material("M1", "钢管"), material("M2", "弯头")))
        val a = ProjectsFlow.open { FillActivity.jump(it, ProjectsFlow.bean()) }
        waitFor { a.findViewById<RecyclerView>(R.id.recyclerViewOutcome) != null }
        val outcome = a.findViewById<RecyclerView>(R.id.recyclerViewOutcome)
        // Quoting fills the row with the last entry, so its second category appears and can open
        // the material search sheet.
        MonitorFlow.tap(outcome.findViewById(R.id.ivQuote))
        waitFor { outcome.findViewById<android.view.View>(R.id.tvSecondCategory) != null }
        MonitorFlow.tap(outcome.findViewById(R.id.tvSecondCategory))
        // The sheet is a child fragment of the cost fragment, so it is found through that
        // fragment's child manager; the view is null until the sheet shows.
        fun sheet() = (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<OutcomeFillFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MaterialCodeSearchBottomDialog>().firstOrNull()?.view
        // a row is taller than half the sheet, so the list's rows are read, not the two on screen
        fun rows() = (sheet()?.findViewById<EmptyLayout>(R.id.emptyLayout)?.adapter as? MaterialCodeAdapter)?.data.orEmpty().map { it.materialName }
        waitFor { rows() == listOf("钢管", "弯头") }
        // the server knows more materials than the project's own list
        server.give(materials, listOf(material("M1", "钢管"), material("M2", "弯头"), material("M3", "三通")))
        MonitorFlow.tap(MonitorFlow.find(sheet()!!, "更多")!!)
        waitFor { rows().contains("三通") }
        // Exact equality shows the first two materials were not added again when the repeated
        // reply was merged.
        assertEquals(listOf("钢管", "弯头", "三通"), rows())
    }

    @Test
    fun quotedOutputWhoseSubjectHasNoCategoryStopsTheSave() {
        val server = ProjectsFlow.backend()
        // Tax rate 0.13 shows as 13%, and the output type 9 is what the subject lookup is queried
        // with.
        server.give("project/incomeFill/incomeFillLast", listOf(mapOf("incomeType" to "9", "incomeTypeName" to "施工产值",
            "number" to "2", "unitPrice" to "100", "amount" to "200", "taxRate" to "0.13", "incomeContent" to "焊接")))
        // The subject reply has a parent name and no category, which the save rejects.
        server.give("system/accountSubject/accountSubjectList", listOf(mapOf("parentName" to "施工")))
        // a task planned, so the hours tab has no toast of its own to cover the save's
        server.give("project/masterPlan/masterPlanAllList", listOf(mapOf("id" to "t1", "taskName" to "管线铺设")))
        val a = ProjectsFlow.open { FillActivity.jump(it, ProjectsFlow.bean()) }
        waitFor { a.findViewById<RecyclerView>(R.id.recyclerViewIncome) != null }
        ProjectsFlow.tab(a, "产值填报")
        MonitorFlow.tap(a.findViewById<RecyclerView>(R.id.recyclerViewIncome).findViewById(R.id.ivQuote))
        ProjectsFlow.shows(a, "施工产值", "13%")
        MonitorFlow.tapText(a, "保存")
        waitFor { TestSupport.latestToast() == "产值大类没有配置，请联系监审配置" }
        // single() also shows the subject list was looked up once.
        eventually { assertEquals("9", server.calls("system/accountSubject/accountSubjectList").single().query["oproCode"]) }
        assertTrue(server.calls("project/summary/batchInsert").isEmpty())
    }
}
