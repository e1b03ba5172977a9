/*
 * Covers the per-user metric pages, each reached through AnalysisFlow.userPage. userPage takes a
 * metric key, its endpoint, one row and a text; it returns the backend and the screen it opened.
 * Most tests then read request parameters with asked() or check, with nextScreen(), which activity
 * a row tap starts. Tests with no further step rely only on userPage and the text they pass it.
 * The usage-time tests follow UseTimeDetailsBottomDialog, found among child fragments of the
 * screen's fragments, through its load, a rebuilt screen, and a load-more that fails and is
 * retried.
 */
package com.dordalin.module_monitor.analysis

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.bean.DeptBean
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.action_ana.ActionAnaActivity
import com.dordalin.module_monitor.widget.UseTimeDetailsBottomDialog
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.activity.ExamineDetailsActivity
import com.dordalin.module_monitor.activity.OrderDetailsSubActivity
import com.drarerix.lib_refreshlayout.EmptyLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The per-user metric pages, each opened from the drill-down's user row. */
@RunWith(RobolectricTestRunner::class)
class UserDataPagesTest {
    /**
     * Reads the named parameters from the last call to path, in the order asked, with null for any
     * that is absent.
     */
    private fun asked(s: stubserver.BackendStandIn, path: String, vararg names: String) =
        s.calls(path).last().let { c -> names.map { c.param(it) } }

    /**
     * Taps the text and returns the class name of the activity that tap started, or null if none
     * started.
     */
    private fun nextScreen(screen: android.app.Activity, tap: String) = MonitorFlow.tapText(screen, tap).let { TestSupport.nextStarted(screen)?.component?.className }

    @Test
    fun loginRecords() {
        val path = "system/logininfor/list"
        val (s, _) = AnalysisFlow.userPage("dlcs", path, mapOf("nickName" to "张三", "ipaddr" to "10.1.2.3", "loginDev" to "Android"), "10.1.2.3")
        // qoType "2", userId "42" and pageNum "1" are what the login list must send.
        assertEquals(listOf("2", "42", "1"), asked(s, path, "qoType", "userId", "pageNum"))
    }

    @Test
    fun averageScoresOpenTheExamination() {
        val (_, screen) = AnalysisFlow.userPage("avgscore", "perform/examine/queryAvgScoreTable", mapOf("examineId" to "E7", "examineCycle" to "2026年11月", "finalScore" to "92.5"), "92.5")
        assertEquals(ExamineDetailsActivity::class.java.name, nextScreen(screen, "2026年11月"))
    }

    @Test
    fun groupFeedback() {
        val path = "perform/taskFeedback/taskFeedbackDeptList"
        val (s, _) = AnalysisFlow.userPage("zzjxfk", path, mapOf("groupTaskName" to "产量提升", "sumCount" to 6), "产量提升")
        // The group feedback list sends deptId "1" together with the user id.
        assertEquals(listOf("1", "42"), asked(s, path, "deptId", "userId"))
    }

    @Test
    fun personalFeedbackOpensTheOrder() {
        val (_, screen) = AnalysisFlow.userPage("grgsx", "perform/taskFeedback/taskFeedbackUserList", mapOf("groupTaskName" to "降本增效", "insOrderId" to "O1"), "降本增效")
        assertEquals(OrderDetailsSubActivity::class.java.name, nextScreen(screen, "降本增效"))
    }

    @Test
    fun approvalsOverTime() {
        // takeTime 135 is expected as "超时2小时15分钟". The value is read as minutes: 135 = 2 × 60 +
        // 15.
        AnalysisFlow.userPage("zlspcs", "production/instruction/public/queryPublicOrderDetailListByOverTime", mapOf("insName" to "巡井指令", "takeTime" to 135), "超时2小时15分钟")
    }

    @Test
    fun approvalDuration() {
        AnalysisFlow.userPage("zlyspjsc", "production/instruction/public/queryPublicOrderDetailList", mapOf("insName" to "验收指令", "acceptTime" to "2026-12-01 09:00"), "验收指令")
    }

    /**
     * Tapping the usage time opens the per-system sheet. It asks for userId "42", deptId "1" and
     * the row's type "1", then shows the "45分钟" row.
     */
    @Test
    fun usageTimeRowOpensThePerSystemSheet() {
        val (s, screen) = AnalysisFlow.userPage("sysc", "system/user/queryusetime", mapOf("nickName" to "张三", "type" to "1", "useTime" to "3小时"), "3小时")
        s.give("system/user/queryusetimesubsystem", listOf(mapOf("nickName" to "张三", "type" to "1", "useTime" to "45分钟")))
        MonitorFlow.tapText(screen, "3小时")
        MonitorFlow.waitFor { s.calls("system/user/queryusetimesubsystem").isNotEmpty() }
        assertEquals(listOf("42", "1", "1"), asked(s, "system/user/queryusetimesubsystem", "userId", "deptId", "type"))
        val sheet = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<UseTimeDetailsBottomDialog>().single()
        MonitorFlow.waitFor { "45分钟" in TestSupport.visibleTexts(sheet.requireView()) }
    }

    /**
     * Builds the drill-down by hand so the activity can be launched and then recreated. After the
     * rebuild there must be exactly one sheet, and it must still show its row.
     */
    @Test
    fun theUsageSheetStaysWithItsRowWhenTheScreenIsRebuilt() {
        val s = AnalysisFlow.backend()
        val bean = AnalysisFlow.source("sysc", "sysc")
        AnalysisFlow.giveDrillRows(s, bean)
        s.give("system/user/queryusetime", listOf(mapOf("nickName" to "张三", "type" to "3", "useTime" to "3小时")))
        s.give("system/user/queryusetimesubsystem", listOf(mapOf("nickName" to "张三", "type" to "3", "useTime" to "45分钟")))
        val main = MonitorFlow.open()
        ActionAnaActivity.jump(main, DeptBean().apply { id = "1"; name = "总公司" }, "2", "0", bean)
        // Launches the intent that jump started, giving a handle whose get() and recreate() are
        // used below.
        val page = TestSupport.launch(TestSupport.nextStarted(main))
        MonitorFlow.tapText(page.get(), "张三")
        MonitorFlow.tapText(page.get(), "3小时")
        // Re-reads page.get() on every call, because recreate replaces the activity instance.
        fun sheets() = (page.get() as ActionAnaActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<UseTimeDetailsBottomDialog>()
        MonitorFlow.waitFor { sheets().isNotEmpty() }
        page.recreate()
        // singleOrNull turns both no sheet and a duplicated sheet into null, and the check needs
        // the comparison with true.
        MonitorFlow.waitFor { sheets().singleOrNull()?.view?.let { "45分钟" in TestSupport.visibleTexts(it) } == true }
        // The row's type "3" is sent together with qoType "2".
        assertEquals(listOf("42", "1", "2", "3"), asked(s, "system/user/queryusetimesubsystem", "userId", "deptId", "qoType", "type"))
    }

    /**
     * 25 rows fill one page of 20 first. A failing load-more shows the server message, and the
     * retry must ask for page "2" again and end with all 25.
     */
    @Test
    fun aFailedLoadMoreInTheUsageSheetAsksForTheSamePageAgain() {
        val path = "system/user/queryusetimesubsystem"
        val (s, screen) = AnalysisFlow.userPage("sysc", "system/user/queryusetime", mapOf("nickName" to "张三", "type" to "1", "useTime" to "3小时"), "3小时")
        s.give(path, (1..25).map { mapOf("nickName" to "张三", "type" to "1", "useTime" to "${it}分钟") })
        MonitorFlow.tapText(screen, "3小时")
        val sheet = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<UseTimeDetailsBottomDialog>().single()
        // 20 items after the first load shows the page size that makes a second page needed.
        MonitorFlow.waitFor { sheet.view?.findViewById<EmptyLayout>(R.id.emptyLayout)?.adapter?.itemCount == 20 }
        val list = sheet.requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
        s.on(path) { s.fail(500, "服务繁忙") }
        // autoLoadMore sits inside waitFor, so it is tried until it reports that loading started.
        MonitorFlow.waitFor { list.pullToRefreshView.autoLoadMore() }
        MonitorFlow.waitFor { TestSupport.latestToast() == "服务繁忙" }
        // Responder cleared with null, so the next load-more gets the rows given above.
        s.on(path) { null }
        MonitorFlow.waitFor { list.pullToRefreshView.autoLoadMore() }
        MonitorFlow.waitFor { list.adapter!!.itemCount == 25 }
        assertEquals(listOf("2"), asked(s, path, "pageNum"))
    }

    @Test
    fun dailyReportPassesOpenTheReport() {
        val (_, screen) = AnalysisFlow.userPage("dailypassnum", "production/paperInfo/paperInfoList", mapOf("id" to "P1", "workDay" to "2026-12-01", "fillUserName" to "李四"), "李四")
        assertEquals(AddPaperInfoActivity::class.java.name, nextScreen(screen, "李四"))
    }

    @Test
    fun documentUsage() {
        AnalysisFlow.userPage("wdsycs", "system/operationRecord/operationRecordList", mapOf("fileName" to "操作规程.pdf", "userName" to "张三", "operateType" to "2"), "操作规程.pdf")
    }

    @Test
    fun ordersFinishedLateOpenTheOrder() {
        val (_, screen) = AnalysisFlow.userPage("timeoutnum", "production/instruction/public/queryPublicOrderDetailListByHasOverFinish", mapOf("insName" to "酸化指令", "insOrderId" to "O2"), "酸化指令")
        assertEquals(OrderDetailsSubActivity::class.java.name, nextScreen(screen, "酸化指令"))
    }

    @Test
    fun performanceAnnotations() {
        AnalysisFlow.userPage("performannotationnum", "production/instruction/public/queryMarkJxInfoList", mapOf("insName" to "绩效指令", "userOperation" to "批注通过"), "批注通过")
    }

    @Test
    fun dailyAnnotations() {
        val path = "production/paperRecord/paperRecordListGG"
        val (s, _) = AnalysisFlow.userPage("dailyannotationnum", path, mapOf("detailName" to "日报明细", "operationContent" to "请补充"), "请补充")
        // The daily annotation list is filtered with operationWay "批注任务项".
        assertEquals(listOf("批注任务项"), asked(s, path, "operationWay"))
    }

    @Test
    fun failedDailyReportsOpenTheReport() {
        // Same endpoint as dailyAnnotations, but this metric's row opens the report screen.
        val (_, screen) = AnalysisFlow.userPage("rbbhg", "production/paperRecord/paperRecordListGG", mapOf("paperId" to "P2", "id" to "P2", "workDay" to "2026-12-02", "fillUserName" to "王五"), "王五")
        assertEquals(AddPaperInfoActivity::class.java.name, nextScreen(screen, "王五"))
    }

    @Test
    fun safetyCertificates() {
        AnalysisFlow.userPage("aqzs01", "project/securityTypeCertificate/securityTypeCertificateAnalysis", mapOf("certificateName" to "井控证", "certificateNum" to "C-001"), "C-001")
    }

    @Test
    fun attendanceExceptions() {
        val path = "perform/attendance/flow/queryAttendUserData"
        val (s, _) = AnalysisFlow.userPage("kqycfx2", path, mapOf("nickName" to "张三", "workPunchTime" to "08:31"), "08:31")
        // userId is checked in received() rather than through asked(), since this request carries
        // it among the sent fields.
        eventually { assertEquals("42", s.received(path).last()["userId"]) }
    }

    @Test
    fun organisationScoresOpenTheRatersDetail() {
        val (_, screen) = AnalysisFlow.userPage("orgscorenum", "perform/taskUserRaters/taskUserRatersListGG", mapOf("groupTaskName" to "安全生产", "ratersScore" to "88", "ratersInitiative" to "主动性强"), "安全生产")
        // Tapping the score reveals the rater's remark on the same screen; no new activity starts.
        MonitorFlow.tapText(screen, "88")
        AnalysisFlow.waitText(screen, "主动性强")
    }

    @Test
    fun documentAlarms() {
        AnalysisFlow.userPage("wdxzyj", "system/operationRecordAlarm/operationRecordList", mapOf("fileName" to "应急预案.docx", "userName" to "张三"), "应急预案.docx")
    }
}
