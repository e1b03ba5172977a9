/*
 * Exercises the 意见箱 screen reached from the mine menu. In the first test, emailAllList answers
 * with every body the server received on emailAdd, each given its index as id, so the list shows
 * exactly what was submitted. The second test feeds one suggestion. Its likes list echoes the like
 * requests received so far, and adding a comment echoes the body with an id, so the details
 * screen's count and comments follow the taps.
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
import com.dordalin.module_monitor.activity.EmailDetailsActivity
import com.dordalin.module_monitor.activity.EmailListFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The suggestion box (意见箱): submitting anonymously and reading, commenting on and liking a suggestion. */
@RunWith(RobolectricTestRunner::class)
class EmailTest {

    /**
     * ReportTest uses these same two endpoints.
     */
    private val add = "system/email/emailAdd"
    private val all = "system/email/emailAllList"

    @Test
    fun aSuggestionNeedsADeptAndIsSubmittedThenListed() {
        val server = MonitorFlow.backend()
        server.give("system/dept/getAllCompanyInfo", listOf(mapOf("deptId" to "103", "deptName" to "采油一厂")))
        // Ids are the indexes "0", "1" and so on, in the order the submissions arrived.
        server.on(all) { BackendStandIn.ok(server.received(add).mapIndexed { i, e -> e + mapOf("id" to "$i", "createTime" to "2026-12-01 10:00:00") }) }
        val a = ChatFlow.fromMine("意见箱")
        // Tab 1 holds the submit form.
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        a.findViewById<EditText>(R.id.etContent).setText("食堂加个菜")
        tap(a.findViewById(R.id.btnAddEmail))
        // Without a department, submitting stops at this toast.
        eventually { assertEquals("请选择部门", TestSupport.latestToast()) }

        // the picker opens once the departments have come in
        waitFor { tap(a.findViewById(R.id.tvChooseDept)); MonitorFlow.find(a.window.decorView, "采油一厂") != null }
        tapText(a, "采油一厂")
        tap(a.findViewById(R.id.btnAddEmail))
        ChatFlow.answer(a, "confirm")
        waitFor { TestSupport.latestToast() == "匿名提交成功" }
        val sent = eventually { server.received(add).single() }
        // The sent body carries the chosen department, the logged-in user 42 with his nick name,
        // and the typed text.
        assertEquals(listOf("103", "采油一厂", "42", "张三", "食堂加个菜"), listOf("deptId", "deptName", "userId", "userName", "emailText").map { sent[it] })
        val list = ChatFlow.list<EmailListFragment>(a)
        waitFor { ChatFlow.rows(list).containsAll(listOf("采油一厂", "食堂加个菜")) }
        // After a successful submit, the pager is back on tab 0, the list.
        assertEquals(0, a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun aSuggestionIsReadCommentedAndLiked() {
        val server = MonitorFlow.backend()
        server.give(all, listOf(mapOf("id" to "9", "deptName" to "生产部", "userId" to "7", "emailText" to "路灯坏了", "createTime" to "2026-12-01 10:00:00")))
        val likes = "system/emailOpinionLikes/emailOpinionLikesAllList"
        // The like count equals the number of like requests received, so one tap turns 关注0 into
        // 关注1.
        server.on(likes) { BackendStandIn.ok(server.received("system/emailOpinionLikes/emailOpinionLikesAdd")) }
        // A comment add answers with its own body plus id "c1", which is how the new comment can
        // be shown.
        server.on("system/emailOpinionComments/emailOpinionCommentsAdd") { c -> BackendStandIn.ok(c.body + ("id" to "c1")) }
        val a = ChatFlow.fromMine("意见箱")
        waitFor { ChatFlow.rows(ChatFlow.list<EmailListFragment>(a)).contains("路灯坏了") }
        tapText(a, "路灯坏了")
        val d = MonitorFlow.next(a) as EmailDetailsActivity
        waitFor { ChatFlow.texts(d).containsAll(listOf("生产部", "路灯坏了", "关注0")) }
        // Opening the details requests its comments once, with opinionId "9".
        eventually { assertEquals("9", server.calls("system/emailOpinionComments/emailOpinionCommentsList").single().query["opinionId"]) }

        d.findViewById<EditText>(R.id.etComment).setText("已报修")
        tap(d.findViewById(R.id.tvSendComment))
        waitFor { TestSupport.latestToast() == "评论成功" && ChatFlow.texts(d).contains("已报修") }
        tap(d.findViewById(R.id.llLike))
        waitFor { ChatFlow.texts(d).contains("关注1") }
        eventually { assertEquals("9", server.received("system/emailOpinionLikes/emailOpinionLikesAdd").single()["opinionId"]) }
        // Liking is also followed by a request to the suggestion's own path, system/email/9.
        eventually { assertTrue(server.calls("system/email/9").isNotEmpty()) }
    }
}
