/*
 * Reaches screens that no navigation in the app opens, always starting from AssetFlow.home().
 * Fragments are hosted through CommonActivity.startNewFragment with the bundle their own
 * newInstance builds; activities are started with their jump method or a plain intent. The backend
 * begins empty in each test, and each test gives only the paths it needs. Checks cover the rows
 * shown, the validation toasts in the row dialogs, and the fields the backend received. Both list
 * tests end by checking the follow-up request: a reload for the approval page, and the transfer
 * application for the device search.
 */
package com.dordalin.module_asset

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.answer
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.MyApproveActivity
import com.dordalin.module_asset.activity.MyOverhaulRecordActivity
import com.dordalin.module_asset.fragment.CommonApproveFragment
import com.dordalin.module_asset.fragment.CommonAssetFragment
import com.dordalin.module_library.bean.AssetBean
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/**
 * Pages nothing in the app starts: the approval and device-search pages hosted in CommonActivity with the
 * arguments their own newInstance builds, and the repair-record and approval screens opened with their jump or intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AssetUnhostedTest {

    /**
     * Made fresh before each test, with no canned paths; each test gives its own.
     */
    private lateinit var server: BackendStandIn

    @Before
    fun setUp() {
        server = TestSupport.backend()
    }

    /**
     * Hosts any fragment class in CommonActivity started from home, and returns that activity once
     * it is open; args may be null.
     */
    private fun host(fragment: Class<*>, args: android.os.Bundle?) =
        AssetFlow.open(AssetFlow.home()) { CommonActivity.startNewFragment(it as FragmentActivity, fragment, args) }

    /**
     * Agreeing to a received transfer opens a reason dialog. Confirming posts the action with
     * actionFlag "1" and approveType "1", then reloads the list.
     */
    @Test
    fun receivedTransferIsAgreedWithARemarkAndTheListReloads() {
        val path = "heftyasset/task/recevetypechange/myapprove"
        server.give(path, mapOf("total" to 1, "results" to listOf(mapOf("allocationId" to "DB-1", "allocationType" to 0, "approveStatus" to "0",
            "assetsCode" to "ZC-1", "assetsName" to "抽油机", "sourceProjectName" to "一号项目", "targetProjectName" to "二号项目",
            "operator" to "李四", "allocationTime" to 0, "approveEndTime" to 0, "leader" to emptyList<Any>()))))
        val page = host(CommonApproveFragment::class.java, CommonApproveFragment.newInstance(0, 0).arguments)
        // The row joins source and target project names with " --> ".
        AssetFlow.waitText(page, "一号项目 --> 二号项目")
        eventually { assertTrue(AssetFlow.texts(page).containsAll(listOf("调拨单号:", "DB-1", "抽油机", "李四"))) }
        // The first list request sends status "0" and page "1". Values come back from received()
        // as strings.
        eventually { assertEquals(listOf("0", "1"), server.received(path).last().let { listOf(it["status"], it["page"]) }) }
        // rowChild taps the agree button inside the row that holds "ZC-1".
        AssetFlow.rowChild(page, "ZC-1", R.id.tvAgree)
        val dialog = AssetFlow.dialog()
        eventually { assertEquals("确定同意该申请？", dialog.findViewById<TextView>(R.id.tvTip).text) }
        dialog.findViewById<EditText>(R.id.etReason).setText("同意调拨")
        tap(dialog.findViewById(R.id.tvPositive))
        AssetFlow.waitToast("同意成功")
        val sent = eventually { server.received("heftyasset/task/recevetypechange/action").single() }
        assertEquals(listOf("DB-1", "1", "同意调拨", "1"), listOf(sent["allocationId"], sent["actionFlag"], sent["remarks"], sent["approveType"]))
        // A second list request after the action is the reload.
        AssetFlow.waitFor { server.received(path).size == 2 }
    }

    /**
     * The search lists assets and offers a transfer dialog. It checks that a target project is
     * chosen first, then a liable person, and only then sends the application.
     */
    @Test
    fun deviceSearchListsAssetsAndSendsATransferRequest() {
        val path = "cheftyasset/config/assetinfo/query"
        server.give(path, mapOf("total" to 1, "results" to listOf(AssetFlow.asset("a1", "ZC-001", "抽油机", "spec" to "CYJ-10"))))
        val page = host(CommonAssetFragment::class.java, CommonAssetFragment.newInstance(0).arguments)
        AssetFlow.waitText(page, "抽油机")
        eventually { assertEquals(listOf("ZC-001", "在用"), listOf(R.id.tvDeviceNumber, R.id.tvAssetState).map { page.findViewById<TextView>(it).text.toString() }) }
        // Unlike the approval list, the first search sends an empty status and page "1".
        eventually { assertEquals(listOf("", "1"), server.received(path).last().let { listOf(it["status"], it["page"]) }) }
        AssetFlow.rowChild(page, "抽油机", R.id.tvAssetTransfer)
        val dialog = AssetFlow.dialog()
        eventually { assertEquals("ZC-001", dialog.findViewById<TextView>(R.id.tvOutCode).text) }
        tap(dialog.findViewById(R.id.tvPositive))
        eventually { assertEquals("请选择调入项目", TestSupport.latestToast()) }
        tap(dialog.findViewById(R.id.tvChooseProject))
        // item_0 takes the first entry of the picker that the tap opened. The sent targetProjectId
        // "p2" and liableUserId "8" therefore come from those first entries, not from the asset.
        answer(page, "item_0")
        tap(dialog.findViewById(R.id.tvPositive))
        eventually { assertEquals("请选择资产责任人", TestSupport.latestToast()) }
        tap(dialog.findViewById(R.id.tvAssetLiableUser))
        answer(page, "item_0")
        dialog.findViewById<EditText>(R.id.etReason).setText("项目调整")
        tap(dialog.findViewById(R.id.tvPositive))
        AssetFlow.waitToast("资产调拨申请成功，请等待审批")
        val sent = eventually { server.received("supplies/heftyasset/task/mytypechange/apply").single() }
        // type "0" and an empty assetsStatus2 are sent along with the typed remark and the asset
        // id a1.
        assertEquals(listOf("a1", "张三", "0", "项目调整", ""), listOf(sent["assetsId"], sent["operator"], sent["type"], sent["remarks"], sent["assetsStatus2"]))
        assertEquals(listOf("p2", "8"), listOf(sent["targetProjectId"], sent["liableUserId"]))
    }

    /**
     * Opened with an AssetBean carrying only an id. The screen shows its title and the loading
     * text, and the empty calls list proves it never asked queryOverhaulNew.
     */
    @Test
    fun oneAssetsRepairRecordsScreenShowsItsTitleAndStaysLoadingWithoutARequest() {
        val page = AssetFlow.open(AssetFlow.home()) { MyOverhaulRecordActivity.jump(it, AssetBean().apply { id = "a1" }) }
        eventually { assertTrue(AssetFlow.texts(page).containsAll(listOf("维修记录", "正在加载..."))) }
        assertTrue(server.calls("supplies/heftyasset/task/overhaul/queryOverhaulNew").isEmpty())
    }

    @Test
    fun myApprovalsScreenShowsItsTitle() {
        val page = AssetFlow.open(AssetFlow.home()) { it.startActivity(Intent(it, MyApproveActivity::class.java)) }
        // Blank title-bar texts are filtered out, so the title must be the only non-blank text in
        // the bar.
        eventually { assertEquals(listOf("我的审批"), AssetFlow.texts(page, R.id.titleBar).filter { it.isNotBlank() }) }
    }
}
