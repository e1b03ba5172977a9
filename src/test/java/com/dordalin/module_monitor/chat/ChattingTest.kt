/*
 * Tests one conversation end to end with Robolectric. History and chat lists come from HTTP
 * answers registered with give. Messages the app sends are read back from what the backend
 * received on its websocket path, and pushes from the backend must reach the screen. Each test
 * builds its own backend and opens the chat through ChatFlow with a title and a chat kind. It
 * polls with waitFor or eventually because loading and socket traffic finish asynchronously.
 * Besides plain texts, it covers forwarding, sharing a file in from another app, mentions in a
 * group, the Authorization header on pictures and the buttons of instruction cards.
 */
package com.dordalin.module_monitor.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.dordalin.module_monitor.activity.TransMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import stubserver.BackendStandIn.WS_PATH
import java.io.File

/** A conversation: history, texts relayed by the stand-in, forwarding, mentions and the instruction cards' buttons. */
@RunWith(RobolectricTestRunner::class)
class ChattingTest {

    /**
     * Builds a message map for chat c1, stamped with the current time; callers vary its id, sender
     * and text, and add or override keys with +.
     */
    private fun text(id: String, from: String, info: String) = mapOf("packageType" to 1, "clientMsgId" to id,
        "chatId" to "c1", "sendId" to from, "sendName" to "李四", "msgInfo" to info, "timestamp" to System.currentTimeMillis(), "status" to 1)

    /**
     * Builds an instruction card for ins-7 whose sender is also its manager and whose current user
     * is empty. The tests choose the sender to reach different buttons: 领取 on a card from 8, and
     * 追加 and 终止 on a card from 42.
     */
    private fun card(from: String) = mapOf("packageType" to 5, "clientMsgId" to "o1", "chatId" to "c1", "sendId" to from,
        "msgBusinessId" to "ins-7", "groupType" to "0", "insName" to "3号井巡检", "insNode" to "01", "insNowUserId" to "",
        "managerId" to from, "timestamp" to 1764550800000L, "status" to 1)

    /**
     * Polls until any frame the app sent on the websocket path matches. Numbers in those frames
     * come back as Long, which is why the predicates compare with 100L, 1L and similar values.
     */
    private fun sent(server: BackendStandIn, what: (Map<String, Any?>) -> Boolean) = waitFor { server.received(WS_PATH).any(what) }

    @Test
    fun aSingleChatShowsItsHistorySendsATextAndReceivesOne() {
        val server = MonitorFlow.backend()
        // Chat c1 between users 42 and 8; 42 is the logged-in user, as the history query's userId
        // shows.
        server.addChat("c1", "42", "8")
        server.give("production/chat/history", listOf(text("h1", "8", "早上好")))
        val chat = ChatFlow.chat(server, "李四", "0")
        waitFor { ChatFlow.texts(chat).containsAll(listOf("李四", "早上好")) }
        // The first history page is asked for as page 1 of 30, for this chat and the current user.
        eventually { assertEquals(mapOf("pageNum" to "1", "pageSize" to "30", "chatId" to "c1", "userId" to "42"), server.calls("production/chat/history").single().query) }
        // Opening the chat also posts its id once to the read endpoint.
        eventually { assertEquals("c1", server.received("production/chat/read").single()["chatId"]) }

        chat.findViewById<EditText>(R.id.etInputMessage).setText("收到")
        tap(chat.findViewById(R.id.tvSendMessage))
        // The typed text leaves as one websocket frame carrying the chat id and the sender 42; the
        // input box is then cleared.
        sent(server) { it["msgInfo"] == "收到" && it["code"] == 100L && it["packageType"] == 1L && it["chatId"] == "c1" && it["sendId"] == "42" }
        eventually { assertEquals("", chat.findViewById<EditText>(R.id.etInputMessage).text.toString()) }

        // The push is repeated until push returns a number above zero, and only then is the
        // message expected on screen.
        waitFor { server.push("42", text("p1", "8", "十点开会") + ("code" to 201)) > 0 }
        waitFor { ChatFlow.texts(chat).contains("十点开会") }
        // After showing the pushed message, the app sends back a frame naming its clientMsgId p1.
        sent(server) { it["clientMsgId"] == "p1" && it["code"] == 101L }
    }

    @Test
    fun aLongPressedMessageIsForwardedToAnotherChat() {
        val server = MonitorFlow.backend()
        server.give("production/chat/history", listOf(text("h1", "8", "早上好")))
        server.give("production/chat/list", listOf(mapOf("chatId" to "c2", "chatName" to "班组群", "chatType" to "1")))
        val chat = ChatFlow.chat(server, "李四", "0")
        // Long-pressing the message bubble opens a menu whose 转发 item starts the chat picker.
        ChatFlow.longPress(ChatFlow.textView(chat, "早上好"))
        tapText(chat, "转发")
        val trans = MonitorFlow.next(chat)
        tapText(trans, "班组群")
        // The confirm dialog sits in the window's decor view rather than the content view, so it
        // is searched from there; it previews the forwarded text.
        eventually { assertEquals("早上好", trans.window.decorView.findViewById<TextView>(R.id.tvTypeText).text.toString()) }
        tap(trans.window.decorView.findViewById(R.id.tvConfirm))
        // The forwarded message goes to the chosen chat c2 with the original text, and the picker
        // then finishes.
        sent(server) { it["chatId"] == "c2" && it["msgInfo"] == "早上好" }
        waitFor { trans.isFinishing }
    }

    @Test
    fun aFileSharedIntoTheAppIsUploadedAndSentToTheChosenChat() {
        val server = MonitorFlow.backend()
        server.give("production/chat/list", listOf(mapOf("chatId" to "c2", "chatName" to "班组群", "chatType" to "1")))
        // A real file in the app cache gives the share intent a file Uri the app can open.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "日报.txt").apply { writeText("产量120吨") }
        val main = ChatFlow.main()
        // Launches the main activity with ACTION_SEND, as another app sharing the file would.
        val shared = TestSupport.launch(Intent(main, MonitorMainActivity::class.java).setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).get()
        var next: Intent? = null
        // The picker can be started from the activity or from the application context, so both
        // shadows are checked on each poll.
        waitFor { next = shadowOf(shared).nextStartedActivity ?: shadowOf(shared.application).nextStartedActivity
            next?.component?.className == TransMessageActivity::class.java.name }
        val trans = TestSupport.launch(next!!).get()
        tapText(trans, "班组群")
        // The file is uploaded once a chat is chosen, before confirming, and its name then shows
        // on the screen.
        waitFor { server.calls("resource/oss/upload").isNotEmpty() && ChatFlow.texts(trans).contains("日报.txt") }
        tap(trans.window.decorView.findViewById(R.id.tvConfirm))
        // The sent message carries the file name as its text.
        sent(server) { it["chatId"] == "c2" && it["packageType"] == 3L && it["msgInfo"] == "日报.txt" }
    }

    @Test
    fun inAGroupALongPressedAvatarMentionsThatMember() {
        val server = MonitorFlow.backend()
        server.give("production/chat/history", listOf(text("h1", "8", "早上好")))
        // Opened as a group ("1"), unlike the single chats ("0") above.
        val chat = ChatFlow.chat(server, "生产群", "1")
        var row: View = ChatFlow.textView(chat, "早上好")
        // Walks up from the text view to the first ancestor that contains the sender's avatar,
        // which is the message row.
        while (row.findViewById<View>(R.id.ivOtherHeadImage) == null) row = row.parent as View
        ChatFlow.longPress(row.findViewById(R.id.ivOtherHeadImage))
        // The mention is the member's userName with @ before it and a space after it, ready for
        // the rest of the message.
        eventually { assertEquals("@lisi ", chat.findViewById<EditText>(R.id.etInputMessage).text.toString()) }
    }

    @Test
    fun aQuotedPictureOnAnotherServerIsFetchedWithoutTheUsersToken() {
        val server = MonitorFlow.backend()
        val quoted = mapOf("packageType" to 2, "clientMsgId" to "h0", "sendName" to "王五", "preUrl" to server.baseUrl.replace("127.0.0.1", "localhost") + "pic/q.png")
        // h1 quotes that picture through refObj, a JSON string of the quoted message; h2 is a
        // picture on the app's own host.
        server.give("production/chat/history", listOf(text("h1", "8", "看这张") + mapOf("packageType" to 7, "refObj" to BackendStandIn.gson.toJson(quoted)),
            text("h2", "8", "") + ("packageType" to 2) + ("preUrl" to server.baseUrl + "pic/own.png")))
        ChatFlow.chat(server, "李四", "0")
        // The request to the app's own host carries a bearer token.
        eventually { assertTrue(server.calls("pic/own.png").first().headers["Authorization"]!!.startsWith("Bearer ")) }
        // No request for the quoted picture has an Authorization header: distinct() over the
        // header values leaves only null.
        eventually { assertEquals(listOf(null), server.calls("pic/q.png").map { it.headers["Authorization"] }.distinct()) }
    }

    /**
     * Opens a group chat whose only history is one card from [from], passing "0" as a fourth
     * argument, and waits until the card shows its name and 待领取.
     */
    private fun orderChat(server: BackendStandIn, from: String): Activity {
        server.give("production/chat/history", listOf(card(from)))
        val chat = ChatFlow.chat(server, "生产群", "1", "0")
        waitFor { ChatFlow.texts(chat).containsAll(listOf("3号井巡检", "待领取")) }
        return chat
    }

    /**
     * Fills the dialog input, found by its tag from the decor view, and presses the dialog's
     * confirm button.
     */
    private fun answer(a: Activity, text: String) {
        a.window.decorView.findViewWithTag<EditText>("input").setText(text)
        ChatFlow.answer(a, "confirm")
    }

    @Test
    fun anOpenOrderIsReceivedWithANote() {
        val server = MonitorFlow.backend()
        val chat = orderChat(server, "8")
        tapText(chat, "领取")
        answer(chat, "马上去")
        // Success shows as a toast; the posted body then holds the card's msgBusinessId as
        // insOrderId and the note as remark.
        waitFor { TestSupport.latestToast() == "领取指令成功" }
        eventually { assertEquals(mapOf("insOrderId" to "ins-7", "remark" to "马上去"), server.received("production/instruction/order/receive").single()) }
    }

    @Test
    fun myOwnOrderNeedsTextToAppendAndCanBeTerminated() {
        val server = MonitorFlow.backend()
        val chat = orderChat(server, "42")
        tapText(chat, "追加")
        // An empty append is refused with a toast and nothing is posted. The dialog stays open, so
        // it is cancelled before the next button.
        answer(chat, "")
        eventually { assertEquals("请输入追加内容", TestSupport.latestToast()) }
        assertTrue(server.received("production/instruction/order/append").isEmpty())
        ChatFlow.answer(chat, "cancel")

        tapText(chat, "终止")
        answer(chat, "取消巡检")
        waitFor { TestSupport.latestToast() == "终止指令成功" }
        // Terminating sends the typed reason as remark.
        eventually { assertEquals("取消巡检", server.received("production/instruction/order/termination").single()["remark"]) }
    }
}
