/*
 * Opens the main screen on its chat tab and checks the conversation list's search, long-press
 * pinning, reload over the socket and retry after failure, then the composer of a single chat.
 * Every test registers the list answer before opening, because the tab asks for it at once. Socket
 * traffic is checked through what the backend recorded on its websocket path.
 */
package com.dordalin.module_monitor.shell

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChattingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The chat tab's conversation list, its refresh by the socket, and the composer of a chat. */
@RunWith(RobolectricTestRunner::class)
class ChatTabTest {

    /**
     * One group chat (type 1, id c1) and one single chat (type 0, id 7), so tests can tell which
     * id a tap or a message uses.
     */
    private val chats = listOf(
        mapOf("chatId" to "c1", "chatName" to "生产一组", "chatType" to "1", "msgInfo" to "开井"),
        mapOf("chatId" to "7", "chatName" to "李四", "chatType" to "0", "msgInfo" to "收到"),
    )

    /**
     * Searches depth first for a shown TextView with exactly this text, then climbs to its nearest
     * long-clickable ancestor. If there is none, it stops at the topmost View, whose long click
     * returns false and fails the assertion.
     */
    private fun longPressable(root: View, text: String): View? {
        if (root is TextView && root.text?.toString() == text && root.isShown) {
            var v: View = root
            while (!v.isLongClickable && v.parent is View) v = v.parent as View
            return v
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) longPressable(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun theListSearchesByNamePinsAndOpensAChat() {
        val server = ShellFlow.backend()
        server.give("production/chat/list", chats)
        val a = ShellFlow.open(R.id.chat_page)
        MonitorFlow.waitFor { ShellFlow.texts(a).containsAll(listOf("生产一组", "李四")) }
        a.findViewById<EditText>(R.id.etSearchKeyword).setText("李")
        ShellFlow.idle()
        // Searching for 李 keeps only the single chat, so the group row disappears.
        assertFalse(ShellFlow.texts(a).contains("生产一组"))
        a.findViewById<EditText>(R.id.etSearchKeyword).setText("")
        ShellFlow.idle()
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("生产一组") }

        assertTrue(longPressable(a.window.decorView, "生产一组")!!.performLongClick())
        MonitorFlow.tapText(a, "置顶该聊天")
        MonitorFlow.waitFor { server.calls("production/chat/toTop").isNotEmpty() }
        // The pin request carries the long-pressed chat's id, c1, in its body.
        eventually { assertEquals("c1", server.received("production/chat/toTop").single()["chatId"]) }

        MonitorFlow.tapText(a, "李四")
        assertEquals(ChattingActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className)
    }

    @Test
    fun aMessageOnTheSocketReloadsTheList() {
        val server = ShellFlow.backend()
        server.give("production/chat/list", chats)
        val a = ShellFlow.open(R.id.chat_page)
        // Waiting for socket traffic makes sure the connection is open before the push.
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("李四") && server.received(BackendStandIn.WS_PATH).isNotEmpty() }
        val before = server.calls("production/chat/list").size
        server.give("production/chat/list", chats + mapOf("chatId" to "8", "chatName" to "王五", "chatType" to "0"))
        // A code-201 chat packet pushed to user 42 must make the tab request the list again, and
        // that list now includes the new chat.
        server.push("42", mapOf("code" to 201, "packageType" to 1, "sendId" to "8", "chatId" to "8", "chatType" to "0", "msgInfo" to "到站"))
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("王五") }
        eventually { assertTrue(server.calls("production/chat/list").size > before) }
    }

    @Test
    fun aFailedListShowsTheErrorThatRetriesOnTap() {
        val server = ShellFlow.backend()
        server.on("production/chat/list") { BackendStandIn.fail(500, "会话查询失败") }
        val a = ShellFlow.open(R.id.chat_page)
        MonitorFlow.waitFor { ShellFlow.texts(a).any { it.startsWith("会话查询失败") } }
        // Clearing the failing handler lets the registered list through on the retry.
        server.on("production/chat/list") { null }
        server.give("production/chat/list", chats)
        val n = server.calls("production/chat/list").size
        // The error text continues after the message, so the row is found by how it starts.
        MonitorFlow.tapText(a, ShellFlow.texts(a).first { it.startsWith("会话查询失败") })
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("李四") }
        eventually { assertTrue(server.calls("production/chat/list").size > n) }
    }

    @Test
    fun theComposerRefusesEmptyTextAndSendsTypedText() {
        val server = ShellFlow.backend()
        server.give("production/chat/list", chats)
        val a = ShellFlow.open(R.id.chat_page)
        MonitorFlow.tapText(a, "李四")
        val chat = TestSupport.launch(TestSupport.nextStarted(a)!!).get()
        MonitorFlow.tap(chat.findViewById(R.id.tvSendMessage))
        eventually { assertEquals("请输入要发送的内容", TestSupport.latestToast()) }
        chat.findViewById<EditText>(R.id.etInputMessage).setText("明天停井")
        MonitorFlow.tap(chat.findViewById(R.id.tvSendMessage))
        MonitorFlow.waitFor { server.received(BackendStandIn.WS_PATH).any { it["msgInfo"] == "明天停井" } }
        val sent = server.received(BackendStandIn.WS_PATH).first { it["msgInfo"] == "明天停井" }
        // A typed message goes out over the socket with code 100 and the single chat's id, 7.
        assertEquals(100, (sent["code"] as Number).toInt())
        assertEquals("7", sent["chatId"])
    }
}
