package com.dordalin.module_monitor.orders

import android.app.Activity
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.CreateOrderActivity
import com.dordalin.module_monitor.activity.DepartCreateOrderActivity
import com.dordalin.module_monitor.activity.OrderModelActivity
import com.dordalin.module_monitor.bean.ChatInfoBean
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Instructions from a chat: templates, issuing or requesting an order. */
@RunWith(RobolectricTestRunner::class)
class InstructionsTest {

    private val chat = ChatInfoBean("c1", "北区班组", null, null, "1", "0", "", "", null, "bk1", "北区")

    /** The template screen as the chat's order buttons start it, for order type [type]. */
    private fun templates(type: String): Activity {
        val main = MonitorFlow.open()
        // Type "0" loads from production/instruction and offers 下达指令, while type "1" loads from
        // production/depart and offers 申请指令.
        OrderModelActivity.jump(main, MessageRecordBean().apply { chatId = "c1"; chatName = "北区班组" }, chat, type)
        return MonitorFlow.next(main)
    }

    @Test
    fun aBusinessTemplateOpensTheIssueForm() {
        val server = MonitorFlow.backend()
        server.give("production/instruction/template/config/list", listOf(mapOf("insTemId" to "t1", "insTemName" to "巡检模板",
            "insName" to "日常巡检", "insText" to "巡检北区平台", "insTemType" to 0)))
        val a = templates("0")
        waitFor { texts(a).contains("巡检北区平台") }
        // The first and only load asks for page 1 with a page size of 20.
        eventually { assertEquals(listOf("1", "20"), listOf("pageNum", "pageSize").map { server.calls("production/instruction/template/config/list").single().query[it] }) }
        tap(MonitorFlow.find(a.findViewById(R.id.emptyLayout)!!, "下达指令")!!)
        val form = MonitorFlow.next(a)
        assertEquals(CreateOrderActivity::class.java, form.javaClass)
        // The issue form starts filled with the template's insName.
        waitFor { form.findViewById<android.widget.EditText>(R.id.etInsName)!!.text.toString() == "日常巡检" }
    }

    @Test
    fun aDepartmentTemplateOpensTheRequestForm() {
        val server = MonitorFlow.backend()
        server.give("production/depart/template/config/list", listOf(mapOf("insTemId" to "t2", "insTemName" to "报修模板",
            "insName" to "设备报修", "insText" to "抽油机异响")))
        val a = templates("1")
        waitFor { texts(a).contains("抽油机异响") }
        tap(MonitorFlow.find(a.findViewById(R.id.emptyLayout)!!, "申请指令")!!)
        assertEquals(DepartCreateOrderActivity::class.java, MonitorFlow.next(a).javaClass)
    }

    @Test
    fun anOrderWithoutContentIsNotSent() {
        val server = MonitorFlow.backend()
        server.give("production/instruction/template/config/list", listOf(mapOf("insTemId" to "t1", "insTemName" to "巡检模板",
            "insName" to "日常巡检", "insText" to "巡检北区平台")))
        val a = templates("0")
        waitFor { texts(a).contains("巡检北区平台") }
        tap(MonitorFlow.find(a.findViewById(R.id.emptyLayout)!!, "下达指令")!!)
        val form = MonitorFlow.next(a)
        // The content that the template filled in is cleared, so the form must refuse to send.
        form.findViewById<android.widget.EditText>(R.id.etInsText)!!.setText("")
        tap(form.findViewById(R.id.btnCreate)!!)
        waitFor { TestSupport.latestToast() == "请输入指令内容" }
        // The refusal happens before any request, so no order call is recorded at all.
        assertTrue(server.calls("production/instruction/order").isEmpty())
    }

    @Test
    fun theTemplateSearchFindsByKeywordAndOpensTheIssueForm() {
        val server = MonitorFlow.backend()
        val path = "production/instruction/template/config/list"
        server.give(path, listOf(mapOf("insTemId" to "t3", "insTemName" to "清蜡模板", "insName" to "清蜡", "insText" to "2号井清蜡")))
        val a = templates("0")
        tapText(a, "搜索")
        val search = MonitorFlow.next(a)
        search.findViewById<android.widget.EditText>(R.id.etSearchKeyword)!!.setText("清蜡")
        // Typing alone starts the search. The wait needs both the keyword request and its result,
        // because the two can arrive at different times.
        waitFor { server.calls(path).any { it.query["keyword"] == "清蜡" } && texts(search).contains("2号井清蜡") }
        tapText(search, "下达指令")
        assertEquals(CreateOrderActivity::class.java, MonitorFlow.next(search).javaClass)
    }
}
