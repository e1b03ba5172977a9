/*
 * Checks the daily-paper board and its people list. board stubs one counts response, opens the
 * board through its jump and waits for a ranked row. Each test then taps counts, rows, the
 * department chooser or the charts. counts holds headcounts, people lists, ranked and failed rows,
 * pie slices with their rows, and a post bar chart with one series per state. Charts are tapped by
 * scanning many points, since where a slice or bar lands depends on layout.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AddPaperInfoActivity
import com.dordalin.module_monitor.activity.PaperBoardActivity
import com.dordalin.module_monitor.activity.PaperBoardUserActivity
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_utils.util.TimeUtils
import com.github.mikephil.charting.charts.Chart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The daily-paper dashboard and its people lists, both started by nothing and opened by their jumps. */
@RunWith(RobolectricTestRunner::class)
class PaperBoardTest {

    /**
     * Now minus 86,400,000 ms, which is 24 hours, formatted as year-month-day; the board requests
     * this day and shows it.
     */
    private val yesterday = TimeUtils.millis2String(TimeUtils.getNowMills() - 86_400_000L, TimeUtils.getYearMonthDayFormat())

    /**
     * One paper row; its id is what a tapped row passes on, and its work text is the name followed
     * by a fixed suffix.
     */
    private fun row(id: String, name: String) = mapOf("id" to id, "fillUserName" to name, "deptName" to "生产部",
        "workDetail" to "$name 的工作", "workCheckTime" to "8", "workTime" to "8", "workDay" to yesterday)

    private fun user(name: String) = mapOf("nickName" to name, "deptName" to "生产部", "postName" to "技术员")

    /**
     * One value per series, with one matching list of rows in dataList.
     */
    private fun series(name: String, n: Int, rows: List<Any>) = mapOf("name" to name, "data" to listOf(n), "dataList" to listOf(rows))

    /**
     * The numbers 5, 4, 2 and 1 and the not-passed row are checked as shown texts. The no-fill
     * list holds whoever the no-fill dialog must show, and the ranked row p9 opens a paper.
     */
    private val counts = mapOf(
        "totalUserNumber" to 5, "mustUserNumber" to 4, "fillUserNumber" to 2, "noFillUserNumber" to 1, "leaveUserNumber" to 1,
        "totalUserList" to listOf(user("王五"), user("赵六")), "mustUserList" to listOf(user("王五")),
        "leaveUserList" to listOf(user("周九")), "noFillUserList" to listOf(user("赵六")),
        "workTimeUserRank10" to listOf(row("p9", "钱七")), "notPassList" to listOf(row("p8", "孙八")),
        "submitTypePie" to listOf(mapOf("y" to 2, "codeKey" to "0", "name" to "自动提交")),
        "submitTypePieData" to mapOf("autoSub" to listOf(row("p7", "李四"))),
        "taskNumPie" to emptyList<Any>(), "taskNumPieData" to emptyMap<String, Any>(),
        "workTimePie" to emptyList<Any>(), "workTimePieData" to emptyMap<String, Any>(),
        "postChart" to mapOf("xAxisData" to listOf("技术员"),
            "seriesData" to listOf(series("已填", 2, listOf(row("p6", "吴十"))), series("未填", 1, emptyList()), series("休假", 1, emptyList()))))

    private fun board(server: BackendStandIn): Activity {
        server.give("production/paperInfo/deptPaperCountMain", counts)
        val main = MonitorFlow.open()
        PaperBoardActivity.jump(main)
        // The ranked row's name appearing marks the board as loaded.
        return MonitorFlow.next(main).also { a -> waitFor { texts(a).contains("钱七") } }
    }

    /** Taps [chart] at the first point, scanning along its middle row (or outwards from its centre), that opens something. */
    private fun tapChart(a: Activity, chart: Chart<*>, opened: () -> Boolean) {
        // The chart is drawn once into an off-screen bitmap, so its drawing state exists before
        // touches are tested against it.
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        // A down and an up at the same point and time make one tap.
        fun touch(x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
        // Points every 4 px along the middle row, then every 4 px down the middle column from the
        // top to the centre: a 100×60 chart gives 25 + 8 points.
        val points = (0 until chart.width step 4).map { it.toFloat() to chart.height / 2f } +
            (0 until chart.height / 2 step 4).map { chart.width / 2f to it.toFloat() }
        // any stops at the first point after which opened holds; the wait lets the tap take effect
        // before the check, and the assertion fails when no point opens anything.
        assertTrue(points.any { (x, y) -> touch(x, y); MonitorFlow.waitFor { true }; opened() })
    }

    /**
     * The last attached dialog fragment, or null when none is shown.
     */
    private fun dialog(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    @Test
    fun theBoardShowsYesterdaysHeadcountsAndTheirPeople() {
        val server = MonitorFlow.backend()
        val a = board(server)
        // The board asks for the stored user's department and sends yesterday as both date and
        // workDay.
        eventually { assertEquals(listOf(UserInfoStore.getDeptID(), yesterday, yesterday), listOf("deptId", "date", "workDay").map { server.calls("production/paperInfo/deptPaperCountMain").last().query[it] }) }
        eventually { assertTrue(texts(a).containsAll(listOf("5", "4", "2", "1", "孙八", yesterday))) }
        tap(a.findViewById(R.id.llNoFillUserNumber)!!)
        // The no-fill count opens a dialog with its title and people; the dialog is dismissed so
        // the next tap reaches the board.
        waitFor { dialog(a)?.view?.let { TestSupport.visibleTexts(it).containsAll(listOf("未填人数", "赵六")) } == true }
        dialog(a)!!.dismiss()
        tapText(a, "钱七")
        val open = TestSupport.nextStarted(a)!!
        assertEquals(AddPaperInfoActivity::class.java.name, open.component!!.className)
        // The ranked row opens the paper screen with id p9 and the details flag set to true.
        assertEquals("p9", open.getStringExtra(AddPaperInfoActivity.PAPER_ID))
        assertEquals(true, open.getBooleanExtra(AddPaperInfoActivity.IS_CHECK_DETAILS, false))
    }

    @Test
    fun choosingADepartmentReloadsTheBoard() {
        val server = MonitorFlow.backend()
        // One department, id 103, offered by the chooser.
        server.give("system/hisSysDept/hisDeptTreeBaseJXFZRFastDaily", listOf(mapOf("id" to "103", "label" to "采油一队")))
        val a = board(server)
        tap(a.findViewById(R.id.rlDeptChoose)!!)
        // The chooser's tree request sends yesterday as shapTime.
        eventually { assertEquals(yesterday, server.received("system/hisSysDept/hisDeptTreeBaseJXFZRFastDaily").single()["shapTime"]) }
        OrdersFlow.tapPopup(a, "采油一队")
        // Choosing the department reloads the counts with deptId 103, and the board then shows its
        // label.
        waitFor { server.calls("production/paperInfo/deptPaperCountMain").last().query["deptId"] == "103" }
        eventually { assertTrue(texts(a).contains("采油一队")) }
    }

    @Test
    fun theChartsOpenThePapersBehindASliceAndABar() {
        val server = MonitorFlow.backend()
        val a = board(server)
        // The pie is scanned until the slice's row appears; the board's label then names the
        // slice.
        tapChart(a, a.findViewById(R.id.pieChartOne)!!) { MonitorFlow.find(a.window.decorView, "李四") != null }
        eventually { assertTrue(texts(a).contains("日报提交情况统计：自动提交")) }
        // The bar scan stops when a dialog shows the bar's row; the dialog's title joins the axis
        // label and the series name.
        tapChart(a, a.findViewById(R.id.barChart)!!) { dialog(a)?.view?.let { TestSupport.visibleTexts(it).contains("吴十") } == true }
        assertTrue(TestSupport.visibleTexts(dialog(a)!!.requireView()).contains("日报提交情况统计: 技术员 已填"))
    }

    @Test
    fun theFilledPeopleListShowsTheirPapers() {
        val server = MonitorFlow.backend()
        server.give("production/paperInfo/paperInfoList", listOf(row("p5", "郑一")))
        val main = MonitorFlow.open()
        // Opened with "3", department 103 and yesterday; the department and day come back in the
        // list request's query.
        PaperBoardUserActivity.jump(main, "3", "103", yesterday)
        val a = MonitorFlow.next(main)
        waitFor { texts(a).containsAll(listOf("已填人数", "郑一", "郑一 的工作")) }
        eventually { assertEquals(listOf("103", yesterday, yesterday), listOf("deptId", "date", "workDay").map { server.calls("production/paperInfo/paperInfoList").last().query[it] }) }
        tapText(a, "郑一 的工作")
        // Tapping the work text makes it show a second time, so two views carry it.
        waitFor { texts(a).count { it == "郑一 的工作" } == 2 }
    }
}
