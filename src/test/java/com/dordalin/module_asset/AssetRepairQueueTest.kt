/*
 * Exercises the repair queue and the all-records screen, both opened through their jump helpers,
 * and the repair edit screen that a queue row opens. setUp provides two records: WX-1 at node 1
 * with first user 42, and WX-2 at node 2 with second user 42. It also provides the pending counts,
 * one candidate handler and a reply for updates. record opens the queue, waits for the row and
 * opens it, so each edit test starts on a loaded form. The part tests drive the two pickers and
 * hand their results back to the edit screen by hand.
 */
package com.dordalin.module_asset

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.AddPartActivity
import com.dordalin.module_asset.activity.AllMaintainRecordActivity
import com.dordalin.module_asset.activity.AssetOverhaulEditActivity
import com.dordalin.module_asset.activity.MyOverhaulActivity
import com.dordalin.module_asset.activity.SearchRemarkActivity
import com.drarerix.lib_base.widget.LoadingDialogFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/**
 * The repair queue and all repair records (nothing in the app starts them: opened with their own jump)
 * and what their rows open: the repair record with its handler assignment, and the spare-part pickers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AssetRepairQueueTest {

    private lateinit var server: BackendStandIn
    /**
     * The same path serves the queue tabs and the all-records list, which differ only in the
     * nodeType they send.
     */
    private val records = "supplies/heftyasset/task/overhaul/queryOverhaulNew"

    @Before
    fun setUp() {
        server = TestSupport.backend()
        server.give(records, listOf(
            mapOf("maintainId" to "WX-1", "nodeInfo" to "1", "assetsName" to "抽油机", "firstUserId" to "42"),
            mapOf("maintainId" to "WX-2", "nodeInfo" to "2", "assetsName" to "变压器", "firstUserId" to "7", "secondUserId" to "42")))
        // The counts 2, 1 and 0 feed the three pending tabs in that order.
        server.give("supplies/cheftyasset/config/assetinfo/queryAllNum", mapOf("results" to listOf(mapOf("dshnum" to 2, "dwxnum" to 1, "dyznum" to 0))))
        // The single handler is listed as 李工-装备中心, its nickname joined to its department name.
        server.give("system/user/list", listOf(mapOf("userId" to "9", "nickName" to "李工", "dept" to mapOf("deptName" to "装备中心"))))
        server.give("heftyasset/task/maintenance/updateoverhaulNew", "ok")
    }

    /**
     * Starts from the home screen and opens the queue through its jump.
     */
    private fun queue(): Activity = AssetFlow.open(AssetFlow.home()) { MyOverhaulActivity.jump(it) }

    private fun record(id: String): Activity {
        val queue = queue()
        AssetFlow.waitText(queue, id)
        return AssetFlow.open(queue) { AssetFlow.row(it, id) }
    }

    @Test
    fun queueShowsPendingCountsOpensTheFirstPendingTabAndARecord() {
        val queue = queue()
        val tabs = queue.findViewById<TabLayout>(R.id.tabLayout)
        // With counts 2, 1 and 0 the queue lands on tab 1, the review tab, the first one that
        // holds work.
        AssetFlow.waitFor { tabs.selectedTabPosition == 1 }
        // A tab shows its count only when it is above zero: 2 and 1 appear, while the verify tab
        // with 0 and the own-requests tab show none.
        eventually { assertEquals(listOf("我的申请", "待审核", "2", "待维修", "1", "待验证"), TestSupport.visibleTexts(tabs)) }
        AssetFlow.waitText(queue, "审核中")
        // The review tab asks with nodeType 1, and the counts are requested for user 42.
        eventually { assertTrue(server.calls(records).any { it.query["nodeType"] == "1" }) }
        eventually { assertEquals("42", server.received("supplies/cheftyasset/config/assetinfo/queryAllNum").last()["userId"]) }
        val edit = AssetFlow.started(queue) { AssetFlow.row(it, "WX-1") }
        assertEquals(AssetOverhaulEditActivity::class.java.name, edit.component?.className)
    }

    @Test
    fun allRepairRecordsAskForEveryNodeAndSearchByKeyword() {
        val all = AssetFlow.open(AssetFlow.home()) { AllMaintainRecordActivity.jump(it) }
        AssetFlow.waitText(all, "WX-2")
        // This screen asks with nodeType all.
        eventually { assertEquals("all", server.calls(records).last().query["nodeType"]) }
        AssetFlow.type(all, R.id.etSearchKeyword, "变压器")
        AssetFlow.waitFor { server.calls(records).last().query["keyWords"] == "变压器" }
    }

    @Test
    fun reviewerAssignsAHandlerAndPassesTheRecordOn() {
        val edit = record("WX-1")
        // At node 1 the submit button reads 确定, and a submit without a handler is refused.
        eventually { assertEquals("确定", edit.findViewById<TextView>(R.id.tvUpload).text) }
        tap(edit, R.id.tvUpload)
        eventually { assertEquals("请指派处理人", TestSupport.latestToast()) }
        tap(edit, R.id.tvSecondUser)
        AssetFlow.row(edit, "李工-装备中心")
        eventually { assertEquals("李工-装备中心", edit.findViewById<TextView>(R.id.tvSecondUser).text) }
        AssetFlow.type(edit, R.id.etFirstUserRemark, " 尽快处理 ")
        tap(edit, R.id.tvUpload)
        AssetFlow.waitToast("上报维修成功")
        eventually { assertTrue(edit.isFinishing) }
        val sent = eventually { server.received("heftyasset/task/maintenance/updateoverhaulNew").single() }
        // The record moves from node 1 to node 2 with handler 9 and its nickname, and the remark
        // is sent trimmed.
        assertEquals(listOf("WX-1", "2", "9", "李工", "尽快处理"),
            listOf(sent["id"], sent["nodeInfo"], sent["secondUserId"], sent["secondUserName"], sent["firstUserRemark"]))
    }

    @Test
    fun reviewerSeesTheMakerAndSendsTheCompletionDateTheyPicked() {
        // Replaces the records with a WX-1 that carries a maker and a supplier, so the form can be
        // checked for them.
        server.give(records, listOf(mapOf("maintainId" to "WX-1", "nodeInfo" to "1", "assetsName" to "抽油机", "firstUserId" to "42",
            "maker" to "厂A", "supplier" to "供B")))
        val edit = record("WX-1")
        eventually { assertEquals("厂A", edit.findViewById<TextView>(R.id.etMaker).text.toString()) }
        tap(edit, R.id.tvFirEndTime)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        val picked = edit.findViewById<TextView>(R.id.tvFirEndTime).text.toString()
        // The picker's default day is shown as a bare date, and that same text must later be sent
        // as firEndTime.
        assertTrue(picked, picked.matches(Regex("\\d{4}-\\d\\d-\\d\\d")))
        // the handler list is taken when the picker opens: wait until the screen has loaded it
        AssetFlow.waitFor { server.calls("system/user/list").isNotEmpty() && (edit as AssetOverhaulEditActivity).supportFragmentManager.fragments.none { it is LoadingDialogFragment } }
        tap(edit, R.id.tvSecondUser)
        AssetFlow.row(edit, "李工-装备中心")
        tap(edit, R.id.tvUpload)
        AssetFlow.waitToast("上报维修成功")
        val sent = eventually { server.received("heftyasset/task/maintenance/updateoverhaulNew").single() }
        assertEquals(picked, sent["firEndTime"])
    }

    @Test
    fun handlerPicksStockPartsOnceAndAddsPartsByHand() {
        server.give("cheftyasset/config/parts/query", mapOf("results" to listOf(mapOf("id" to "p1", "partsCode" to "PJ-1", "partsName" to "密封圈")), "total" to 1))
        val edit = record("WX-2")
        // The same part is picked twice: the second result is refused with a toast, which leaves
        // one row with quantity 1.
        repeat(2) {
            val request = AssetFlow.started(edit) { tap(it, R.id.tvBeijianChoose) }
            // The picker is launched from the started intent, because the test drives it directly
            // rather than through the edit screen.
            val search = TestSupport.launch(request).get()
            assertEquals(SearchRemarkActivity::class.java, search.javaClass)
            AssetFlow.waitText(search, "密封圈")
            AssetFlow.type(search, R.id.etSearchKeyword, "密封")
            // The keyword is sent as partsName.
            AssetFlow.waitFor { server.received("cheftyasset/config/parts/query").last()["partsName"] == "密封" }
            AssetFlow.row(search, "密封圈")
            // Delivers the picker's result code and intent to the edit screen as the result of
            // request, because Robolectric does not route activity results on its own.
            shadowOf(edit).receiveResult(request, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        }
        eventually { assertEquals("不能重复添加相同的备件", TestSupport.latestToast()) }
        // The delete label is filtered out so that only the code, name and quantity are compared.
        assertEquals(listOf("PJ-1", "密封圈", "1"), TestSupport.visibleTexts(edit.findViewById(R.id.oldPartRecyclerView)).filter { it != "删除" })

        val request = AssetFlow.started(edit) { tap(it, R.id.tvAddPart) }
        val add = TestSupport.launch(request).get()
        assertEquals(AddPartActivity::class.java, add.javaClass)
        tap(add, R.id.tvAddParts)
        // With every field empty, the first check made is the part code.
        eventually { assertEquals("请输入物料编码", TestSupport.latestToast()) }
        // Fills the code, name, size, unit and count; the form then closes, and its result adds 轴承
        // to the edit screen.
        listOf(R.id.etPartsCode to "PJ-9", R.id.etPartsName to "轴承", R.id.etPartsSize to "6204", R.id.etPartsUnit to "个", R.id.etPartsNum to "2")
            .forEach { (id, text) -> AssetFlow.type(add, id, text) }
        tap(add, R.id.tvAddParts)
        eventually { assertTrue(add.isFinishing) }
        shadowOf(edit).receiveResult(request, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        AssetFlow.waitText(edit, "轴承")
    }
}
