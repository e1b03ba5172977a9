/*
 * Covers the 匿名举报 screen reached from the mine menu. It uses the suggestion box's add and list
 * endpoints, and opinionType "1" marks an entry as a report. An ordinary user files a report
 * naming a person and sees it in his list. He can then delete it from its details. A user with
 * ReportActivity.PERMISSION_REPORT sees every report, but gets no delete button on another user's.
 */
package com.dordalin.module_monitor.chat

import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MyReportListFragment
import com.dordalin.module_monitor.activity.ReportActivity
import com.dordalin.module_monitor.activity.ReportListFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Anonymous reports (匿名举报): filing one, my reports, and the full list for those who handle them. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {

    private val add = "system/email/emailAdd"
    private val all = "system/email/emailAllList"

    @Test
    fun aReportNeedsADeptOrAPersonIsFiledListedAndDeletedByItsAuthor() {
        val server = MonitorFlow.backend()
        server.give("system/user/list2", listOf(mapOf("userId" to "8", "nickName" to "李四")))
        // Ids are "r0", "r1" and so on, so the first report's delete goes to system/email/r0.
        server.on(all) { BackendStandIn.ok(server.received(add).mapIndexed { i, e -> e + mapOf("id" to "r$i", "createTime" to "2026-12-01 10:00:00") }) }
        val a = ChatFlow.fromMine("匿名举报")
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        a.findViewById<EditText>(R.id.etContent).setText("私拉电线")
        tap(a.findViewById(R.id.btnAddReport))
        // A report needs either a department or a person; with neither, this toast appears.
        eventually { assertEquals("请选择部门或者选择相关人员", TestSupport.latestToast()) }

        // the picker opens once the people have come in
        waitFor { tap(a.findViewById(R.id.tvChooseUser)); MonitorFlow.find(a.window.decorView, "李四") != null }
        tapText(a, "李四")
        tap(a.findViewById(R.id.btnAddReport))
        ChatFlow.answer(a, "confirm")
        waitFor { TestSupport.latestToast() == "匿名举报成功" }
        val sent = eventually { server.received(add).single() }
        // With only a person chosen, deptId is empty. opinionType is "1", the person is user 8,
        // and opinionFile is the text "[]".
        assertEquals(listOf("", "私拉电线", "1", "8", "李四", "[]"),
            listOf("deptId", "emailText", "opinionType", "opinionUserId", "opinionUserName", "opinionFile").map { sent[it] })
        val list = ChatFlow.list<MyReportListFragment>(a)
        waitFor { ChatFlow.rows(list).contains("私拉电线") }
        // The list is fetched with opinionType "1".
        eventually { assertEquals("1", server.calls(all).last().query["opinionType"]) }

        tapText(a, "私拉电线")
        val d = MonitorFlow.next(a)
        tapText(d, "删除")
        ChatFlow.answer(d, "confirm")
        // Deleting sends a DELETE to the report's path, and the details screen then finishes.
        waitFor { server.calls("system/email/r0").any { it.method == "DELETE" } && d.isFinishing }
    }

    @Test
    fun aHandlerSeesEveryReportButDeletesOnlyHisOwn() {
        // The extra permission opens the full list for handlers.
        val server = MonitorFlow.backend(permissions = listOf("*:*:*", ReportActivity.PERMISSION_REPORT))
        server.give(all, listOf(mapOf("id" to "3", "deptName" to "采油一厂", "userId" to "7", "emailText" to "虚报产量", "createTime" to "2026-12-01 10:00:00")))
        val a = ChatFlow.fromMine("匿名举报")
        // The department is shown with a trailing "-", and the date with slashes.
        waitFor { ChatFlow.rows(ChatFlow.list<ReportListFragment>(a)).containsAll(listOf("采油一厂-", "虚报产量", "2026/12/01")) }
        tapText(a, "虚报产量")
        val d = MonitorFlow.next(a)
        eventually { assertEquals(listOf("举报详情", "采油一厂-", "2026/12/01", "虚报产量"), ChatFlow.texts(d).take(4)) }
        // The report's author is user 7, not the logged-in 42, so no 删除 appears.
        assertFalse(ChatFlow.texts(d).contains("删除"))
    }
}
