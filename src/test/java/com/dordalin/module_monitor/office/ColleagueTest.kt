package com.dordalin.module_monitor.office

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.activity.OtherInfoActivity
import com.dordalin.module_monitor.bean.MemberBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** A colleague's profile, as the address book opens it: the details, and a message to them. */
@RunWith(RobolectricTestRunner::class)
class ColleagueTest {

    @Test
    fun theProfileShowsTheColleagueAndSendMessageOpensTheirChat() {
        // The profile reply is nested: nickName and phonenumber sit under user, deptName sits
        // under user.dept, and postName is at the top level. The assertions below expect all four
        // on screen.
        val server = MonitorFlow.backend()
        server.give("system/user/7", mapOf("postName" to "技术员", "user" to mapOf("userId" to "7", "nickName" to "李四",
            "phonenumber" to "13800000007", "dept" to mapOf("deptName" to "技术部"))))
        // This stub answers the chat lookup that the send-message tap triggers; chatId and
        // chatName are what the chat screen is started with.
        server.give("production/single", mapOf("chatId" to "c7", "chatName" to "李四"))
        val a = OfficeFlow.open { OtherInfoActivity.jump(it, MemberBean().apply { userId = "7" }, true) }
        // The profile loads asynchronously. The phone number showing is the sign that the reply
        // has been drawn, so the checks that follow don't run against an empty screen.
        MonitorFlow.waitFor { OfficeFlow.texts(a).contains("13800000007") }
        eventually { assertTrue(OfficeFlow.texts(a).containsAll(listOf("李四", "技术部", "技术员"))) }
        MonitorFlow.tap(a.findViewById(R.id.tvSendMessage)!!)
        // nextStarted returns the intent the profile started, so only its target class is checked.
        // The chat screen itself is never run.
        val chat = TestSupport.nextStarted(a)!!
        assertEquals(ChattingActivity::class.java.name, chat.component!!.className)
        // single() also requires that production/single was called exactly once for the tap.
        eventually { assertEquals("7", BackendStandIn.calls("production/single").single().query["otherUserId"]) }
    }
}
