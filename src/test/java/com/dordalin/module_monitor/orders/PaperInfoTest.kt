/*
 * Drives the daily-paper screens through their jumps. list stubs the paper list and opens it,
 * dayPaper opens a day's paper from a draft row's edit button, and inRow finds a button inside
 * whichever row shows a given text. Every screen opened with next is kept and destroyed after the
 * test, so its observers cannot react during later tests. Each test taps, answers popups or
 * toasts, and checks what BackendStandIn recorded: queries for reads, bodies for posts and methods
 * for deletes.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.activity.PaperInfoListActivity
import com.dordalin.module_monitor.activity.WorkDetailActivity
import com.dordalin.module_monitor.activity.WorkEditActivity
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.drarerix.lib_utils.util.TimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.BackendStandIn

/** Daily papers: the paper list (started by nothing, opened by its jump), a day's paper, its work-log entries and remarks. */
@RunWith(RobolectricTestRunner::class)
class PaperInfoTest {

    /**
     * Today as year-month-day; the add button passes it on, and a picker left at its preset sends
     * it.
     */
    private val today = TimeUtils.getNowString(TimeUtils.getYearMonthDayFormat())

    /**
     * A paper whose workNumber is its row count as text, so a paper with two tasks has "2"; user
     * defaults to 42.
     */
    private fun paper(id: String, status: String, user: String = "42", vararg rows: Map<String, Any>) = mapOf(
        "id" to id, "status" to status, "fillUserId" to user, "fillUserName" to "张三", "deptName" to "生产部",
        "postName" to "技术员", "workDay" to "2026-12-10", "workNumber" to "${rows.size}", "canWithdraw" to true,
        "workTime" to "8", "detailVoList" to rows.toList())

    /**
     * One task with fixed start and end times two hours apart, and workTime "2".
     */
    private fun task(id: String, name: String, workStatus: String, canRemark: Boolean = false) = mapOf(
        "id" to id, "workName" to name, "workDetail" to "$name 内容", "workStatus" to workStatus, "canRemark" to canRemark,
        "workStartTime" to "2026-12-10 08:00:00", "workEndTime" to "2026-12-10 10:00:00", "workTime" to "2")

    /** The paper list, opened by its jump from the main screen, showing [rows]. */
    private fun list(server: BackendStandIn, vararg rows: Map<String, Any>): Activity {
        server.give("production/paperInfo/paperInfoList", rows.toList())
        // Stubbed for the list's check of today's paper.
        server.give("production/paperInfo/isTodayDailyPaper", true)
        val main = MonitorFlow.open()
        PaperInfoListActivity.jump(main)
        // Rows show the filler's name followed by the department in brackets; one such text means
        // the list has loaded.
        return next(main).also { a -> waitFor { texts(a).any { it.endsWith("(生产部)") } } }
    }

    /** A day's paper as its filler or [user] opens it from the list row's edit button. */
    private fun dayPaper(server: BackendStandIn, user: String = "42", vararg tasks: Map<String, Any>): Activity {
        // Filling is allowed, so the day's paper opens with its actions available.
        server.give("production/paperInfo/isCanFillDailyPaper", mapOf("canFill" to true, "reason" to ""))
        server.give("production/paperInfo/findMyDailyPaper", paper("p1", "0", user, *tasks))
        // The list row is a draft, status "0", which shows as "草稿".
        val l = list(server, paper("p1", "0"))
        tap(inRow(l, "草稿", "编辑"))
        // The screen counts as loaded once the first task's name shows, so at least one task must
        // be passed.
        return next(l).also { a -> waitFor { texts(a).contains(tasks.first()["workName"]) } }
    }

    /** The view showing [label] in the list row that shows [rowText], scrolled to. */
    private fun inRow(a: Activity, rowText: String, label: String): View {
        var found: View? = null
        waitFor {
            // Scans every list on the screen position by position. Each position is scrolled to
            // and the main looper idled so its row is bound before it is read; positions still
            // unbound are skipped.
            for (r in all(a.window.decorView).filterIsInstance<RecyclerView>()) for (p in 0 until (r.adapter?.itemCount ?: 0)) {
                r.scrollToPosition(p)
                shadowOf(Looper.getMainLooper()).idle()
                val row = r.findViewHolderForAdapterPosition(p)?.itemView ?: continue
                // found is set only when the row shows rowText and also holds label; a row that
                // shows the text but lacks the label just moves the scan on.
                if (TestSupport.visibleTexts(row).contains(rowText)) found = MonitorFlow.find(row, label) ?: continue
                if (found != null) return@waitFor true
            }
            false
        }
        return found!!
    }

    /**
     * Controllers of the screens opened by next, kept in launch order.
     */
    private val opened = mutableListOf<ActivityController<Activity>>()

    /** The screen [from] started next, launched; destroyed after the test so its bus observers don't answer the next test's posts. */
    private fun next(from: Activity): Activity = TestSupport.launch(TestSupport.nextStarted(from)!!).also { opened += it }.get()

    @After
    fun closeScreens() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * The view and all its descendants, depth-first, with parents before children.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Waits for the toast and, on failure, puts the latest toast into the message.
     */
    private fun TestSupport.toastIs(text: String) = assertTrue("toast: ${latestToast()}", waitUntil { latestToast() == text })

    @Test
    fun thePaperListAddsTodaysPaperDeletesADraftAndWithdrawsADoneOne() {
        val server = MonitorFlow.backend()
        server.give("production/paperInfo/isCanFillDailyPaper", mapOf("canFill" to true, "reason" to ""))
        val l = list(server, paper("p1", "0"), paper("p2", "1"))
        // First page of 20, own papers only.
        eventually { assertEquals(listOf("1", "20", "true"), listOf("pageNum", "pageSize", "onlyMy").map { server.calls("production/paperInfo/paperInfoList").last().query[it] }) }
        // The add button shows once the list has loaded.
        eventually { assertEquals(View.VISIBLE, l.findViewById<View>(R.id.tvAddPaperInfo)!!.visibility) }
        tap(l.findViewById(R.id.tvAddPaperInfo)!!)
        val add = TestSupport.nextStarted(l)!!
        assertEquals(AddPaperInfoActivity::class.java.name, add.component!!.className)
        // The add screen receives today as its work day.
        assertEquals(today, add.getStringExtra(AddPaperInfoActivity.WORK_DAY))
        tap(inRow(l, "草稿", "删除"))
        OrdersFlow.tapPopup(l, "确定")
        // Deleting the draft after confirmation issues a DELETE on the paper's own path.
        waitFor { server.calls("production/paperInfo/p1").any { it.method == "DELETE" } }
        tap(inRow(l, "已完成", "撤回"))
        OrdersFlow.tapPopup(l, "确定")
        TestSupport.toastIs("撤回成功")
        // Withdrawing the done paper, p2, sends its id as the paperId query.
        eventually { assertEquals("p2", server.calls("production/paperInfo/paperInfoWithdraw").single().query["paperId"]) }
    }

    @Test
    fun aDaysPaperStartsAndDeletesTasksAndIsSubmitted() {
        val server = MonitorFlow.backend()
        val a = dayPaper(server, "42", task("t1", "巡检", "0"), task("t2", "保养", "1"))
        // The day's paper is read for the work day the paper itself carries.
        eventually { assertEquals("2026-12-10", server.calls("production/paperInfo/findMyDailyPaper").last().query["workDay"]) }
        tap(inRow(a, "巡检", "启动"))
        TestSupport.toastIs("启动成功")
        // Starting sends the task id with userOperation "1"; finishing, in a later test, sends
        // "3".
        eventually { assertEquals(mapOf("id" to "t1", "userOperation" to "1"), server.received("production/paperDetail/paperDetailOperate").single()) }
        tap(inRow(a, "巡检", "删除"))
        OrdersFlow.tapPopup(a, "确定")
        TestSupport.toastIs("删除成功")
        // Deleting a task is a DELETE on the task's own path.
        eventually { assertEquals("DELETE", server.calls("production/paperDetail/t1").single().method) }
        tap(a.findViewById(R.id.tvConfirm)!!)
        OrdersFlow.tapPopup(a, "确定")
        TestSupport.toastIs("提交成功")
        // Submitting posts the paper's id, and the screen then finishes.
        eventually { assertEquals("p1", server.received("production/paperInfo/paperInfoSubmit").single()["id"]) }
        waitFor { a.isFinishing }
    }

    @Test
    fun aWorkEntryIsAddedOnlyWithANameAndContent() {
        val server = MonitorFlow.backend()
        val a = dayPaper(server, "42", task("t1", "巡检", "0"))
        tap(a.findViewById(R.id.tvAdd)!!)
        val edit = next(a)
        tap(edit.findViewById(R.id.tvConfirm)!!)
        // Confirm checks the name first and then the content, toasting for each missing one, and
        // only after both posts the entry.
        TestSupport.toastIs("请输入任务名称")
        edit.findViewById<EditText>(R.id.etWorkName)!!.setText("清罐")
        tap(edit.findViewById(R.id.tvConfirm)!!)
        TestSupport.toastIs("请输入任务内容")
        edit.findViewById<EditText>(R.id.etWorkDetail)!!.setText("二号罐清理")
        tap(edit.findViewById(R.id.tvConfirm)!!)
        TestSupport.toastIs("新增成功")
        val body = eventually { server.received("production/paperDetail/paperDetailAdd").single() }
        // The body also carries the paper's id and an empty file list as the text "[]".
        assertEquals(listOf("p1", "清罐", "二号罐清理", "[]"), listOf("paperId", "workName", "workDetail", "upFiles").map { body[it] })
        waitFor { edit.isFinishing }
    }

    @Test
    fun aRunningTaskIsFinishedWithWhatWasDone() {
        val server = MonitorFlow.backend()
        // The task detail read by the finish form, stubbed with canSubIns false.
        server.give("production/paperDetail/t2", mapOf("id" to "t2", "canSubIns" to false))
        val a = dayPaper(server, "42", task("t2", "保养", "1"))
        tap(inRow(a, "保养", "完成"))
        val edit = next(a)
        assertEquals(WorkEditActivity::class.java, edit.javaClass)
        // Finishing reuses the edit screen, with its content label changed to the finished-content
        // one.
        assertEquals("*实际完成内容：", edit.findViewById<TextView>(R.id.tvWorkDetailTip)!!.text.toString())
        waitFor { server.calls("production/paperDetail/t2").isNotEmpty() }
        edit.findViewById<EditText>(R.id.etWorkDetail)!!.setText("更换滤芯")
        tap(edit.findViewById(R.id.tvConfirm)!!)
        TestSupport.toastIs("完成成功")
        val body = eventually { server.received("production/paperDetail/paperDetailOperate").single() }
        // The finish body holds the task id, userOperation "3", the task name and the typed
        // content.
        assertEquals(listOf("t2", "3", "保养", "更换滤芯"), listOf("id", "userOperation", "workName", "workDetail").map { body[it] })
    }

    @Test
    fun aLeaderRemarksOnAnotherUsersTask() {
        val server = MonitorFlow.backend()
        // A paper filled by user 7 with a task whose canRemark is true, which makes the remark
        // button show.
        val a = dayPaper(server, "7", task("t3", "巡井", "3", canRemark = true))
        tap(inRow(a, "巡井", "批注"))
        val d = next(a)
        assertEquals(WorkDetailActivity::class.java, d.javaClass)
        // The start and end times are joined by "至".
        eventually { assertEquals(true, texts(d).containsAll(listOf("巡井", "巡井 内容", "2026-12-10 08:00:00至2026-12-10 10:00:00"))) }
        d.findViewById<EditText>(R.id.etLeaderRemark)!!.setText("记录完整")
        tap(d.findViewById(R.id.tvConfirm)!!)
        TestSupport.toastIs("批注成功")
        // The remark posts only the task id and the text.
        eventually { assertEquals(mapOf("id" to "t3", "leaderRemark" to "记录完整"), server.received("production/paperDetail/paperDetailLeaderComment").single()) }
        waitFor { d.isFinishing }
    }

    @Test
    fun anotherUsersPaperOpensByIdForDetailsWithoutActions() {
        val server = MonitorFlow.backend()
        // Paper p3 is read by its id, with leaderId 42 and the filler's name changed.
        server.give("production/paperInfo/p3", paper("p3", "1", "7", task("t3", "巡井", "3")) + mapOf("leaderId" to "42", "fillUserName" to "李四"))
        val l = list(server, paper("p3", "1", "7") + mapOf("fillUserName" to "李四"))
        // Tapping the row's name opens the paper by id; the own-paper read is checked at the end
        // never to happen.
        MonitorFlow.tapText(l, "李四(生产部)")
        val a = next(l)
        waitFor { texts(a).contains("巡井") }
        eventually { assertTrue(texts(a).containsAll(listOf("日报详情", "李四-生产部-技术员", "核定"))) }
        // The operation bar is hidden for another user's paper.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llOperation)!!.visibility)
        assertTrue(server.calls("production/paperInfo/findMyDailyPaper").isEmpty())
    }

    @Test
    fun aDayThatCannotBeFilledSaysWhyAndOffersNoActions() {
        val server = MonitorFlow.backend()
        // Filling is refused with a reason, which the add button shows as a toast.
        server.give("production/paperInfo/isCanFillDailyPaper", mapOf("canFill" to false, "reason" to "当日休假无需填写"))
        val l = list(server, paper("p1", "0"))
        tap(l.findViewById(R.id.tvAddPaperInfo)!!)
        TestSupport.toastIs("当日休假无需填写")
        // Drains every started intent and checks that none of them is the add screen.
        assertTrue(generateSequence { shadowOf(l).nextStartedActivity }.none { it.component?.className == AddPaperInfoActivity::class.java.name })
        tap(inRow(l, "草稿", "编辑"))
        val a = next(l)
        // Editing a draft on a day that cannot be filled hides the operations and skips the
        // own-paper read.
        waitFor { a.findViewById<View>(R.id.llOperation)!!.visibility == View.GONE }
        assertTrue(server.calls("production/paperInfo/findMyDailyPaper").isEmpty())
    }

    @Test
    fun theFilterDrawerSendsItsChoicesOnlyWithACompleteDateRange() {
        val server = MonitorFlow.backend()
        val l = list(server, paper("p1", "0"))
        tap(l.findViewById(R.id.tvPaperResult1)!!)
        // Choosing "不合格" is sent as paperResult "1".
        OrdersFlow.tapPopup(l, "不合格")
        tap(l.findViewById(R.id.tvDateRangeStart)!!)
        // Confirms the picker at its preset, today.
        OrdersFlow.pickTime()
        // The call count before confirming; the refused confirm must add no list request until
        // both dates are set.
        val before = server.calls("production/paperInfo/paperInfoList").size
        tap(l.findViewById(R.id.tvConfirm)!!)
        TestSupport.toastIs("请选择汇报结束日期")
        tap(l.findViewById(R.id.tvDateRangeEnd)!!)
        OrdersFlow.pickTime()
        tap(l.findViewById(R.id.tvConfirm)!!)
        waitFor { server.calls("production/paperInfo/paperInfoList").size > before }
        val q = server.calls("production/paperInfo/paperInfoList").last().query
        // The result and both ends of the range, each picked at its preset, today.
        assertEquals(listOf("1", today, today), listOf("paperResult", "workDayStart", "workDayEnd").map { q[it] })
    }

    @Test
    fun resetDropsTheNameAndContentFilters() {
        val server = MonitorFlow.backend()
        val l = list(server, paper("p1", "0"))
        // The query of the latest list request.
        fun last() = server.calls("production/paperInfo/paperInfoList").last().query
        l.findViewById<EditText>(R.id.etFillUserName)!!.setText("张三")
        l.findViewById<EditText>(R.id.etWorkDetail)!!.setText("巡检")
        tap(l.findViewById(R.id.tvConfirm)!!)
        waitFor { last()["fillUserName"] == "张三" && last()["workDetail"] == "巡检" }
        val before = server.calls("production/paperInfo/paperInfoList").size
        tap(l.findViewById(R.id.tvReset)!!)
        waitFor { server.calls("production/paperInfo/paperInfoList").size > before }
        // After reset, the name and content filters are absent from the query.
        assertEquals(listOf(null, null), listOf("fillUserName", "workDetail").map { last()[it] })
    }

    @Test
    fun aRepairedEntryWantsBothTimesInOrder() {
        val server = MonitorFlow.backend()
        server.give("production/paperInfo/isCanFillDailyPaper", mapOf("canFill" to true, "reason" to ""))
        // reFill 1 makes the screen show "[补填]" and makes new entries ask for times.
        server.give("production/paperInfo/findMyDailyPaper", paper("p1", "0", "42", task("t1", "巡检", "0")) + mapOf("reFill" to 1))
        val l = list(server, paper("p1", "0"))
        tap(inRow(l, "草稿", "编辑"))
        val a = next(l)
        waitFor { texts(a).contains("[补填]") }
        tap(a.findViewById(R.id.tvAdd)!!)
        val edit = next(a)
        // The time fields show only for such a paper.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.llWorkStartTime)!!.visibility)
        edit.findViewById<EditText>(R.id.etWorkName)!!.setText("补录巡检")
        edit.findViewById<EditText>(R.id.etWorkDetail)!!.setText("补录内容")
        tap(edit.findViewById(R.id.tvConfirm)!!)
        // With name and content set, confirm asks for the start time, then the end time, then
        // checks their order.
        TestSupport.toastIs("请选择开始时间")
        tap(edit.findViewById(R.id.tvWorkStartTime)!!)
        OrdersFlow.pickTime()
        tap(edit.findViewById(R.id.tvConfirm)!!)
        TestSupport.toastIs("请选择结束时间")
        tap(edit.findViewById(R.id.tvWorkEndTime)!!)
        // the end is turned to the start's own minute, so the check refuses it even when the clock has moved on between the picks
        OrdersFlow.pickTime(edit.findViewById<TextView>(R.id.tvWorkStartTime)!!.text.toString())
        tap(edit.findViewById(R.id.tvConfirm)!!)
        TestSupport.toastIs("开始时间不能大于结束时间")
        assertTrue(server.calls("production/paperDetail/paperDetailAdd").isEmpty())
    }
}
