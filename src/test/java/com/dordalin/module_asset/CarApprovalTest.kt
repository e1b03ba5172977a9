/*
 * Tests the car approval detail screen and three list screens, all under one responder on the root
 * path "". That responder is set in setUp and picks its answer from the request's shape: a
 * procInsId query gets a four-node flow history, a body with limit gets one car, and any other
 * POST gets "ok". The root and listCalls/actions filters sort the recorded root calls back into
 * flow, list, car-list and action requests. Detail screens open through
 * CarApprovalDetailsActivity.jump with a built bean and an inTag. The tests show that inTag
 * decides which buttons appear, which id loads the flow, and whether a car can be picked. Lists
 * open by intent, and the to-do list alone goes to its own path.
 */
package com.dordalin.module_asset

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.CarApprovalDetailsActivity
import com.dordalin.module_asset.activity.CopyToMeActivity
import com.dordalin.module_asset.activity.MyCarRequestActivity
import com.dordalin.module_asset.activity.ToDoCarApprovalActivity
import com.dordalin.module_asset.bean.CarApprovalListBean
import com.dordalin.module_library.bean.CarApprovalBean
import com.dordalin.module_library.bean.DesBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/**
 * Car approvals: the detail screen (approve with a car, reject, cancel one's own request) and the three
 * lists it refreshes. Nothing in the app starts them: opened with their own jump or intent. Every
 * request but the to-do list goes to the root path, as the code writes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class CarApprovalTest {

    /**
     * A new backend per test, so counts such as "== 2" only see this test's requests.
     */
    private lateinit var server: BackendStandIn
    /**
     * The to-do path, shared by every category; tests filter its calls on category opro_tps_car.
     */
    private val todo = "workflow/process/todoList"

    /**
     * A flow history node. A comment with the given type, message and handler is attached only
     * when type is non-null, so node("开始") has an empty commentList.
     */
    private fun node(name: String, type: String? = null, msg: String = "", who: String = "") = mapOf("activityName" to name,
        "assigneeName" to who, "endTime" to "", "commentList" to listOfNotNull(type?.let { mapOf("id" to "c", "message" to msg, "type" to it, "taskId" to "t0", "messageParts" to listOf<String>()) }))

    /**
     * Positional fields: "t1" comes back as taskId, "pi-1" is the procInsId for inTags 1 and 2,
     * and "i-1" is used for inTag 4. The two destinations are shown joined as "园区东门、三号井".
     */
    private fun bean(taskName: String) = CarApprovalListBean(CarApprovalBean(useMan = "张三", applayDeptName = "生产部", useWay = "送文件",
        startOrigin = "基地", endDestinationList = arrayListOf(DesBean(1, "园区东门"), DesBean(2, "三号井"))), taskName, "", "running", "t1", "pi-1", "i-1")

    /** The root path's calls: the flow (GET with procInsId), the lists (GET), the car list (form with limit), the actions (JSON). */
    private fun root(what: (stubserver.StubCall) -> Boolean) = server.calls("").filter(what)
    /**
     * List requests are GETs without procInsId, which separates them from the flow request on the
     * same root path.
     */
    private val listCalls = { c: stubserver.StubCall -> c.method == "GET" && c.query["procInsId"] == null }
    /**
     * Approve, reject and cancel are POSTs without limit, which separates them from the car-list
     * form.
     */
    private val actions = { c: stubserver.StubCall -> c.method == "POST" && c.body["limit"] == null }

    /**
     * One responder serves the whole root path, so a test that needs other answers must replace it
     * with server.on("") and cover every case itself.
     */
    @Before
    fun setUp() {
        server = TestSupport.backend()
        server.on("") { c ->
            when {
                c.query["procInsId"] != null -> server.ok(mapOf("historyProcNodeList" to listOf(node("开始"), node("园区经理审批", "1", "同意", "李四"), node("派车"), node("结束"))))
                c.body["limit"] != null -> server.ok(mapOf("results" to listOf(mapOf("id" to "c1", "name" to "皖A12345", "code" to "C-01")), "total" to 1))
                // Any other root POST is an action, answered with "ok".
                c.method == "POST" -> server.ok("ok")
                else -> null
            }
        }
    }

    /**
     * Waits for the approval step's name, so the flow history has loaded before a test taps
     * anything.
     */
    private fun details(home: Activity, taskName: String, inTag: Int): Activity {
        val d = AssetFlow.open(home) { CarApprovalDetailsActivity.jump(it, bean(taskName), inTag) }
        AssetFlow.waitText(d, "园区经理审批")
        return d
    }

    private fun list(home: Activity, cls: Class<*>) = AssetFlow.open(home) { it.startActivity(Intent(it, cls)) }

    /** Types [text] into the input dialog over [a] and confirms it. */
    private fun reason(a: Activity, text: String) {
        // The input dialog's EditText is found by its "input" tag through the activity's decor
        // view.
        a.window.decorView.findViewWithTag<EditText>("input").setText(text)
        AssetFlow.answer(a, "confirm")
    }

    /**
     * Both lists are opened first so their first loads are counted. The to-do list asks with
     * oproUserId "42", pageNum "1" and pageSize "20". At the "派车" step, approval needs a car and
     * then a reason. Success finishes the screen and makes both lists reload.
     */
    @Test
    fun approverAtTheSendCarStepMustPickACarAndGiveAReasonThenTheToDoListsReload() {
        val home = AssetFlow.home()
        list(home, ToDoCarApprovalActivity::class.java)
        list(home, CopyToMeActivity::class.java)
        AssetFlow.waitFor { server.calls(todo).any { it.query["category"] == "opro_tps_car" } && root(listCalls).isNotEmpty() }
        eventually { assertEquals(listOf("42", "1", "20"), server.calls(todo).last { it.query["category"] == "opro_tps_car" }.query.let { listOf(it["oproUserId"], it["pageNum"], it["pageSize"]) }) }
        val d = details(home, "派车", 2)
        // inTag 2 loads the flow by procInsId "pi-1".
        assertEquals("pi-1", root { it.query["procInsId"] != null }.last().query["procInsId"])
        eventually { assertTrue(AssetFlow.texts(d).containsAll(listOf("已通过", "办理人：李四", "审批意见：同意", "派车", "基地", "送文件", "园区东门、三号井"))) }
        // The start and end nodes come from the server but are not shown.
        assertFalse(AssetFlow.texts(d).any { it == "开始" || it == "结束" })
        tap(d, R.id.tvPositive)
        eventually { assertEquals("请选择派车车辆", TestSupport.latestToast()) }
        tap(d, R.id.tvCarNumber)
        // Car rows read name, two spaces, then code; choosing one puts just the name into
        // tvCarNumber.
        AssetFlow.waitFor { AssetFlow.find(d.window.decorView, "皖A12345  C-01") != null }
        AssetFlow.row(d, "皖A12345  C-01")
        eventually { assertEquals("皖A12345", d.findViewById<TextView>(R.id.tvCarNumber).text) }
        tap(d, R.id.tvPositive)
        reason(d, "")
        eventually { assertEquals("请输入同意理由", TestSupport.latestToast()) }
        tap(d, R.id.tvPositive)
        reason(d, "同意派车")
        AssetFlow.waitToast("同意成功")
        assertTrue(d.isFinishing)
        // single() proves the attempt with an empty reason sent nothing.
        val sent = root(actions).single().body
        val vars = sent["variables"] as Map<*, *>
        // Car id and number travel in variables, separate from taskId, comment, procInsId and user
        // id.
        assertEquals(listOf("t1", "同意派车", "pi-1", "42", "c1", "皖A12345"),
            listOf(sent["taskId"], sent["comment"], sent["procInsId"], sent["oproUserId"], vars["carCode"], vars["carNumber"]))
        // Each list has made exactly two requests, its first load plus a reload.
        AssetFlow.waitFor { server.calls(todo).count { it.query["category"] == "opro_tps_car" } == 2 && root(listCalls).size == 2 }
    }

    /**
     * At a step other than "派车", the car row is still visible. Rejecting needs a reason and sends
     * a null variables field.
     */
    @Test
    fun rejectingNeedsAReasonAndSendsNoVariables() {
        val d = details(AssetFlow.home(), "园区经理审批", 2)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.rlSendCar).visibility)
        tap(d, R.id.tvNegative)
        reason(d, "")
        eventually { assertEquals("请输入拒绝理由", TestSupport.latestToast()) }
        tap(d, R.id.tvNegative)
        reason(d, "车辆不足")
        AssetFlow.waitToast("拒绝成功")
        assertTrue(d.isFinishing)
        val sent = root(actions).single().body
        assertEquals(listOf("t1", "车辆不足", "pi-1", null), listOf(sent["taskId"], sent["comment"], sent["procInsId"], sent["variables"]))
    }

    /**
     * With inTag 1 the negative button reads "取消". Cancelling sends procInsId and user id,
     * finishes the screen and reloads the requests list, whose first GET carries category
     * opro_tps_car.
     */
    @Test
    fun ownRunningRequestIsCancelledAndMyRequestsReload() {
        val home = AssetFlow.home()
        list(home, MyCarRequestActivity::class.java)
        AssetFlow.waitFor { root(listCalls).isNotEmpty() }
        assertEquals(listOf("42", "1", "20", "opro_tps_car"), root(listCalls).last().query.let { listOf(it["oproUserId"], it["pageNum"], it["pageSize"], it["category"]) })
        val d = details(home, "园区经理审批", 1)
        eventually { assertEquals("取消", d.findViewById<TextView>(R.id.tvNegative).text) }
        tap(d, R.id.tvNegative)
        AssetFlow.answer(d, "confirm")
        AssetFlow.waitToast("取消成功")
        assertTrue(d.isFinishing)
        assertEquals(listOf("pi-1", "42"), root(actions).single().body.let { listOf(it["procInsId"], it["oproUserId"]) })
        AssetFlow.waitFor { root(listCalls).size == 2 }
    }

    /**
     * The counter fails only the first car to-do request. The page shows the server's message with
     * "点击重试", and tapping retries, making a second request.
     */
    @Test
    fun aFailedListShowsTheServersMessageAndATapRetries() {
        var calls = 0
        server.on(todo) { c -> if (c.query["category"] == "opro_tps_car" && ++calls == 1) server.fail(500, "待办查询失败") else null }
        val page = list(AssetFlow.home(), ToDoCarApprovalActivity::class.java)
        AssetFlow.waitText(page, "待办查询失败\n点击重试")
        // The tap goes to the text's parent view.
        tap(AssetFlow.find(page.window.decorView, "待办查询失败\n点击重试")!!.parent as View)
        AssetFlow.waitFor { server.calls(todo).count { it.query["category"] == "opro_tps_car" } == 2 }
    }

    /**
     * inTag 4 loads the flow by "i-1", hides both buttons, and a tap on the car field asks for no
     * cars. The responder is then replaced so that a fresh "派车" screen gets an empty car list and
     * shows "暂无车辆选择".
     */
    @Test
    fun viewOnlyModeLoadsByInstanceAndHidesItsActionsAndAnEmptyCarListIsSaid() {
        val home = AssetFlow.home()
        val view = details(home, "园区经理审批", 4)
        assertEquals("i-1", root { it.query["procInsId"] != null }.last().query["procInsId"])
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tvNegative, R.id.tvPositive).map { view.findViewById<View>(it).visibility })
        tap(view, R.id.tvCarNumber)
        assertTrue(root { it.body["limit"] != null }.isEmpty())
        // The replacement must still answer the flow request, because details() waits for "园区经理审批"
        // before returning.
        server.on("") { c -> if (c.body["limit"] != null) server.ok(mapOf("results" to emptyList<Any>(), "total" to 0)) else server.ok(mapOf("historyProcNodeList" to listOf(node("园区经理审批")))) }
        val d = details(home, "派车", 2)
        tap(d, R.id.tvCarNumber)
        AssetFlow.waitToast("暂无车辆选择")
    }

    @Test
    fun detailsShowTheCarUserAndTheCompanionsApart() {
        // entourageMan is set on the bean's procVars; the screen shows it in tvEntourageMan, apart
        // from the car user in tvUseMan.
        val d = AssetFlow.open(AssetFlow.home()) { CarApprovalDetailsActivity.jump(it, bean("派车").apply { procVars?.entourageMan = "王五" }, 3) }
        eventually { assertEquals(listOf("张三", "王五"), listOf(R.id.tvUseMan, R.id.tvEntourageMan).map { d.findViewById<TextView>(it).text.toString() }) }
    }
}
