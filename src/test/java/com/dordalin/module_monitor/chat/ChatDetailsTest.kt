/*
 * Tests chat group flows. details() gives chat c1's info, opens the chat through ChatFlow.chat,
 * retries the details icon until an activity starts, and launches that intent itself, so each test
 * gets the single or group details screen. The tests cover a single chat's history search and a
 * group's members, rename limit, full member list and quitting. They also cover creating a
 * department group, through the create screen's type check, member and department choosers and
 * confirm.
 */
package com.dordalin.module_monitor.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AllMembersActivity
import com.dordalin.module_monitor.activity.AloneChatDetailsActivity
import com.dordalin.module_monitor.activity.ChatGroupHistoryActivity
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.activity.CreateGroupActivity
import com.dordalin.module_monitor.activity.GroupDetailsActivity
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.dordalin.module_monitor.fragment.ChatHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** Groups and chat details: creating a group, a single chat's history search, a group's details, members, renaming and quitting. */
@RunWith(RobolectricTestRunner::class)
class ChatDetailsTest {

    /**
     * Builds one text message in chat c1 from user 8, with the given client id and content.
     */
    private fun text(id: String, info: String) = mapOf("packageType" to 1, "clientMsgId" to id, "chatId" to "c1",
        "sendId" to "8", "sendName" to "李四", "msgInfo" to info, "timestamp" to 1764550800000L, "status" to 1)

    /** Opens chat c1 of [type] ("0" single, "1" group) from the main screen and taps its details icon. */
    private fun details(server: BackendStandIn, type: String, members: List<Any>): Activity {
        server.give("production/chat/getInfo", mapOf("chatId" to "c1", "chatType" to type, "groupType" to "1", "chatName" to "班组群"))
        val chat = ChatFlow.chat(server, "班组群", type, members = members)
        // the members come before the history; the details icon does nothing until the chat's info is in
        waitFor { server.calls("production/chat/history").isNotEmpty() && server.calls("production/chat/getInfo").isNotEmpty() }
        var next: Intent? = null
        // Each try taps and pops one recorded intent; the loop ends on the first intent found,
        // which is the details screen's.
        waitFor { tap(chat.findViewById(R.id.ivGroupDetails)); next = shadowOf(chat).nextStartedActivity; next != null }
        // Robolectric only records started activities, so the intent is launched here to get a
        // live details screen.
        return TestSupport.launch(next!!).get()
    }

    @Test
    fun aSingleChatsHistoryIsSearchedByKeyword() {
        val server = MonitorFlow.backend()
        val rows = listOf(text("h1", "井口漏油"), text("h2", "明天检修"))
        // The handler keeps the rows whose msgInfo contains queryText; a missing queryText counts
        // as empty and matches every row, so the first load shows both.
        server.on("production/chat/history") { c -> BackendStandIn.ok(rows.filter { (it["msgInfo"] as String).contains(c.query["queryText"] ?: "") }) }
        val d = details(server, "0", emptyList()) as AloneChatDetailsActivity
        tap(d.findViewById(R.id.sbChatHistory))
        val h = MonitorFlow.next(d) as ChatGroupHistoryActivity
        val all = ChatFlow.frags<ChatHistoryFragment>(h)[0].requireView()
        waitFor { ChatFlow.rows(all).containsAll(listOf("井口漏油", "明天检修")) }
        h.findViewById<EditText>(R.id.etSearchKeyword).setText("检修")
        tap(h.findViewById(R.id.tvSearch))
        waitFor { ChatFlow.rows(all).contains("明天检修") && !ChatFlow.rows(all).contains("井口漏油") }
        val q = server.calls("production/chat/history").last().query
        // The search sends chatId c1, an empty msgType and the typed keyword.
        assertEquals(listOf("c1", "", "检修"), listOf(q["chatId"], q["msgType"], q["queryText"]))
    }

    @Test
    fun aGroupsDetailsShowMembersRenameWithinFifteenCharactersAndQuit() {
        val server = MonitorFlow.backend()
        // Sixteen plain members plus user 42 as admin make 17, more than the details screen lists.
        val members = (1..16).map { mapOf("userId" to "$it", "nickName" to "成员$it", "isRemove" to "0", "isAdmin" to "0") } +
            mapOf("userId" to "42", "nickName" to "张三", "isRemove" to "0", "isAdmin" to "1")
        server.give("production/chat/membersInChatAddTime", members)
        server.give("production/chat/membersAddTime", members)
        val d = details(server, "1", members) as GroupDetailsActivity
        // The header counts all 17 members, but only the first 15 are checked on the details
        // screen.
        waitFor { ChatFlow.texts(d).containsAll(listOf("群聊详情(17)", "班组群", "部门群", "成员1", "成员15")) }

        tapText(d, "群聊名称")
        // Sixteen characters, one over the limit of 15, so the app must refuse the name with a
        // toast.
        d.window.decorView.findViewWithTag<EditText>("input").setText("一二三四五六七八九十一二三四五六")
        ChatFlow.answer(d, "confirm")
        eventually { assertEquals("群聊名称不能超过15个字符", TestSupport.latestToast()) }
        tapText(d, "群聊名称")
        d.window.decorView.findViewWithTag<EditText>("input").setText("采油班")
        ChatFlow.answer(d, "confirm")
        waitFor { TestSupport.latestToast() == "修改成功" }
        // single() proves the refused 16-character name never reached production/group/edit;
        // chatBlockId is sent empty.
        eventually { assertEquals(mapOf("chatId" to "c1", "chatName" to "采油班", "chatBlockId" to ""), server.received("production/group/edit").single().filterKeys { it in setOf("chatId", "chatName", "chatBlockId") }) }

        tapText(d, "查看更多群成员")
        val all = MonitorFlow.next(d) as AllMembersActivity
        // The full list shows the sixteenth member, and the admin's name carries the (管) prefix.
        waitFor { ChatFlow.texts(all).containsAll(listOf("聊天成员(17)", "成员16", "(管)张三")) }

        tap(d.findViewById(R.id.btnExitGroup))
        ChatFlow.answer(d, "confirm")
        waitFor { TestSupport.latestToast() == "退出群聊成功" }
        eventually { assertEquals("c1", server.received("production/group/quitGroup").single()["chatId"]) }
        // After quitting, the app returns to MonitorMainActivity.
        assertEquals(MonitorMainActivity::class.java.name, TestSupport.nextStarted(d)!!.component!!.className)
    }

    /**
     * Walks the view tree depth first and collects every CheckBox, so the chooser rows are found
     * whatever layout wraps them.
     */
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
        val main = ChatFlow.main()
        CreateGroupActivity.jump(main)
        val a = MonitorFlow.next(main)
        // Creating with no group type must stop at a toast asking for one.
        tap(a.findViewById(R.id.btnCreate))
        eventually { assertEquals("请选择群聊类型", TestSupport.latestToast()) }

        tap(a.findViewById(R.id.tvGroupType))
        tapText(a, "部门群")
        a.findViewById<EditText>(R.id.etGroupName).setText("一厂班组")
        tap(a.findViewById(R.id.tvChooseGroupMember))
        // The chooser shows one box per user from list2, so two boxes mean it has loaded.
        waitFor { checkBoxes(a.window.decorView).size == 2 }
        checkBoxes(a.window.decorView).forEach { it.isChecked = true }
        tap(a.window.decorView.findViewById(R.id.btnDone))
        tap(a.findViewById(R.id.tvChatDeptName))
        tapText(a, "采油一厂")
        tap(a.findViewById(R.id.btnCreate))
        ChatFlow.answer(a, "confirm")
        waitFor { TestSupport.latestToast() == "群聊创建成功" }
        val sent = eventually { server.received("production/group").single() }
        // groupType "1" stands for 部门群, chatOrgId is the picked department's id 103, and
        // groupUserIds holds the two chosen ids followed by the logged-in user 42.
        assertEquals(listOf("1", "103", "一厂班组", "7,8,42"), listOf("groupType", "chatOrgId", "chatName", "groupUserIds").map { sent[it] })
        // On success the new chat opens in ChattingActivity.
        assertEquals(ChattingActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className)
    }
}
