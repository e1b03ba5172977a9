package com.dordalin.module_monitor.chat

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.activity.CreateGroupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Creating a department group chat (started by its own jump: nothing in the app starts it). */
@RunWith(RobolectricTestRunner::class)
class CreateGroupTest {

    private fun checkBoxes(v: View): List<CheckBox> = when (v) {
        is CheckBox -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { checkBoxes(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aDeptGroupNeedsATypeAndIsCreatedWithTwoMembersAndADept() {
        val server = MonitorFlow.backend()
        server.give("system/user/list2", listOf(mapOf("userId" to "7", "nickName" to "王五"), mapOf("userId" to "8", "nickName" to "李四")))
        server.give("system/dept/list", listOf(mapOf("deptId" to "100", "deptName" to "集团"), mapOf("deptId" to "103", "deptName" to "采油一厂")))
        server.on("production/group") { c -> BackendStandIn.ok(mapOf("chatId" to "g1", "chatName" to c.body["chatName"], "chatType" to "1")) }
        val main = MonitorFlow.open()
        CreateGroupActivity.jump(main)
        val a = MonitorFlow.next(main)
        tap(a.findViewById(R.id.btnCreate))
        assertEquals("请选择群聊类型", TestSupport.latestToast())

        tap(a.findViewById(R.id.tvGroupType))
        tapText(a, "部门群")
        a.findViewById<EditText>(R.id.etGroupName).setText("一厂班组")
        tap(a.findViewById(R.id.tvChooseGroupMember))
        waitFor { checkBoxes(a.window.decorView).size == 2 }
        checkBoxes(a.window.decorView).forEach { it.isChecked = true }
        tap(a.window.decorView.findViewById(R.id.btnDone))
        tap(a.findViewById(R.id.tvChatDeptName))
        tapText(a, "采油一厂")
        tap(a.findViewById(R.id.btnCreate))
        ChatFlow.answer(a, "confirm")
        waitFor { TestSupport.latestToast() == "群聊创建成功" }
        val sent = server.received("production/group").single()
        assertEquals(listOf("1", "103", "一厂班组", "7,8,42"), listOf("groupType", "chatOrgId", "chatName", "groupUserIds").map { sent[it] })
        assertEquals(ChattingActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className)
    }
}
