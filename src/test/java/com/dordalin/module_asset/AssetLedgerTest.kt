/*
 * Covers the asset ledgers and the screens a ledger row opens. setUp gives two assets in project
 * p1, with a2 bound to a1 as its parent, which blocks a2's transfer. The large ledger asks for
 * assetType 0 and the administrative one for 1. Rows open the details, transfer and state-change
 * screens, or an H5 workflow page through the more-operation menu. The request screens are checked
 * field by field in their validation order. Each ends with the workflow start body, whose
 * definition id comes from the process list the test gives.
 */
package com.dordalin.module_asset

import android.widget.CheckBox
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.answer
import com.dordalin.module_asset.AssetFlow.asset
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.AssetDetailsActivity
import com.dordalin.module_asset.activity.AssetTransferActivity
import com.dordalin.module_asset.activity.StateChangeActivity
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.store.UserInfoStore
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/** The asset ledgers (large and administrative), asset details, and the state-change and transfer requests. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AssetLedgerTest {

    private lateinit var server: BackendStandIn
    private val list = "supplies/cheftyasset/config/assetinfo/list"
    private val details = "supplies/cheftyasset/config/assetinfo/queryAsset"

    @Before
    fun setUp() {
        server = TestSupport.backend()
        server.give(list, listOf(asset("a1", "ZC-001", "抽油机"), asset("a2", "ZC-002", "变压器", "parentId" to "a1")))
    }

    @Test
    fun largeAssetsAreFilteredAndEachRowOpensItsScreens() {
        val ledger = AssetFlow.tile("大件资产")
        AssetFlow.waitText(ledger, "抽油机")
        // The large-asset tile asks for ledger type 0; the administrative tile below asks for 1.
        eventually { assertEquals("0", server.calls(list).last().query["assetType"]) }
        tap(ledger, R.id.ivAssetFilter)
        AssetFlow.type(ledger, R.id.etCode, "ZC-001")
        ledger.findViewById<CheckBox>(R.id.cbMyGoods).performClick()
        tap(ledger, R.id.tvStatus)
        // item_1 of states is the in-use entry, value 1, which is sent as status; the checked
        // my-goods box sends mygoods=1.
        answer(ledger, "item_1")
        eventually { assertEquals("在用", ledger.findViewById<TextView>(R.id.tvStatus).text) }
        tap(ledger, R.id.tvConfirm)
        // Two calls are made: the first load and the filtered one, which restarts at page 1.
        AssetFlow.waitFor { server.calls(list).size == 2 }
        val q = server.calls(list).last().query
        assertEquals(listOf("ZC-001", "1", "1", "1"), listOf(q["code"], q["status"], q["mygoods"], q["pageNum"]))

        AssetFlow.rowChild(ledger, "变压器", R.id.tvAssetTransfer)
        // a2 has parentId a1, so its transfer is refused with a toast and nothing starts.
        eventually { assertEquals("该资产有绑定的父资产，无法发起调拨", TestSupport.latestToast()) }
        val transfer = AssetFlow.started(ledger) { AssetFlow.rowChild(it, "抽油机", R.id.tvAssetTransfer) }
        assertEquals(AssetTransferActivity::class.java.name, transfer.component?.className)
        val open = AssetFlow.started(ledger) { AssetFlow.row(it, "抽油机") }
        assertEquals(AssetDetailsActivity::class.java.name, open.component?.className)
        assertEquals("a1", open.getStringExtra("asset_id"))
        // The menu's first item opens the overhaul workflow page for this asset, with the token
        // and showApplyer appended.
        val web = AssetFlow.started(ledger) { AssetFlow.rowChild(it, "抽油机", R.id.ivMoreOperation); answer(it, "item_0") }
        assertEquals(server.baseUrl + "formh5/#/businessFlow?system=10&procInsType=INS_ASSET_OVERHAUL&detailId=a1&userToken="
            + UserInfoStore.getToken() + "&showApplyer=true", web.getStringExtra("web_url"))
    }

    @Test
    fun administrativeAssetsAskForTypeOneAndOpenTheStateChangeOfTheirRow() {
        val ledger = AssetFlow.tile("行政资产")
        AssetFlow.waitText(ledger, "变压器")
        eventually { assertEquals("1", server.calls(list).last().query["assetType"]) }
        val change = AssetFlow.started(ledger) { AssetFlow.rowChild(it, "变压器", R.id.tvStateChange) }
        assertEquals(StateChangeActivity::class.java.name, change.component?.className)
        val web = AssetFlow.started(ledger) { AssetFlow.rowChild(it, "变压器", R.id.ivMoreOperation); answer(it, "item_1") }
        // The second menu item opens the stop workflow, here for a2.
        assertTrue(web.getStringExtra("web_url")!!.contains("procInsType=INS_ASSETS_STOP&detailId=a2&"))
    }

    @Test
    fun detailsShowTheAssetAndRequestAStateChangeThroughTheDialog() {
        // dayDep is 12.5 and curProjectTime is 30. The screen must show 375.0, which is their
        // product.
        server.give(details, asset("a1", "ZC-001", "抽油机", "assetType" to "0", "dayDep" to "12.5", "curProjectTime" to "30"))
        server.give("workflow/process/list", listOf(mapOf("definitionId" to "def-change")))
        val ledger = AssetFlow.tile("大件资产")
        AssetFlow.waitText(ledger, "抽油机")
        val screen = AssetFlow.open(ledger) { AssetFlow.row(it, "抽油机") }
        AssetFlow.waitText(screen, "375.0")
        eventually { assertEquals("在用", screen.findViewById<TextView>(R.id.tvAssetState).text) }
        eventually { assertEquals("a1", server.calls(details).last().query["id"]) }

        tap(screen, R.id.tvAssetStateChange)
        // item_1 is the in-use state the asset already has, so it is refused. item_0, stopped,
        // goes on to the dialog that shows the change.
        answer(screen, "item_1")
        eventually { assertEquals("不能与当前资产状态一致", TestSupport.latestToast()) }
        tap(screen, R.id.tvAssetStateChange)
        answer(screen, "item_0")
        val dialog = AssetFlow.dialog()
        eventually { assertEquals("在用 -> 停用", dialog.findViewById<TextView>(R.id.tvStateChangeInfo).text.toString()) }
        tap(dialog.findViewById(R.id.tvPositive))
        eventually { assertEquals("请输入变更原因", TestSupport.latestToast()) }
        // The reason is set on the dialog's own field, which the dialog checks before starting.
        dialog.findViewById<TextView>(R.id.etReason).text = "设备闲置"
        tap(dialog.findViewById(R.id.tvPositive))
        AssetFlow.waitToast("资产状态变更申请成功，请等待审批")
        val sent = eventually { server.received("workflow/process/start/def-change").single() }
        // The body sends the new state value 0, the reason, the operator, the asset id a1 and the
        // change model.
        assertEquals(listOf("0", "设备闲置", "张三", "a1", "INS_ASSETS_CHANGE"),
            listOf(sent["assetsStatus2"], sent["remarks"], sent["operator"], sent["flowableBusinessModelValue"], sent["flowableBusinessModel"]))
    }

    @Test
    fun stateChangeChecksItsFieldsInOrderAndStartsTheWorkflow() {
        server.give(details, asset("a1", "ZC-001", "抽油机"))
        server.give("workflow/process/list", listOf(mapOf("definitionId" to "def-change")))
        val ledger = AssetFlow.tile("大件资产")
        AssetFlow.waitText(ledger, "抽油机")
        val screen = AssetFlow.open(ledger) { AssetFlow.rowChild(it, "抽油机", R.id.tvStateChange) }
        AssetFlow.waitText(screen, "ZC-001")
        tap(screen, R.id.tvConfirm)
        eventually { assertEquals("请选择变更后的状态", TestSupport.latestToast()) }
        tap(screen, R.id.tvAssetsStatus2)
        // Picking the stopped state makes a video required. The test then switches to item_2,
        // under repair with value 3, which passes without one.
        answer(screen, "item_0")
        tap(screen, R.id.tvConfirm)
        eventually { assertEquals("请输入变更原因", TestSupport.latestToast()) }
        AssetFlow.type(screen, R.id.etRemark, "停产")
        tap(screen, R.id.tvConfirm)
        eventually { assertEquals("请上传视频", TestSupport.latestToast()) }
        tap(screen, R.id.tvAssetsStatus2)
        answer(screen, "item_2")
        tap(screen, R.id.tvConfirm)
        AssetFlow.waitToast("申请成功，请等待审批")
        assertTrue(screen.isFinishing)
        val sent = eventually { server.received("workflow/process/start/def-change").single() }
        // With no video, detailVideo is an empty list. The operator also appears inside the
        // businessForm JSON string as myUserName.
        assertEquals(listOf("3", "停产", "张三", emptyList<Any>()), listOf(sent["assetsStatus2"], sent["remarks"], sent["operator"], sent["detailVideo"]))
        assertEquals("张三", JsonParser.parseString(sent["businessForm"] as String).asJsonObject["myUserName"].asString)
    }

    @Test
    fun transferNeedsProjectUserAndReasonAndStartsOnlyWithAProcess() {
        server.give(details, asset("a1", "ZC-001", "抽油机"))
        val ledger = AssetFlow.tile("大件资产")
        AssetFlow.waitText(ledger, "抽油机")
        val screen = AssetFlow.open(ledger) { AssetFlow.rowChild(it, "抽油机", R.id.tvAssetTransfer) }
        AssetFlow.waitText(screen, "ZC-001")
        tap(screen, R.id.tvAssetLiableUser)
        eventually { assertEquals("请先选择调入项目", TestSupport.latestToast()) }
        tap(screen, R.id.tvChooseProject)
        // The project picker offers only p2, leaving out the asset's own project, p1, so item_0 is
        // p2.
        eventually { assertEquals(listOf("请选择调入项目", "二号项目"), TestSupport.visibleTexts(screen.window.decorView.findViewWithTag<android.view.View>("title").parent as android.view.View)) }
        answer(screen, "item_0")
        tap(screen, R.id.tvConfirm)
        eventually { assertEquals("请先选择资产责任人", TestSupport.latestToast()) }
        tap(screen, R.id.tvAssetLiableUser)
        // The liable users come from p2's masterUserList, so item_0 is the user with id 8.
        answer(screen, "item_0")
        eventually { assertEquals("王五", screen.findViewById<TextView>(R.id.tvAssetLiableUser).text) }
        tap(screen, R.id.tvConfirm)
        eventually { assertEquals("请输入调拨原因", TestSupport.latestToast()) }
        AssetFlow.type(screen, R.id.etReason, "项目调整")
        tap(screen, R.id.tvConfirm)
        answer(screen, "confirm")
        // Without a process list, the request stops with a toast and the screen stays open, so it
        // can be retried with the same fields.
        AssetFlow.waitToast("暂未查询到流程")
        assertFalse(screen.isFinishing)
        server.give("workflow/process/list", listOf(mapOf("definitionId" to "def-move")))
        tap(screen, R.id.tvConfirm)
        answer(screen, "confirm")
        AssetFlow.waitToast("调拨申请成功，请等待审批")
        val sent = eventually { server.received("workflow/process/start/def-move").single() }
        // The body names the target project p2, user 8 and the reason, with the asset's current
        // project p1 as projectId.
        assertEquals(listOf("p2", "二号项目", "8", "项目调整", "p1"),
            listOf(sent["targetProjectId"], sent["targetProjectName"], sent["liableUserId"], sent["remarks"], sent["projectId"]))
        // The process is looked up with the allocate model before it is started.
        eventually { assertEquals("INS_ASSETS_ALLOCATE", server.calls("workflow/process/list").last().query["flowableBusinessModel"]) }
    }
}
