/*
 * Covers the Mine tab of the home screen and the record lists it opens, the repair list opened
 * from the home tile, and an apply-record screen started through its own jump. setUp routes the
 * apply-info path through a handler that picks rows from byType by the request's type parameter,
 * so one stub serves the transfer, state-change and depreciation lists alike. Tests check the list
 * texts and the recorded query parameters. They also check the web_url extra of the screen a row
 * starts, which carries the process instance and type of the flow page.
 */
package com.dordalin.module_asset

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.AssetMaintainRecordActivity
import com.dordalin.module_asset.activity.AssetRecordActivity
import com.dordalin.module_asset.activity.AssetTransferRecordActivity
import com.dordalin.module_asset.activity.DepRecordActivity
import com.dordalin.module_asset.activity.MyCarRecordActivity
import com.dordalin.module_asset.activity.OverhaulRecordActivity
import com.dordalin.module_asset.activity.StateChangeRecordActivity
import com.dordalin.module_library.store.UserInfoStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/**
 * The Mine tab and the record screens it and the ledgers open: state change, transfer, depreciation and repair
 * records; and the older apply-record screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AssetRecordsTest {

    private lateinit var server: BackendStandIn
    private val applyInfo = "supplies/heftyasset/task/mytypechange/queryapplyinfo"
    /**
     * Builds a record's followInfo; only processInstanceId and buzyKey differ between callers.
     */
    private fun follow(pi: String, key: String) = mapOf("id" to "f", "status" to "0", "processInstanceId" to pi, "nowNode" to "", "buzyKey" to key)
    /**
     * Every record gets the asset code ZC- followed by its id, which the tests use to find its
     * row.
     */
    private fun record(id: String, name: String, status: String, vararg more: Pair<String, Any?>) =
        mapOf("id" to id, "assetsId" to "a1", "assetsCode" to "ZC-$id", "assetsName" to name, "status" to status, "operator" to "张三") + more

    /** The apply-info path answers each record type (0 transfer, 1 state change, 2 depreciation) with its own rows. */
    private val byType = mapOf(
        "0" to listOf(record("T1", "抽油机", "2"), record("T2", "变压器", "3", "followInfo" to follow("pi-t2", "INS_ASSETS_ALLOCATE"))),
        "1" to listOf(record("S1", "抽油机", "0", "assetsStatus1" to "1", "assetsStatus2" to "0", "followInfo" to follow("pi-s1", "x"))),
        "2" to listOf(record("D1", "抽油机", "4", "type" to "2", "followInfo" to follow("pi-d1", "INS_ASSETS_STOP"))))

    @Before
    fun setUp() {
        server = TestSupport.backend()
        // An unknown or missing type gets an empty list, so a list asking for any other type shows
        // no rows.
        server.on(applyInfo) { c -> server.answer(BackendStandIn.gson.toJsonTree(byType[c.param("type")] ?: emptyList<Any>()), c) }
    }

    private fun mine(): Activity {
        val home = AssetFlow.home()
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.asset_mine_page
        // Returns only after the Mine tab's user name is shown, so the taps that follow land on a
        // laid-out tab.
        AssetFlow.waitFor { home.findViewById<TextView>(R.id.tvUserName)?.isShown == true }
        return home
    }

    /**
     * Runs the action and returns the web_url extra of the intent that it starts.
     */
    private fun webUrl(from: Activity, action: (Activity) -> Unit) = AssetFlow.started(from, action).getStringExtra("web_url")

    @Test
    fun mineTabShowsTheUserAndLinksEveryRecordScreen() {
        val home = mine()
        eventually { assertEquals("张三", home.findViewById<TextView>(R.id.tvUserName).text) }
        val links = mapOf(R.id.tvAssetTransRecord to AssetTransferRecordActivity::class, R.id.tvMyStateChangeRecordApply to StateChangeRecordActivity::class,
            R.id.tvOldDepreciationApply to DepRecordActivity::class, R.id.tvOverhaulRecord to OverhaulRecordActivity::class,
            R.id.tvMaintainRecord to AssetMaintainRecordActivity::class, R.id.tvCarRecord to MyCarRecordActivity::class)
        // Each link is checked, one tap per entry, by the component class of the intent that its
        // tap starts.
        for ((id, screen) in links) assertEquals(screen.java.name, AssetFlow.started(home) { tap(it, id) }.component?.className)
    }

    @Test
    fun stateChangeRecordsSearchByNameAndOpenTheFlowDetail() {
        val records = AssetFlow.open(mine()) { tap(it, R.id.tvMyStateChangeRecordApply) }
        AssetFlow.waitText(records, "ZC-S1")
        // S1's status 0 is shown as 审批中, and its asset states before and after, 1 and 0, as 在用 and
        // 停用.
        eventually { assertTrue(AssetFlow.texts(records).containsAll(listOf("审批中", "在用", "停用"))) }
        AssetFlow.type(records, R.id.etSearchKeyword, "抽油")
        AssetFlow.waitFor { server.calls(applyInfo).last().query["assetsName"] == "抽油" }
        // The state-change list asks for type 1, and the keyword is sent as assetsName.
        eventually { assertEquals("1", server.calls(applyInfo).last().query["type"]) }
        // The process type is INS_ASSETS_CHANGE although S1's buzyKey is x, so this list does not
        // take its type from buzyKey; the URL also carries system 10 and the stored token.
        assertEquals(server.baseUrl + "formh5/#/flowDetail?processed=false&procInsId=pi-s1&procInsType=INS_ASSETS_CHANGE&system=10&userToken="
            + UserInfoStore.getToken() + "&category=", webUrl(records) { AssetFlow.row(it, "ZC-S1") })
    }

    @Test
    fun transferRecordsOpenOnlyRowsWithAProcess() {
        val records = AssetFlow.open(mine()) { tap(it, R.id.tvAssetTransRecord) }
        AssetFlow.waitText(records, "ZC-T2")
        // Status 2 is shown as 已完成 and status 3 as 已拒绝.
        assertEquals(listOf("已完成", "已拒绝"), listOf("ZC-T1", "ZC-T2").map { statusOf(records, it) })
        AssetFlow.drain(records)
        AssetFlow.row(records, "ZC-T1")
        // T1 has no followInfo, so tapping its row must start nothing; T2's URL takes its process
        // type from buzyKey.
        assertEquals(null, TestSupport.nextStarted(records, 300))
        assertTrue(webUrl(records) { AssetFlow.row(it, "ZC-T2") }!!.contains("procInsId=pi-t2&procInsType=INS_ASSETS_ALLOCATE&"))
    }

    @Test
    fun depreciationRecordsAskForTypeTwoAndOpenTheFlowDetail() {
        val records = AssetFlow.open(mine()) { tap(it, R.id.tvOldDepreciationApply) }
        AssetFlow.waitText(records, "ZC-D1")
        // Status 4 is shown as 已撤回, and this list asks for type 2.
        assertEquals("已撤回", statusOf(records, "ZC-D1"))
        eventually { assertEquals("2", server.calls(applyInfo).last().query["type"]) }
        assertTrue(webUrl(records) { AssetFlow.row(it, "ZC-D1") }!!.contains("procInsId=pi-d1&procInsType=INS_ASSETS_STOP&"))
    }

    @Test
    fun repairRecordsLoadBothTabsAndOpenTheRepairFlows() {
        val path = "supplies/heftyasset/task/overhaul/queryOverhaulNew"
        server.give(path, listOf(
            mapOf("maintainId" to "WX-1", "assetsName" to "抽油机", "overStatus" to "1", "reserve3" to "pi-9,42", "orderType" to "1"),
            mapOf("maintainId" to "WX-2", "assetsName" to "变压器", "overStatus" to "3", "reserve3" to "pi-8,77", "orderType" to "1")))
        val records = AssetFlow.tile("资产维修")
        AssetFlow.waitText(records, "WX-2")
        // Both tabs load at start, one with nodeType 1 and one with all.
        eventually { assertEquals(setOf("1", "all"), server.calls(path).map { it.query["nodeType"] }.toSet()) }
        // The deal button shows for overStatus 1 and is hidden for overStatus 3.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf("WX-1", "WX-2").map { AssetFlow.rowOf(records, it).findViewById<View>(R.id.tvDealOverhaul).visibility })
        // reserve3 holds the process id before the comma: pi-9,42 gives procInsId pi-9, both for
        // the row's detail and for the deal button's return flow.
        assertTrue(webUrl(records) { AssetFlow.row(it, "WX-1") }!!.contains("flowDetail?processed=false&procInsId=pi-9&procInsType=INS_ASSET_OVERHAUL&"))
        assertTrue(webUrl(records) { AssetFlow.rowChild(it, "WX-1", R.id.tvDealOverhaul) }!!.contains("procInsId=pi-9&procInsType=INS_ASSET_OVERHAUL_BACK&"))
        // The add button opens the start page of a new repair flow with an empty detailId.
        assertTrue(webUrl(records) { tap(AssetFlow.find(it.window.decorView, "新增维修")!!) }!!.contains("businessFlow?system=10&procInsType=INS_ASSET_OVERHAUL&detailId=&"))
    }

    @Test
    fun applyRecordsOfAnAssetListItsTransfers() {
        // Replaces setUp's handler with a paged answer of one transfer, whose status 2 is shown as
        // 已同意.
        server.on(applyInfo) { c -> server.ok(mapOf("total" to 1, "results" to listOf(mapOf("id" to "A1", "sourceProjectName" to "一号项目",
            "targetProjectName" to "二号项目", "operator" to " 张三 ", "status" to 2, "updateTime" to 0)))) }
        // nothing in the app starts this screen: opened with its own jump
        val records = AssetFlow.open(AssetFlow.home()) { AssetRecordActivity.jump(it, 0, "a1") }
        // The source and target project names are shown joined by an arrow.
        AssetFlow.waitText(records, "一号项目 --> 二号项目")
        eventually { assertTrue(AssetFlow.texts(records).containsAll(listOf("调拨记录", "申请人： 张三", "审批状态：已同意"))) }
        // jump's arguments 0 and a1 reach the request as type and assetsId, and status -1 is sent
        // with them.
        eventually { assertEquals(listOf("0", "a1", "-1"), server.received(applyInfo).last().let { listOf(it["type"], it["assetsId"], it["status"]) }) }
    }

    private fun statusOf(a: Activity, code: String) = AssetFlow.rowOf(a, code).findViewById<TextView>(R.id.tvProcessStatus).text.toString()
}
