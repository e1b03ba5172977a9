/*
 * Covers the meeting screen reached from the mine menu. Tab 0 lists my meetings with 签到 and 请假,
 * and the details screen offers leave. Tab 1 is the organiser's list: it can start a meeting, show
 * attendance and, from the management screen, end it. meeting builds a map for meeting m1 and
 * participant p1 with a given meetingStatus. In the second test, the status served by the list and
 * detail endpoints flips once a start request has been received.
 */
package com.dordalin.module_monitor.chat

import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MeetingListFragment
import com.dordalin.module_monitor.activity.MeetingManageDetailsActivity
import com.dordalin.module_monitor.activity.MyMeetingDetailsActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Meetings (会议): my meetings with sign-in and leave, and the organiser's management list and screen. */
@RunWith(RobolectricTestRunner::class)
class MeetingTest {

    /**
     * attendanceStatus "0" is shown as 未签到. The participant names are joined with 、 on the details
     * screen.
     */
    private fun meeting(status: String) = mapOf("meetingId" to "m1", "participantId" to "p1", "meetingTitle" to "安全例会",
        "meetingDescription" to "十二月安全例会", "meetingHostName" to "王五", "meetingTimeStart" to "2026-12-01 09:00:00",
        "meetingTimeEnd" to "2026-12-01 10:00:00", "meetingStatus" to status, "attendanceStatus" to "0", "taskCompletionRate" to 0,
        "meetingParticipantsName" to listOf("张三", "李四"), "meetingAudienceName" to emptyList<String>(), "meetingParticipants" to emptyList<Any>())

    @Test
    fun iSignInToAMeetingFromTheListAndAskForLeaveOnItsPage() {
        val server = MonitorFlow.backend()
        server.give("project/meeting/myMeetingList", listOf(meeting("1")))
        server.give("project/meeting/myMeeting/m1", meeting("1"))
        val a = ChatFlow.fromMine("会议")
        val list = ChatFlow.frag<MeetingListFragment>(a).requireView()
        // A row with status "1" shows 进行中, a "--" placeholder, and the 请假 and 签到 buttons.
        waitFor { ChatFlow.rows(list).containsAll(listOf("安全例会", "进行中", "--", "请假", "签到")) }
        tapText(a, "签到")
        ChatFlow.answer(a, "confirm")
        waitFor { TestSupport.latestToast() == "签到成功" }
        eventually { assertEquals(mapOf("meetingId" to "m1", "participantId" to "p1"), server.received("project/participants/sign").single()) }
        // After signing in, the list is fetched a second time.
        waitFor { server.calls("project/meeting/myMeetingList").size == 2 }

        tapText(a, "安全例会")
        val d = MonitorFlow.next(a) as MyMeetingDetailsActivity
        waitFor { d.findViewById<TextView>(R.id.tvMeetingDescription).text == "十二月安全例会" }
        eventually { assertEquals("张三、李四", d.findViewById<TextView>(R.id.tvMeetingParticipantsName).text.toString()) }
        eventually { assertEquals("未签到", d.findViewById<TextView>(R.id.tvAttendanceStatus).text.toString()) }
        tap(d.findViewById(R.id.tvOperationOne))
        ChatFlow.answer(d, "confirm")
        waitFor { TestSupport.latestToast() == "请假成功" }
        eventually { assertEquals("p1", server.received("project/participants/leave").single()["participantId"]) }
    }

    @Test
    fun theOrganiserStartsAMeetingSeesItsAttendanceAndEndsItOnItsPage() {
        val server = MonitorFlow.backend()
        // Returns "0" until a start request has been received and "1" afterwards, so the list and
        // detail answers follow the 开始 tap.
        val status = { if (server.received("project/meeting/start").isEmpty()) "0" else "1" }
        // Each list row carries countAttendance "1/2", which is tapped later to show attendance.
        server.on("project/meeting/list") { BackendStandIn.ok(listOf(meeting(status()) + ("countAttendance" to "1/2"))) }
        server.on("project/meeting/m1") { BackendStandIn.ok(meeting(status())) }
        // Every attendance group is empty except personsDue, which has one participant with role
        // "0" and attendance "0". That yields 应到:1 and 实到:0.
        server.give("project/meeting/countMeetingMember/m1", listOf("actualArrival", "leave", "late", "absent", "participant", "audit")
            .associateWith { emptyList<Any>() } + ("personsDue" to listOf(mapOf("participantName" to "李四", "participantRole" to "0", "attendanceStatus" to "0"))))
        val a = ChatFlow.fromMine("会议")
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Index 1 is the fragment of the second tab, the organiser's list.
        val list = ChatFlow.frags<MeetingListFragment>(a)[1].requireView()
        waitFor { ChatFlow.rows(list).containsAll(listOf("未开始", "开始", "延迟", "取消")) }
        tapText(a, "开始")
        ChatFlow.answer(a, "confirm")
        // Once started, the row offers 结束 and 暂停 instead of 开始.
        waitFor { TestSupport.latestToast() == "开始会议成功" && ChatFlow.rows(list).containsAll(listOf("进行中", "结束", "暂停")) }
        eventually { assertEquals("m1", server.received("project/meeting/start").single()["meetingId"]) }

        tapText(a, "1/2")
        waitFor { ChatFlow.texts(a).any { it.startsWith("应到:1   实到:0") } && ChatFlow.texts(a).containsAll(listOf("李四", "参会人员", "未签到")) }

        tapText(a, "安全例会")
        val d = MonitorFlow.next(a) as MeetingManageDetailsActivity
        // The management screen of a started meeting offers 结束 as its first operation.
        waitFor { d.findViewById<TextView>(R.id.tvOperationOne).text == "结束" }
        tap(d.findViewById(R.id.tvOperationOne))
        ChatFlow.answer(d, "confirm")
        waitFor { TestSupport.latestToast() == "结束会议成功" }
        eventually { assertTrue(server.received("project/meeting/end").single()["meetingId"] == "m1") }
    }
}
