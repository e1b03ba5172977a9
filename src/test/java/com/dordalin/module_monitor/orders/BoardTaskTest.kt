package com.dordalin.module_monitor.orders

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.BoardTaskActivity
import com.dordalin.module_monitor.fragment.BoardTaskListFragment
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.drarerix.lib_refreshlayout.EmptyLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File

/** The task board, as its jump method opens it: the three lists, adding a task, a task's details and submitting one. */
@RunWith(RobolectricTestRunner::class)
class BoardTaskTest {

    /**
     * Builds one task in the shape that both the list answer and the detail answer use, with
     * taskContent derived from the title. The tests rely on status choosing the buttons and
     * labels: "1" can be claimed, "2" shows 进行中, "3" shows 待验收 and "4" shows 已完成. userId is the
     * publisher and recUserId the receiver, and either one set to "42" decides which actions the
     * details offer.
     */
    private fun task(id: String, title: String, status: String, userId: String, recUserId: String = "") = mapOf(
        "id" to id, "taskTitle" to title, "taskContent" to "整理$title", "userId" to userId, "userName" to "李四",
        "recUserId" to recUserId, "taskStatus" to status, "taskLevel" to "1", "taskScore" to "5",
        "planEndTime" to "2026-12-20 18:00:00", "acceptStandard" to "按时提交")

    /** The board with [tasks] listed, waited for until [shown] shows. */
    private fun board(server: BackendStandIn, shown: String, vararg tasks: Map<String, String>): Activity {
        // Every answer is given before jump, so the screen's first requests already find them.
        server.give("perform/boardTask/taskList", tasks.toList())
        server.give("perform/boardTask/getReportInfoByQo", mapOf("deptTaskScore" to 12.0, "myTaskScore" to 3.0))
        // Each task is also answered under its own id, which is the path the details screen loads
        // after a row is tapped.
        tasks.forEach { server.give("perform/boardTask/${it["id"]}", it) }
        val main = MonitorFlow.open()
        BoardTaskActivity.jump(main)
        // Waiting for shown means the first list load has rendered before the test acts on the
        // screen.
        return MonitorFlow.next(main).also { a -> waitFor { texts(a).contains(shown) } }
    }

    /** The texts of the toasts shown so far (the main screen behind may toast too). */
    private fun toasts() = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { TestSupport.visibleTexts(it.view!!).firstOrNull() }

    @Test
    fun theListsFilterByUserAndAnOpenTaskIsClaimed() {
        val server = MonitorFlow.backend()
        val a = board(server, "盘点库房", task("t1", "盘点库房", "1", "7"))
        // The header prints both doubles with their ".0" and fixed spacing, so this exact string
        // breaks if the formatting changes.
        waitFor { texts(a).contains("积分12.0        我的积分3.0") }
        OrdersFlow.chooseTab(a, "我发布的")
        // Choosing the 我发布的 tab must reload the list with type "2" and userId "42".
        waitFor { server.calls("perform/boardTask/taskList").any { it.query["type"] == "2" && it.query["userId"] == "42" } }
        // Claiming needs the popup's confirmation, and only then is a single request sent to
        // taskRec/t1.
        tapText(a, "领取")
        OrdersFlow.tapPopup(a, "确定")
        waitFor { toasts().contains("领取任务成功") }
        // The request can be recorded after the toast has shown, which is why this is retried with
        // eventually.
        eventually { assertEquals(1, server.calls("perform/boardTask/taskRec/t1").size) }
    }

    @Test
    fun aNewTaskNeedsItsNameAndIsAddedAndTheBoardReloads() {
        val server = MonitorFlow.backend()
        val a = board(server, "盘点库房", task("t1", "盘点库房", "1", "7"))
        tap(a.findViewById(R.id.ivAddBoardTask)!!)
        val add = MonitorFlow.next(a)
        tap(add.findViewById(R.id.btnAdd)!!)
        // An empty form is refused, and the missing title is the first thing reported.
        eventually { assertEquals("请输入任务名称", TestSupport.latestToast()) }
        add.findViewById<EditText>(R.id.etTaskTitle)!!.setText("月度报表")
        add.findViewById<EditText>(R.id.etTaskContent)!!.setText("汇总十二月产量")
        add.findViewById<EditText>(R.id.etAcceptStandard)!!.setText("数据无误")
        add.findViewById<EditText>(R.id.etTaskScore)!!.setText("8")
        tap(add.findViewById(R.id.tvTaskLevel)!!)
        // The 重要不紧急 entry is sent as taskLevel "2", as the assertion below shows.
        OrdersFlow.tapPopup(add, "重要不紧急")
        tap(add.findViewById(R.id.tvPlanEndTime)!!)
        OrdersFlow.pickTime()
        // The count is taken after the form is filled, so any later increase comes from the reload
        // that follows a successful add.
        val before = server.calls("perform/boardTask/taskList").size
        tap(add.findViewById(R.id.btnAdd)!!)
        OrdersFlow.tapPopup(add, "确定")
        // The add screen finishing is the sign that the add went through.
        waitFor { add.isFinishing }
        val sent = eventually { server.received("perform/boardTask/taskAdd").single() }
        assertEquals(listOf("月度报表", "汇总十二月产量", "数据无误", "8", "2"),
            listOf("taskTitle", "taskContent", "acceptStandard", "taskScore", "taskLevel").map { sent[it] })
        // The picked time is not fixed by the test, so only its yyyy-MM-dd HH:mm:ss shape is
        // checked.
        assertTrue(sent["planEndTime"].toString().matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))
        waitFor { server.calls("perform/boardTask/taskList").size > before }
    }

    @Test
    fun aTaskAwaitingAcceptanceIsRejectedFromItsDetails() {
        val server = MonitorFlow.backend()
        // The current user, 42, published this task and user 9 received it. With status "3", the
        // details offer acceptance actions.
        val a = board(server, "巡检报告", task("t2", "巡检报告", "3", "42", "9"))
        tapText(a, "巡检报告")
        val d = MonitorFlow.next(a)
        waitFor { texts(d).contains("待验收") }
        // taskLevel "1" is shown as 重要紧急, and the publisher sees the three acceptance buttons.
        eventually { assertTrue(texts(d).containsAll(listOf("重要紧急", "通过", "驳回", "终止"))) }
        tapText(d, "驳回")
        OrdersFlow.tapPopup(d, "确定")
        waitFor { toasts().contains("驳回任务成功") }
        // A rejection sends only the id and checkResult "2".
        eventually { assertEquals(mapOf("id" to "t2", "checkResult" to "2"), server.received("perform/boardTask/taskCheck").single()) }
    }

    @Test
    fun theReceiverCompletesATaskWithRemarkAndFile() {
        val server = MonitorFlow.backend()
        // Here user 42 is the receiver of a task in progress, so the details offer 完成.
        val a = board(server, "设备保养", task("t3", "设备保养", "2", "7", "42"))
        tapText(a, "设备保养")
        val d = MonitorFlow.next(a)
        waitFor { texts(d).contains("进行中") }
        tapText(d, "完成")
        val s = MonitorFlow.next(d)
        s.findViewById<EditText>(R.id.etRecRemark)!!.setText("已保养两台")
        tapText(s, "+ 添加文件")
        val file = File(s.cacheDir, "record.pdf").apply { writeText("ok") }
        // The picker the screen started for a result is answered with a file URI, just as a real
        // chooser would answer it.
        shadowOf(s).receiveResult(TestSupport.nextStartedForResult(s).intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        tap(s.findViewById(R.id.btnAdd)!!)
        OrdersFlow.tapPopup(s, "确定")
        waitFor { s.isFinishing }
        val sent = eventually { server.received("perform/boardTask/taskSubmit").single() }
        assertEquals(listOf("t3", "已保养两台"), listOf("id", "recRemark").map { sent[it] })
        val url = eventually { server.calls("resource/oss/upload").single().files.single()["url"].toString() }
        // The submit body must carry the URL that the upload returned, which ties the upload to
        // the submission.
        assertTrue(sent["recFiles"].toString().contains(url))
    }

    @Test
    fun aFailedLoadMoreAsksForTheSamePageAgain() {
        val server = MonitorFlow.backend()
        // There are 25 tasks and the first page holds 20, so the second page still has 5 to load.
        val a = board(server, "任务1", *(1..25).map { task("t$it", "任务$it", "1", "7") }.toTypedArray())
        val list = OrdersFlow.tab<BoardTaskListFragment>(a).findViewById<EmptyLayout>(R.id.emptyLayout)
        waitFor { list.adapter!!.itemCount == 20 }
        server.on("perform/boardTask/taskList") { BackendStandIn.fail(500, "服务繁忙") }
        waitFor { list.pullToRefreshView.autoLoadMore() }
        waitFor { toasts().contains("服务繁忙") }
        // With the handler returning null, the given list answers again, as the final count of 25
        // shows.
        server.on("perform/boardTask/taskList") { null }
        val before = server.calls("perform/boardTask/taskList").size
        waitFor { list.pullToRefreshView.autoLoadMore() }
        waitFor { server.calls("perform/boardTask/taskList").size > before }
        // The retry asks for page 2 again, so the failed page was not counted as loaded.
        assertEquals("2", server.calls("perform/boardTask/taskList").last().query["pageNum"])
        waitFor { list.adapter!!.itemCount == 25 }
    }

    @Test
    fun aFailedListShowsTheServersMessageAndATapOnItLoadsAgain() {
        val server = MonitorFlow.backend()
        server.on("perform/boardTask/taskList") { BackendStandIn.fail(500, "服务繁忙") }
        // No tasks are given and the list fails, so board waits for the error text with its retry
        // prompt.
        val a = board(server, "服务繁忙\n点击重试")
        server.on("perform/boardTask/taskList") { null }
        server.give("perform/boardTask/taskList", listOf(task("t4", "更新台账", "4", "7")))
        // Tapping the error message reloads the list, and this time it gets the one task now
        // given.
        tapText(a, "服务繁忙\n点击重试")
        waitFor { texts(a).containsAll(listOf("更新台账", "已完成")) }
    }
}
