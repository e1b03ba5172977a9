/*
 * Issues orders end to end from an open chat. records stubs the chat, its members, stations,
 * dictionaries and the assignee's details. chat opens the chat screen as a held controller. form
 * taps the tool-grid order button, waits for the template list and taps a template's button to
 * reach the create form. The tests then fill the form, answer the confirmation popup and check the
 * posted body field by field. The group case also hands the returned intent back to the held chat
 * and checks the order card sent over the socket.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.activity.CreateOrderActivity
import com.dordalin.module_monitor.activity.DepartCreateOrderActivity
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.chat.MessageInput
import com.dordalin.module_monitor.chat.WebSocketManager
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubserver.BackendStandIn
import stubserver.BackendStandIn.WS_PATH

/** Issuing an order from a chat's order button and template, through to the order posted and its card sent in the chat. */
@RunWith(RobolectricTestRunner::class)
class OrderFormsTest {

    /**
     * The template whose values prefill the form; userInsWho "8", insCraftId "c7", insDeviceId
     * "d8", userInsStationId "s1" and normId "n1" reappear unchanged in the posted body.
     */
    private val template = mapOf("insTemId" to "t1", "insTemType" to 1, "insName" to "日常巡检", "insText" to "巡检北1平台",
        "userInsWho" to "8", "insImportance" to "1", "insCraftId" to "c7", "insDeviceId" to "d8", "insType" to "2",
        "userInsStationId" to "s1", "normId" to "n1", "normName" to "巡检岗")

    /**
     * Compares posted values as text whatever their type: 30.0 becomes "30", "1" stays "1" and
     * null stays null. Only one trailing ".0" is removed.
     */
    private fun plain(v: Any?) = v?.toString()?.removeSuffix(".0")

    /** The stand-in's records for chat c1 of [type] ("1" group, "0" single with 李四), its dictionaries and the assignee's posts. */
    private fun records(server: BackendStandIn, type: String) {
        // Both members are active; user 8 is the template's assignee, whose name the form shows in
        // tvUserInsWho.
        server.give("production/chat/members", listOf(mapOf("userId" to "42", "userName" to "张三", "isRemove" to "0"),
            mapOf("userId" to "8", "userName" to "李四", "isRemove" to "0")))
        // chatType is the test's choice; the project and block ids here, pj1 and b1, are what the
        // posted business order carries as userInsProjectId and userInsBlockId.
        server.give("production/chat/getInfo", mapOf("chatId" to "c1", "chatName" to "北区班组", "chatType" to type, "groupType" to "0",
            "singleUserId" to "8", "singleUserNickName" to "李四", "groupLogo" to "", "chatProjectId" to "pj1", "chatProjectName" to "北区项目",
            "chatBlockId" to "b1", "chatBlockName" to "北区"))
        val station = listOf(mapOf("id" to "s1", "name" to "北1平台", "blockId" to "b1"))
        // The same station is served under both lists, so the form finds s1 whichever list it
        // reads.
        server.give("system/platf/basedata/station/list", station)
        server.give("system/platf/basedata/station/stationListByBlockId", station)
        // The business and department dictionaries get the same entries, so either form finds type
        // value "2".
        listOf("production_ins_type", "production_dept_type").forEach { server.give("system/dict/data/type/$it", listOf(mapOf("dictLabel" to "维修", "dictValue" to "2"))) }
        listOf("production_ins_importance", "production_dept_importance").forEach {
            // The importance remark "30" is what the create popup's input is prefilled with, and
            // what the business order then sends as userInsEndtime.
            server.give("system/dict/data/type/$it", listOf(mapOf("dictLabel" to "一般", "dictValue" to "1", "remark" to "30")))
        }
        // The assignee's details are requested by user id 8 and carry its dept.
        server.give("system/user/getDetailInfo/8", mapOf("user" to mapOf("userId" to "8", "deptId" to "d1")))
        // The post list offers n1, which the form shows in tvNorm, the field the tests wait on.
        server.give("perform/norm/conf/ordernormlist", listOf(mapOf("normId" to "n1", "normName" to "巡检岗", "type" to "1")))
    }

    /** Chat c1 of [type] opened as its callers do, held so that a later intent can reach it. */
    private fun chat(type: String): ActivityController<Activity> {
        // The socket manager is one shared instance; disconnecting it first keeps a connection
        // left by an earlier test out of this chat.
        WebSocketManager.instance.disconnectWebSocket()
        val main = MonitorFlow.open()
        ChattingActivity.jump(main, MessageRecordBean().apply { chatId = "c1"; chatName = "北区班组"; chatType = type; groupType = "0" })
        // Launched through a controller rather than next, so the test can later deliver a new
        // intent to this same activity.
        return TestSupport.launch(TestSupport.nextStarted(main)!!)
    }

    /** Taps the chat's order button (tool grid, last item) and the template's [button]; returns the form it opens. */
    private fun form(chat: Activity, button: String): Activity {
        // Waits for the title and for the info request, since the order item depends on that info.
        waitFor { TestSupport.visibleTexts(chat.window.decorView).contains("北区班组") && BackendStandIn.calls("production/chat/getInfo").isNotEmpty() }
        tap(chat.findViewById(R.id.ivChatOperation)!!)
        val grid = chat.findViewById<MessageInput>(R.id.messageInput)!!.operationRecycler!!
        // Position 4 is the last tool item; its holder exists only once the grid has been laid
        // out.
        waitFor { grid.findViewHolderForAdapterPosition(4) != null }
        // the order button does nothing until the chat's info and members are in: tapped again until it opens the templates
        var next: android.content.Intent? = null
        // Each try taps the item and waits up to 1,000 ms for a started intent; the loop ends on
        // the first tap that starts the template list.
        waitFor { tap(grid.findViewHolderForAdapterPosition(4)!!.itemView); next = TestSupport.nextStarted(chat, 1_000); next != null }
        val models = TestSupport.launch(next).get()
        waitFor { texts(models).contains("巡检北1平台") }
        // The button is looked up inside the template list's layout, so a view with the same title
        // elsewhere on the screen is not picked.
        tap(MonitorFlow.find(models.findViewById(R.id.emptyLayout)!!, button)!!)
        return MonitorFlow.next(models)
    }

    @Test
    fun aBusinessOrderIsIssuedAndItsCardSentInTheGroupChat() {
        val server = MonitorFlow.backend()
        records(server, "1")
        server.give("production/instruction/template/config/list", listOf(template))
        // POSTs to the order path are echoed back with a new id and node added; other methods get
        // null from this handler.
        server.on("production/instruction/order") { c -> if (c.method == "POST") BackendStandIn.ok(c.body + mapOf("insOrderId" to "o9", "insNode" to "01")) else null }
        val chat = chat("1")
        val form = form(chat.get(), "下达指令")
        assertEquals(CreateOrderActivity::class.java, form.javaClass)
        // Both the norm and the assignee come from separate stubs, so the form counts as ready
        // only once both are shown.
        waitFor { form.findViewById<TextView>(R.id.tvNorm)!!.text.toString() == "巡检岗" && form.findViewById<TextView>(R.id.tvUserInsWho)!!.text.toString() == "李四" }
        form.findViewById<EditText>(R.id.etInsText)!!.setText("巡检北1平台全部油井")
        tap(form.findViewById(R.id.tvInsType)!!)
        // Picking "维修" sets insType to its dictValue, "2".
        OrdersFlow.tapPopup(form, "维修")
        // The yes button yields importantJob "1" in the body; the department test's no button
        // yields "0".
        form.findViewById<android.widget.RadioButton>(R.id.rbImportantJobYes)!!.performClick()
        tap(form.findViewById(R.id.btnCreate)!!)
        // The confirmation popup's input is prefilled from the chosen importance's remark, "30",
        // and is confirmed unchanged.
        waitFor { OrdersFlow.popupInput(form).text.toString() == "30" }
        OrdersFlow.tapPopup(form, "确定")
        waitFor { server.received("production/instruction/order").isNotEmpty() }
        val sent = eventually { server.received("production/instruction/order").single() }
        // Sources, traced: insName comes from the template, insText is as typed, b1 and pj1 come
        // from the chat info, chatId is c1, and userInsEndtime "30" is the importance remark. The
        // rest comes from the template and the choices above; insModel is "0".
        assertEquals(listOf("日常巡检", "巡检北1平台全部油井", "8", "2", "1", "b1", "s1", "c7", "d8", "n1", "1", "pj1", "c1", "30", "0"),
            listOf("insName", "insText", "userInsWho", "insType", "insImportance", "userInsBlockId", "userInsStationId", "insCraftId",
                "insDeviceId", "normId", "importantJob", "userInsProjectId", "chatId", "userInsEndtime", "insModel").map { plain(sent[it]) })
        // After posting, the form starts the chat screen again, carrying the new order.
        val back = TestSupport.nextStarted(form)!!
        assertEquals(ChattingActivity::class.java.name, back.component!!.className)
        // Once the intent is delivered, the chat sends the order as a socket message.
        chat.newIntent(back) // singleTask: the chat already open receives the new order
        // The card goes out as packageType "5", with a text that joins insName and insText by a
        // hyphen.
        waitFor { server.received(WS_PATH).any { plain(it["packageType"]) == "5" && it["msgInfo"] == "日常巡检-巡检北1平台全部油井" } }
    }

    @Test
    fun aDepartmentOrderIsIssuedInTheSingleChat() {
        val server = MonitorFlow.backend()
        records(server, "0")
        server.give("production/depart/template/config/list", listOf(template))
        // Department orders post to their own path; the echoed body gets only an id.
        server.on("production/dept/order") { c -> if (c.method == "POST") BackendStandIn.ok(c.body + mapOf("insOrderId" to "o10")) else null }
        val form = form(chat("0").get(), "下达指令")
        assertEquals(DepartCreateOrderActivity::class.java, form.javaClass)
        waitFor { form.findViewById<TextView>(R.id.tvNorm)!!.text.toString() == "巡检岗" }
        // The no button yields importantJob "0".
        form.findViewById<android.widget.RadioButton>(R.id.rbImportantJobNo)!!.performClick()
        tap(form.findViewById(R.id.btnCreate)!!)
        waitFor { texts(form).contains("确定要创建并发送该指令？") }
        // Overwrites the prefilled remark with 2 and switches the same popup's unit to days; the
        // posted userInsEndtime is then 2880, which is 2 × 24 × 60.
        OrdersFlow.popupInput(form).setText("2")
        (OrdersFlow.popupInput(form).parent as android.view.View).findViewById<android.widget.RadioButton>(R.id.rbDayUnit)!!.performClick()
        OrdersFlow.tapPopup(form, "确定")
        waitFor { server.received("production/dept/order").isNotEmpty() }
        val sent = eventually { server.received("production/dept/order").single() }
        // Traced like the business order but with fewer fields: no text, block, station or
        // project.
        assertEquals(listOf("日常巡检", "8", "2", "1", "n1", "0", "c1", "2880"),
            listOf("insName", "userInsWho", "insType", "insImportance", "normId", "importantJob", "chatId", "userInsEndtime").map { plain(sent[it]) })
        assertEquals(ChattingActivity::class.java.name, TestSupport.nextStarted(form)!!.component!!.className)
    }

    @Test
    fun aDepartmentOrderWithAWordyImportanceAndAPlanNumberOfADotIsRefused() {
        val server = MonitorFlow.backend()
        records(server, "0")
        // An importance whose remark is not a number; choosing it must still work.
        server.give("system/dict/data/type/production_dept_importance", listOf(mapOf("dictLabel" to "一般", "dictValue" to "1", "remark" to "三天")))
        // Without insImportance in the template, the importance has to be chosen by hand through
        // tvInsImportance.
        server.give("production/depart/template/config/list", listOf(template - "insImportance"))
        // The shared list is emptied so that the main screen loads the wordy remark stubbed above.
        MonitorChatConstants.deptImportanceList.clear() // kept across tests; the main screen loads it only when empty
        val form = form(chat("0").get(), "下达指令")
        waitFor { form.findViewById<TextView>(R.id.tvNorm)!!.text.toString() == "巡检岗" }
        tap(form.findViewById(R.id.tvInsImportance)!!)
        OrdersFlow.tapPopup(form, "一般")
        waitFor { form.findViewById<TextView>(R.id.tvInsImportance)!!.text.toString() == "一般" }
        tap(form.findViewById(R.id.tvPlanUnit)!!)
        OrdersFlow.tapPopup(form, "套")
        // A lone dot is not a number, so create is refused with the plan-number toast and nothing
        // is posted.
        form.findViewById<EditText>(R.id.etPlanNumber)!!.setText(".")
        tap(form.findViewById(R.id.btnCreate)!!)
        waitFor { TestSupport.latestToast() == "请输入计划数量" }
        assertEquals(emptyList<Any>(), server.received("production/dept/order"))
    }
}
