/*
 * Tests the inventory screens under Robolectric against the TestSupport backend, which setUp fills
 * with one task and two assets. Each test reaches the task's detail screen from the home tile and
 * then drives it through AssetFlow helpers: tapping, typing, answering dialogs and capturing
 * started activities. They check both what the screens show and what the backend recorded, reading
 * query parameters through calls(path) and sent fields through received(path). Loads are
 * asynchronous, so checks are wrapped in eventually, waitFor or waitText. server.on replaces a
 * path's responder partway through a test, so later requests to that path get the new answer.
 */
package com.dordalin.module_asset

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.answer
import com.dordalin.module_asset.AssetFlow.asset
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.AssetInventoryDetailsActivity
import com.dordalin.module_asset.activity.InventoryUploadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/** Inventory: the task list, a task's assets with scanning, recording a count and viewing one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AssetInventoryTest {

    /**
     * Built anew in setUp before every test, so canned answers and recorded calls never carry over
     * from another test.
     */
    private lateinit var server: BackendStandIn
    /**
     * Paths handed to give, on, calls and received: tasks feeds the task list, assets the task's
     * asset rows, and scan the lookup behind the scan button.
     */
    private val tasks = "supplies/inventoryTask/inventoryTaskList"
    private val assets = "supplies/inventoryTaskAssetsDetail/inventoryTaskAssetsDetailList"
    private val scan = "supplies/inventoryTaskAssetsDetail/getInventoryTaskAssetsDetail"

    /**
     * a1 (inventoryStatus "0") is the uncounted asset the count tests open. a2 (status "1",
     * quantity "2", unit "台" and a JSON array with one picture) is what
     * countResultShowsQuantityUnitAndStatus expects to see.
     */
    @Before
    fun setUp() {
        server = TestSupport.backend()
        server.give(tasks, listOf(mapOf("id" to "t1", "taskName" to "一季度盘点", "taskCode" to "PD-1", "status" to "1", "remark" to "全部资产")))
        server.give(assets, listOf(asset("a1", "ZC-001", "抽油机", "inventoryStatus" to "0"),
            asset("a2", "ZC-002", "变压器", "inventoryStatus" to "1", "inventoryNumAfter" to "2", "inventoryNumberUnit" to "台",
                "inventoryImageUrl" to "[{\"url\":\"http://127.0.0.1/files/x/p.jpg\",\"fileName\":\"p.jpg\"}]")))
    }

    /**
     * Waits for the task name before tapping its row, because the row exists only once the tasks
     * response has been bound; returns the detail activity that the tap starts.
     */
    private fun task(): Activity {
        val list = AssetFlow.tile("资产盘点")
        AssetFlow.waitText(list, "一季度盘点")
        return AssetFlow.open(list) { AssetFlow.row(it, "一季度盘点") }
    }

    /**
     * The list first asks with myTask=true under the "我盘点的" label; picking tvAll from the type
     * switcher relabels it "全部" and reloads with myTask=false.
     */
    @Test
    fun taskListSwitchesBetweenMineAndAll() {
        val list = AssetFlow.tile("资产盘点")
        AssetFlow.waitText(list, "进行中")
        eventually { assertEquals("true", server.calls(tasks).last().query["myTask"]) }
        eventually { assertEquals("我盘点的", list.findViewById<TextView>(R.id.tvSearchType).text) }
        tap(list, R.id.llSearchType)
        tap(list.window.decorView.findViewById<TextView>(R.id.tvAll))
        eventually { assertEquals("全部", list.findViewById<TextView>(R.id.tvSearchType).text) }
        // waitFor, because the reload caused by the switch lands some time after the tap.
        AssetFlow.waitFor { server.calls(tasks).last().query["myTask"] == "false" }
    }

    /**
     * One screen covers three scan outcomes in turn: an empty result, a lookup the server rejects,
     * and a lookup that opens the count screen.
     */
    @Test
    fun taskShowsItsAssetsAndInfoAndAScanOpensTheCountOrExplainsTheFailure() {
        val details = task()
        AssetFlow.waitText(details, "ZC-002")
        eventually { assertEquals("t1", server.calls(assets).last().query["taskId"]) }
        eventually { assertTrue(AssetFlow.texts(details).containsAll(listOf("未盘点", "已盘点", "PD-1", "全部资产"))) }

        // Simulates the scanner: drains pending work, taps the "扫码盘点" button found by its text,
        // takes the intent started for a result, and hands back RESULT_OK with the text in the
        // SCAN_RESULT extra.
        val scanned = { text: String ->
            AssetFlow.drain(details)
            tap(AssetFlow.find(details.window.decorView, "扫码盘点")!!)
            val request = TestSupport.nextStartedForResult(details)
            AssetFlow.drain(details)
            shadowOf(details).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
        }
        // An empty scan shows "未识别到内容". Its dialog must be confirmed before the next tap can reach
        // the scan button.
        scanned("")
        AssetFlow.waitText(details, "未识别到内容")
        answer(details, "confirm")
        // A 500 with a message makes the screen show that server message word for word.
        server.on(scan) { server.fail(500, "该资产不在本次盘点任务中") }
        scanned("ZC-009")
        AssetFlow.waitText(details, "该资产不在本次盘点任务中")
        answer(details, "confirm")
        // Echoes the scanned scanMsg back as the asset code, so the returned asset always matches
        // what was scanned.
        server.on(scan) { c -> server.ok(asset("a1", c.param("scanMsg")!!, "抽油机")) }
        val upload = AssetFlow.started(details) { scanned("ZC-001") }
        assertEquals(InventoryUploadActivity::class.java.name, upload.component?.className)
        // The lookup carries both the task id from the opened task and the raw scanned text.
        eventually { assertEquals(listOf("t1", "ZC-001"), server.received(scan).last().let { listOf(it["taskId"], it["scanMsg"]) }) }
    }

    /**
     * Uploading with no quantity only toasts "请输入数量". After quantity 3 and unit item_2 (sent as
     * "套"), the update goes out with "[]" as its picture list because none was added.
     */
    @Test
    fun countNeedsAQuantityAndIsSentWithItsUnitAndPictures() {
        val details = task()
        AssetFlow.waitText(details, "ZC-001")
        val upload = AssetFlow.open(details) { AssetFlow.rowChild(it, "ZC-001", R.id.tvInventory) }
        tap(upload, R.id.tvUpload)
        eventually { assertEquals("请输入数量", TestSupport.latestToast()) }
        AssetFlow.type(upload, R.id.etInventoryNumAfter, "3")
        tap(upload, R.id.tvInventoryNumberUnit)
        answer(upload, "item_2")
        // Counts asset-list requests before the upload, so the final wait can prove the list
        // reloads after a successful count.
        val before = server.calls(assets).size
        tap(upload, R.id.tvUpload)
        answer(upload, "confirm")
        AssetFlow.waitToast("资产盘点成功")
        assertTrue(upload.isFinishing)
        // single() also proves the empty-quantity tap sent no update.
        val sent = eventually { server.received("supplies/inventoryTaskAssetsDetail/updateInventoryTaskAssetsDetail").single() }
        assertEquals(listOf("a1", "3", "套", "[]"), listOf(sent["id"], sent["inventoryNumAfter"], sent["inventoryNumberUnit"], sent["inventoryImageUrl"]))
        AssetFlow.waitFor { server.calls(assets).size > before }
    }

    /**
     * Attaching goes through the file list's footer, which starts a picker; its result is a file
     * Uri, and that file's name must appear in the inventoryImageUrl that is sent.
     */
    @Test
    fun anAttachedFileIsUploadedWithTheCount() {
        val details = task()
        AssetFlow.waitText(details, "ZC-001")
        val upload = AssetFlow.open(details) { AssetFlow.rowChild(it, "ZC-001", R.id.tvInventory) }
        AssetFlow.type(upload, R.id.etInventoryNumAfter, "3")
        tap(AssetFlow.footer(upload, R.id.uploadFileRV))
        shadowOf(upload).receiveResult(TestSupport.nextStartedForResult(upload).intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(AssetFlow.file("count.pdf"))))
        tap(upload, R.id.tvUpload)
        answer(upload, "confirm")
        AssetFlow.waitToast("资产盘点成功")
        val sent = eventually { server.received("supplies/inventoryTaskAssetsDetail/updateInventoryTaskAssetsDetail").single() }
        // The actual value is the assertion message, so a failure prints what was sent.
        assertTrue(sent["inventoryImageUrl"].toString(), sent["inventoryImageUrl"].toString().contains("count.pdf"))
    }

    /**
     * "View details" on the counted asset opens AssetInventoryDetailsActivity, which shows a2's
     * name, quantity "2", unit "台" and its status text.
     */
    @Test
    fun countResultShowsQuantityUnitAndStatus() {
        val details = task()
        AssetFlow.waitText(details, "ZC-002")
        val view = AssetFlow.open(details) { AssetFlow.rowChild(it, "ZC-002", R.id.tvInventoryDetails) }
        assertEquals(AssetInventoryDetailsActivity::class.java, view.javaClass)
        eventually { assertEquals(listOf("变压器", "2", "台", "已盘点"), listOf(R.id.tvAssetName, R.id.tvInventoryNumAfter, R.id.tvInventoryNumberUnit, R.id.tvInventoryStatus)
            .map { view.findViewById<TextView>(it).text.toString() }) }
    }
}
