package com.dordalin.module_monitor.chat

import android.app.Activity
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.bean.MessageRecordBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The instruction cards in a chat and their buttons (领取, 追加, 终止). */
@RunWith(RobolectricTestRunner::class)
class OrderCardTest {

    private fun card(from: String) = mapOf("packageType" to 5, "clientMsgId" to "o1", "chatId" to "c1", "sendId" to from,
        "sendName" to "李四", "msgBusinessId" to "ins-7", "groupType" to "0", "insName" to "3号井巡检", "insNode" to "01",
        "insNowUserId" to "", "insNowUserName" to "", "managerId" to from, "timestamp" to 1764550800000L, "status" to 1)

    private fun chatWith(server: BackendStandIn, card: Map<String, Any>): Activity {
        server.give("production/chat/history", listOf(card))
        val main = MonitorFlow.open()
        ChattingActivity.jump(main, MessageRecordBean().apply { chatId = "c1"; chatName = "生产群"; chatType = "1"; groupType = "0" })
        val chat = MonitorFlow.next(main)
        waitFor { ChatFlow.texts(chat).containsAll(listOf("3号井巡检", "待领取")) }
        return chat
    }

    private fun answer(a: Activity, text: String) {
        a.window.decorView.findViewWithTag<EditText>("input").setText(text)
        ChatFlow.answer(a, "confirm")
    }

    @Test
    fun anOpenOrderIsReceivedWithANote() {
        val server = MonitorFlow.backend()
        val chat = chatWith(server, card("8"))
        tapText(chat, "领取")
        answer(chat, "马上去")
        waitFor { TestSupport.latestToast() == "领取指令成功" }
        assertEquals(mapOf("insOrderId" to "ins-7", "remark" to "马上去"), server.received("production/instruction/order/receive").single())
    }

    @Test
    fun myOwnOrderNeedsTextToAppendAndCanBeTerminated() {
        val server = MonitorFlow.backend()
        val chat = chatWith(server, card("42"))
        tapText(chat, "追加")
        answer(chat, "")
        assertEquals("请输入追加内容", TestSupport.latestToast())
        assertTrue(server.received("production/instruction/order/append").isEmpty())
        ChatFlow.answer(chat, "cancel")

        tapText(chat, "终止")
        answer(chat, "取消巡检")
        waitFor { TestSupport.latestToast() == "终止指令成功" }
        assertEquals("取消巡检", server.received("production/instruction/order/termination").single()["remark"])
    }
}
