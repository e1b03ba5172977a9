/*
 * Drives the maintenance screens through the stubbed backend: the pending-task list opened from
 * the home tile, the report form it leads to, and the records list and its detail screen reached
 * from the Mine tab. setUp answers the shared query path with two tasks built by task. Each test
 * keeps that answer or replaces it before opening a screen, then taps through and checks both the
 * shown texts and the requests the backend recorded. Checks that follow an asynchronous load are
 * wrapped in eventually or waitFor, and a request count read before an action lets a later
 * increase prove that a refresh happened.
 */
package com.dordalin.module_asset

import android.view.View
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_asset.AssetFlow.answer
import com.dordalin.module_asset.AssetFlow.tap
import com.dordalin.module_asset.activity.MaintainDetailsActivity
import com.dordalin.module_asset.activity.MaintainEditActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.BackendStandIn

/** Maintenance: the pending tasks, reporting a job, the records and a record's detail with delete. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AssetMaintainTest {

    private lateinit var server: BackendStandIn
    /**
     * One path serves both the pending list and the records list; the tests tell them apart by the
     * queryStatus sent, dby for pending and 1 for records.
     */
    private val query = "supplies/heftyasset/task/maintenance/querymaintain"
    /**
     * Builds one task with the fixed asset a1 and a fixed content; the extra pairs are added last
     * with +, so they replace any default of the same key, as maiStatus and roleType do for BY-2.
     */
    private fun task(id: String, name: String, canDoit: String, vararg more: Pair<String, Any?>) = mapOf(
        "id" to id, "maintainId" to id, "assetsId" to "a1", "assetsName" to name, "assetsCode" to "ZC-001", "content" to "更换机油",
        "maiStatus" to 0, "mainDay" to 5, "roleType" to "0", "canDoit" to canDoit, "assetsStatus" to "1", "type" to 1,
        "pictureIds" to emptyList<Any>(), "videoIds" to emptyList<Any>(), "otherIds" to emptyList<Any>()) + more

    @Before
    fun setUp() {
        server = TestSupport.backend()
        // BY-1 has canDoit 0 and BY-2 has canDoit 1; BY-2 is also the overdue task counted by
        // distance, with mainNumber 120.
        server.give(query, listOf(task("BY-1", "抽油机", "0"), task("BY-2", "变压器", "1", "maiStatus" to 2, "roleType" to "1", "roleNumberType" to "0", "mainNumber" to 120)))
    }

    @Test
    fun pendingTasksShowTheirDueAndOnlyOpenWhenTheyCanBeDone() {
        val list = AssetFlow.tile("资产保养")
        AssetFlow.waitText(list, "BY-2")
        // The pending list must ask for user 42's tasks with queryStatus dby, read from the last
        // recorded call.
        eventually { assertEquals(listOf("42", "dby"), server.calls(query).last().query.let { listOf(it["liableUserId"], it["queryStatus"]) }) }
        // BY-1 shows its mainDay 5 as a day count, and BY-2, with roleType 1 and maiStatus 2,
        // shows its mainNumber 120 as an overdue distance.
        eventually { assertTrue(AssetFlow.texts(list).containsAll(listOf("5.0天后保养", "已延期120.0km"))) }
        AssetFlow.drain(list)
        // Tapping BY-2's row must start nothing within 300; the drain just before keeps an earlier
        // start from being counted.
        AssetFlow.row(list, "BY-2")
        assertEquals(null, TestSupport.nextStarted(list, 300))
        // BY-1 opens the form from its deal button, checked by the class name of the started
        // intent.
        val edit = AssetFlow.started(list) { AssetFlow.rowChild(it, "BY-1", R.id.tvDealMaintain) }
        assertEquals(MaintainEditActivity::class.java.name, edit.component?.className)
    }

    @Test
    fun pendingTasksSearchByTheTypedKeyword() {
        val list = AssetFlow.tile("资产保养")
        AssetFlow.waitText(list, "BY-1")
        AssetFlow.type(list, R.id.etSearchKeyword, "抽油")
        // The typed keyword is sent with the status still dby, so a search stays within the
        // pending tasks.
        AssetFlow.waitFor { server.calls(query).last().query.let { it["keyWords"] == "抽油" && it["queryStatus"] == "dby" } }
    }

    @Test
    fun reportingAJobChecksEveryFieldUploadsTheMediaAndRefreshesTheTasks() {
        val list = AssetFlow.tile("资产保养")
        AssetFlow.waitText(list, "BY-1")
        val edit = AssetFlow.open(list) { AssetFlow.row(it, "BY-1") }
        // The form is prefilled with the task's content before any field is touched.
        eventually { assertEquals("更换机油", edit.findViewById<TextView>(R.id.etMaintenanceContent).text.toString()) }
        // Each submit taps the report button and returns the newest toast, so each assertion below
        // names the first field still missing: start date, end date, running time, name, picture
        // and then video.
        val submit = { tap(edit, R.id.tvMaintenanceOverhaul); TestSupport.latestToast() }
        assertEquals("请选择开始日期", submit())
        tap(edit, R.id.tvStartDate)
        // Turning the year back by one puts the start a year before the end date, which the next
        // picker leaves at its default.
        AssetFlow.turnPicker("year", -1)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        assertEquals("请选择结束日期", submit())
        tap(edit, R.id.tvEndDate)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        // The total is the span in hours: 365 days times 24 gives 8760, and 366 gives 8784 when
        // the span holds a leap day.
        eventually { assertTrue(edit.findViewById<TextView>(R.id.tvSumTime).text.toString().matches(Regex("87(60|84)\\.0小时"))) }
        assertEquals("请输入运行时长", submit())
        AssetFlow.type(edit, R.id.etWorkingTime, "6")
        assertEquals("请输入您的名字", submit())
        AssetFlow.type(edit, R.id.etPersonName, "张三")
        assertEquals("请上传图片", submit())
        tap(AssetFlow.footer(edit, R.id.recyclerViewOne))
        AssetFlow.pickMedia(AssetFlow.file("by.jpg"))
        assertEquals("请上传视频", submit())
        tap(AssetFlow.footer(edit, R.id.recyclerViewTwo))
        AssetFlow.pickMedia(AssetFlow.file("by.mp4"))
        // Counting the list queries now lets the last wait prove that the task list was reloaded
        // after the report.
        val before = server.calls(query).size
        submit()
        AssetFlow.waitToast("上报保养成功")
        assertTrue(edit.isFinishing)
        // There are two uploads, one for the picture and one for the video.
        eventually { assertEquals(2, server.calls("resource/oss/uploadAll").size) }
        val sent = eventually { server.received("supplies/heftyasset/task/maintenance/updatemaintain").single() }
        assertEquals(listOf("BY-1", "a1", "6", "张三", "更换机油"), listOf(sent["maintainId"], sent["assetsId"], sent["workingTime"], sent["person"], sent["content"]))
        // The start time is sent with its seconds fixed at 00.
        assertTrue((sent["startTime"] as String).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00")))
        // Each media list carries exactly one entry, whose fileName is the picked file.
        assertEquals(listOf("by.jpg", "by.mp4"), listOf("pictureIds", "videoIds").map { ((sent[it] as List<*>).single() as Map<*, *>)["fileName"] })
        AssetFlow.waitFor { server.calls(query).size > before }
    }

    @Test
    fun aStartDateRejectedForNotPrecedingTheEndIsNotKept() {
        val list = AssetFlow.tile("资产保养")
        AssetFlow.waitText(list, "BY-1")
        val edit = AssetFlow.open(list) { AssetFlow.row(it, "BY-1") }
        // The end date is set first, then the start date is taken at the same default, so the
        // start does not come before the end and is refused with a toast.
        tap(edit, R.id.tvEndDate)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        tap(edit, R.id.tvStartDate)
        tap(AssetFlow.dialog().findViewWithTag<View>("submit"))
        eventually { assertEquals("开始时间不能大于结束时间", TestSupport.latestToast()) }
        // Submitting still asks for a start date, which proves the refused value was dropped
        // rather than kept.
        tap(edit, R.id.tvMaintenanceOverhaul)
        eventually { assertEquals("请选择开始日期", TestSupport.latestToast()) }
    }

    @Test
    fun recordsSearchByKeywordAndTheDetailDeletesARecord() {
        // Replaces setUp's answer with one finished record, maiStatus 3, that has no pictures or
        // videos.
        server.give(query, listOf(task("BY-9", "抽油机", "1", "maiStatus" to 3, "person" to "李四", "useTime" to "2", "remarks" to "")))
        val home = AssetFlow.home()
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.asset_mine_page
        val records = AssetFlow.open(home) { tap(it, R.id.tvMaintainRecord) }
        AssetFlow.waitText(records, "BY-9")
        AssetFlow.type(records, R.id.etSearchKeyword, "抽油")
        AssetFlow.waitFor { server.calls(query).last().query["keyWords"] == "抽油" }
        // The records list sends queryStatus 1 along with the keyword.
        eventually { assertEquals("1", server.calls(query).last().query["queryStatus"]) }
        val details = AssetFlow.open(records) { AssetFlow.row(it, "BY-9") }
        assertEquals(MaintainDetailsActivity::class.java, details.javaClass)
        // useTime 2 is shown as a number of hours.
        eventually { assertEquals(listOf("李四", "2小时", "更换机油"), listOf(R.id.tvPersonName, R.id.tvSumTime, R.id.tvMaintenanceContent).map { details.findViewById<TextView>(it).text.toString() }) }
        // Both file sections are hidden because the record's picture and video lists are empty.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.llFileOne, R.id.llFileTwo).map { details.findViewById<View>(it).visibility })
        tap(AssetFlow.find(details.window.decorView, "删除")!!)
        answer(details, "confirm")
        AssetFlow.waitToast("删除成功")
        assertTrue(details.isFinishing)
        // The delete request goes to a path with the record id appended.
        eventually { assertEquals(1, server.calls("heftyasset/task/maintenance/deletemaintain/BY-9").size) }
    }
}
