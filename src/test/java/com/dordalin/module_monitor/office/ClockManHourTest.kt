/*
 * Tests the man-hour sheet that a clock-in opens on a day with hours to fill. The area, position,
 * permissions and service start are the same as in the plain clock-in tests. openSheet stubs the
 * project, task and hour endpoints, and a test can add or change stubs through more. It then taps
 * clock-in and returns the sheet dialog's view once it exists. Hours go to checkinfill, and a
 * punch reaches the flow endpoint only after they are accepted. The tests cover a full submission,
 * the one-day limit when half a day is already filled, and adding joined projects as rows.
 */
package com.dordalin.module_monitor.office

import android.Manifest
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.ClockInFragment
import com.dordalin.module_monitor.widget.ClockManHourBottomDialog
import com.dordalin.module_monitor.widget.TaskSearchBottomDialog
import com.drarerix.gaode.service.LocationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import stubserver.BackendStandIn.ok

/** A clock-in on a day whose hours must be filled first: the man-hour sheet, a task chosen for the project, the hours sent, then the punch. */
@RunWith(RobolectricTestRunner::class)
class ClockManHourTest {
    private val flow = "perform/attendance/flow"
    /**
     * The one joined project; its id p1 is the projectId of the task stub, so its row can take
     * task t1.
     */
    private val project = mapOf("id" to "p1", "projectName" to "油井改造", "projectCode" to "P-1",
        "crmProTypeName" to "改造", "benefitDeptId" to "d1", "benefitDeptName" to "生产部", "managerUserId" to "7", "managerUserName" to "王经理")

    @After
    fun tearDown() = AMapLocationClient.clearPosition()

    /** Clocks in inside the area on a day with [today]'s hours filled already and returns the screen and the man-hour sheet's view. */
    private fun openSheet(today: List<Any>, more: (BackendStandIn) -> Unit = {}): Pair<FragmentActivity, View> {
        val server = MonitorFlow.backend()
        server.give("$flow/getUserAttendClasses/42", mapOf("id" to "g1", "classesType" to "2", "workTime" to "09:00", "afterTime" to "18:00"))
        server.give("perform/attendance/groupArea/userAreas", listOf(mapOf("latitude" to 29.56, "longitude" to 106.55, "attendRange" to 300, "areaName" to "园区")))
        server.give("$flow/getAllRestByMonth", emptyList<String>())
        server.give("$flow/getAttendType", false)
        server.give("$flow/getUserAttendRecord", emptyList<Any>())
        // The hours already filled today; an empty list makes the sheet say nothing has been
        // filled yet.
        server.give("project/incomWork/incomWorkToday", today)
        server.give("project/incomWork/appFillWorkLast", emptyList<Any>())
        server.give("project/masterBase/findByUserJoin", listOf(project))
        server.give("project/masterBase/findCanFillProject", emptyList<Any>())
        server.give("project/masterPlan/masterPlanAllList", listOf(mapOf("id" to "t1", "taskName" to "井口安装", "taskContent" to "安装井口", "projectId" to "p1")))
        // A JSON string keyed by user id; its 3.5 comes back as allWorkDay in the submitted hours.
        server.give("project/incomWork/accumulatedHours", """{"42":"3.5"}""")
        server.give("project/summary/checkinfill", "ok")
        // Runs after the defaults, so a test can add stubs or answer a stubbed path differently,
        // as the joined-projects test does.
        more(server)
        AMapLocationClient.givePosition(29.5605, 106.5502, "重庆市沙坪坝区园区路1号")
        val app = RuntimeEnvironment.getApplication()
        TestSupport.acceptPrivacyPolicy()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setDhcpInfo(DhcpInfo())
        val clock = OfficeFlow.menu(MonitorFlow.open(), "打卡") as FragmentActivity
        Robolectric.buildService(LocationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        MonitorFlow.waitFor { clock.findViewById<TextView>(R.id.tvCurrentAddress)!!.text.isNotEmpty() }

        MonitorFlow.tap(clock.findViewById(R.id.llClockIn)!!)
        val fragment = OfficeFlow.fragment<ClockInFragment>(clock)
        var sheet: ClockManHourBottomDialog? = null
        // The sheet is a child of ClockInFragment, so the test polls that fragment's children
        // until the dialog has a view.
        MonitorFlow.waitFor { sheet = fragment.childFragmentManager.fragments.filterIsInstance<ClockManHourBottomDialog>().firstOrNull(); sheet?.view != null }
        return clock to sheet!!.requireView()
    }

    /** Chooses the task of the first row's project in the task sheet and returns that row. */
    private fun chooseTask(clock: FragmentActivity, view: View): View {
        MonitorFlow.waitFor { view.findViewById<View>(R.id.tvProTaskName) != null }
        MonitorFlow.tap(view.findViewById(R.id.tvProTaskName))
        // Picking the task in the search dialog fills the first row's task name and content from
        // the task's taskName and taskContent.
        OfficeFlow.tapRow(OfficeFlow.fragment<TaskSearchBottomDialog>(clock).requireView(), "井口安装")
        val row = view.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        // Waits for both fields, because they change after the pick rather than at once.
        MonitorFlow.waitFor { row.findViewById<TextView>(R.id.tvProTaskName).text.toString() == "井口安装" && row.findViewById<EditText>(R.id.etContent).text.toString() == "安装井口" }
        return row
    }

    private fun submit(view: View) {
        Thread.sleep(900) // the sheet's button takes one tap in 800 ms of the wall clock
        MonitorFlow.tap(view.findViewById(R.id.tvCommitAndClock))
    }

    @Test
    fun todaysHoursAreSubmittedWithTheirTaskAndThenThePunchIsMade() {
        val (clock, view) = openSheet(emptyList())
        val server = BackendStandIn
        // The sheet shows the current date, a notice that nothing is filled, the joined project
        // and a task placeholder.
        MonitorFlow.waitFor { TestSupport.visibleTexts(view).containsAll(listOf(ClockInFragment.curDate, "你今日还未填报工时，请填报", "油井改造", "请选择任务")) }
        assertTrue(server.received(flow).isEmpty())
        // Submitting before a task is chosen is refused with a toast and sends nothing.
        MonitorFlow.tap(view.findViewById(R.id.tvCommitAndClock))
        MonitorFlow.waitFor { TestSupport.latestToast() == "请选择工时任务名称" }

        val row = chooseTask(clock, view)
        row.findViewById<EditText>(R.id.etWorkDay).setText("1")
        // The trailing space is trimmed away; the body carries the content without it.
        row.findViewById<EditText>(R.id.etContent).setText("更换井口 ")
        submit(view)
        MonitorFlow.waitFor { server.received(flow).isNotEmpty() } // a clock-in screen left by an earlier test in this JVM hears "go_clock_in" too
        val sent = eventually { BackendStandIn.received("project/summary/checkinfill").single() }
        // fillDate is ClockInFragment.curDate at midnight.
        assertEquals("${ClockInFragment.curDate} 00:00:00", sent["fillDate"])
        val hours = (sent["proIncomWorkLists"] as List<*>).single() as Map<*, *>
        // Each field of the single hours entry traces back to its source. p1 comes from the
        // project and t1 from the task. 1 and the trimmed content come from the row, 3.5 comes
        // from accumulatedHours, and 42 is the worker's id.
        assertEquals(listOf("p1", "t1", "1", "更换井口", "3.5", "42"), listOf("proId", "proPlanId", "workDay", "content", "allWorkDay", "workUserId").map { hours[it] })
        // The accumulated-hours lookup is made once, for user 42 and project p1.
        eventually { assertEquals(mapOf("userIds" to "42", "projectId" to "p1"), server.received("project/incomWork/accumulatedHours").single()) }
        // The sheet has been dismissed once the hours and the punch have gone through.
        assertTrue(OfficeFlow.fragment<ClockInFragment>(clock).childFragmentManager.fragments.none { it is ClockManHourBottomDialog })
    }

    @Test
    fun withHalfADayFilledAlreadyOnlyTheOtherHalfIsTaken() {
        // Half a day (0.5) is already filled on another project by someone else, and the sheet's
        // notice names both.
        val (clock, view) = openSheet(listOf(mapOf("proId" to "p9", "proName" to "钻井", "workDay" to "0.5", "fillWay" to "1", "nickName" to "张三")))
        MonitorFlow.waitFor { TestSupport.visibleTexts(view).contains("你今日已填报工时\n钻井:0.5天(填报人员:张三)") }
        val row = chooseTask(clock, view)
        // 0.8 is refused because 0.5 + 0.8 = 1.3 goes past one day, which leaves at most 0.50. 0.3
        // is refused because 0.5 + 0.3 = 0.8 falls short of a full day.
        for ((days, refusal) in listOf("0.8" to "你今日已经填报了0.5天，再次填报不能超过0.50天", "0.3" to "您今日的工时未满1天")) {
            row.findViewById<EditText>(R.id.etWorkDay).setText(days)
            submit(view)
            MonitorFlow.waitFor { TestSupport.latestToast() == refusal }
        }
        // Neither refused try reached the backend.
        assertTrue(BackendStandIn.calls("project/summary/checkinfill").isEmpty())
        // 0.5 makes exactly 1.0 day, so it is sent and the punch follows.
        row.findViewById<EditText>(R.id.etWorkDay).setText("0.5")
        submit(view)
        MonitorFlow.waitFor { BackendStandIn.received(flow).isNotEmpty() }
        eventually { assertEquals("0.5", ((BackendStandIn.received("project/summary/checkinfill").single()["proIncomWorkLists"] as List<*>).single() as Map<*, *>)["workDay"]) }
    }

    @Test
    fun aJoinedProjectNotListedYetIsAddedOnlyOnce() {
        // The query with isMyProject true gets only p1, which becomes the sheet's row. The query
        // without it returns p1 and p2, the list the add button offers.
        val (clock, view) = openSheet(emptyList()) { server -> server.on("project/masterBase/findByUserJoin") { c ->
            ok(if (c.param("isMyProject") == "true") listOf(project) else listOf(project, mapOf("id" to "p2", "projectName" to "管线巡检"))) } }
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        fun add() { // the footer's add button, below the rows
            // Scrolls to the last position on each poll, so the footer is bound and shown before
            // it is tapped.
            MonitorFlow.waitFor { rv.scrollToPosition(rv.adapter!!.itemCount - 1); view.findViewById<View>(R.id.ivAdd)?.isShown == true }
            MonitorFlow.tap(view.findViewById(R.id.ivAdd))
        }
        // the sheet's own rows come after the joined projects, and replace any row added before them
        MonitorFlow.waitFor { TestSupport.visibleTexts(view).contains("油井改造") }
        MonitorFlow.waitFor { add(); OfficeFlow.texts(clock).contains("管线巡检") } // the joined projects come with the sheet
        // Picking p2 adds a row for it next to the existing p1 row.
        OfficeFlow.tapInPopup(clock, "管线巡检")
        MonitorFlow.waitFor { TestSupport.visibleTexts(view).containsAll(listOf("油井改造", "管线巡检")) }
        // Both joined projects now have rows, so a second add finds nothing left to offer and only
        // shows a toast.
        add()
        eventually { assertEquals("你暂无项目可选择", TestSupport.latestToast()) }
    }
}
