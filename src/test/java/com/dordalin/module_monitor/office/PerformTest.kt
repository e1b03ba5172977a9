/*
 * Tests the performance screen reached through the Mine tab's 绩效 row. openPerform serves the
 * report count for the first tab's badge, the progress list and the rater list, and lets a test
 * replace any answer before the screen opens. openRater goes on to the rating tab and opens task
 * g1. The tests cover updating group and personal progress and paging the progress list. They also
 * cover rating group and personal tasks within each field's limit, showing finished ratings, and
 * the department ranking with an added evaluation.
 */
package com.dordalin.module_monitor.office

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.GroupPerformEditActivity
import com.dordalin.module_monitor.activity.GroupRaterDoneFragment
import com.dordalin.module_monitor.activity.GroupRatingFragment
import com.dordalin.module_monitor.activity.PersonalRatingFragment
import com.dordalin.module_monitor.activity.PerformActivity
import com.dordalin.module_monitor.activity.PersonalPerformEditActivity
import com.dordalin.module_monitor.activity.PerformRankFragment
import com.dordalin.module_monitor.activity.PerformWaitInfoFragment
import com.dordalin.module_monitor.activity.RaterListFragment
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Performance from the Mine tab's "绩效": the progress reports to fill, the tasks waiting for my rating, and rating one. */
@RunWith(RobolectricTestRunner::class)
class PerformTest {

    /**
     * One rater row for group task g1 and rater 42. status picks how openRater opens it, and
     * taskClass gives the group form ("0") or the personal form ("1") in the tests below.
     */
    private fun rater(status: String, taskClass: String) = mapOf("id" to "r1", "groupTaskId" to "g1", "groupType" to "1", "taskId" to "k1",
        "groupTaskName" to "年度培训", "status" to status, "ratersUserId" to "42", "groupTaskClass" to taskClass, "groupTaskUserName" to "李四", "ratersScore" to "84.50")

    /**
     * more runs after the defaults are registered, so a give in it replaces a default answer for
     * the same path, as the paging test relies on.
     */
    private fun openPerform(rater: Map<String, Any?> = rater("1", "0"), more: (BackendStandIn) -> Unit = {}): PerformActivity {
        val server = MonitorFlow.backend()
        // The value 2 under isHaveNeedReportProcess is the number the first tab's badge shows.
        server.give("production/tip/getUserCount", mapOf("list" to listOf(mapOf("key" to "isHaveNeedReportProcess", "value" to 2))))
        // One group task at 40 whose gressId and groupBuzId come back in the update body.
        server.give("perform/taskApplyDetail/performwaitinfo", listOf(mapOf("id" to "k1", "taskName" to "年度培训", "taskContent" to "组织三次培训",
            "taskProgress" to "40", "taskClass" to "0", "gressId" to "gr1", "groupBuzId" to "b1")))
        server.give("perform/taskUserRaters/taskUserRatersList", listOf(rater))
        more(server)
        val main = MonitorFlow.open()
        OfficeFlow.tapRow(OfficeFlow.mine(main), "绩效")
        return MonitorFlow.next(main) as PerformActivity
    }

    @Test
    fun aProgressReportIsUpdatedFromTheFirstTab() {
        val a = openPerform()
        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)!!
        // Polls until the badge shows, since the count arrives asynchronously.
        MonitorFlow.waitFor { tabs.getTabAt(0)!!.badge?.isVisible == true }
        assertEquals(2, tabs.getTabAt(0)!!.badge!!.number)
        // The edit form's starting value, 40, comes from this answer, registered before the form
        // is opened.
        BackendStandIn.give("perform/taskApplyDetail/loadTaskProgress", mapOf("taskProgress" to "40"))
        var edit: View? = null
        // The edit button is searched from the decor view on each poll until it is shown.
        MonitorFlow.waitFor { edit = a.window.decorView.findViewById(R.id.tvEdit); edit?.isShown == true }
        MonitorFlow.tap(edit!!)
        val form = MonitorFlow.next(a) as GroupPerformEditActivity
        MonitorFlow.waitFor { form.findViewById<EditText>(R.id.etProgress)!!.text.toString() == "40" }
        assertEquals("年度培训", form.findViewById<TextView>(R.id.tvTaskName)!!.text.toString())
        form.findViewById<EditText>(R.id.etProgress)!!.setText("120")
        MonitorFlow.tap(form.findViewById(R.id.tvConfirm)!!)
        // 120 is refused with a toast before any dialog; 60 passes and still needs the dialog's
        // confirmation.
        eventually { assertEquals("进度不能超过100", TestSupport.latestToast()) }
        form.findViewById<EditText>(R.id.etProgress)!!.setText("60")
        MonitorFlow.tap(form.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(form)
        OfficeFlow.toastIs("更新进度成功")
        val sent = eventually { BackendStandIn.received("perform/taskApplyDetail/updateProgress").single() }
        // The update body carries the new progress with the task's gressId and groupBuzId.
        assertEquals(listOf("60", "gr1", "b1"), listOf("progress", "gressId", "groupBuzId").map { sent[it] })
    }

    @Test
    fun aLongProgressListLoadsItsNextPage() {
        // 25 tasks: the first load shows 20, and loading more asks for pageNum 2 and brings the
        // count to 25.
        val a = openPerform { it.give("perform/taskApplyDetail/performwaitinfo", (1..25).map { i -> mapOf("id" to "k$i", "taskName" to "任务$i", "taskClass" to "0") }) }
        val list = OfficeFlow.fragment<PerformWaitInfoFragment>(a).requireView().findViewById<EmptyLayout>(R.id.emptyLayout)
        MonitorFlow.waitFor { list.adapter!!.itemCount == 20 }
        // autoLoadMore is retried until it returns true.
        MonitorFlow.waitFor { list.pullToRefreshView.autoLoadMore() }
        MonitorFlow.waitFor { list.adapter!!.itemCount == 25 }
        assertEquals("2", BackendStandIn.calls("perform/taskApplyDetail/performwaitinfo").last().query["pageNum"])
    }

    /** The rating tab's list, where the row of task g1 is opened (its Handle button when it waits for my rating). */
    private fun openRater(rater: Map<String, Any?>, more: (BackendStandIn) -> Unit = {}): androidx.fragment.app.FragmentActivity {
        val a = openPerform(rater, more)
        MonitorFlow.tap(a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.view)
        val list = OfficeFlow.fragment<RaterListFragment>(a).requireView()
        // A rater with status "1" is opened through its tvGo button, and any other status by
        // tapping the row.
        if (rater["status"] == "1") {
            MonitorFlow.waitFor { list.findViewById<View>(R.id.tvGo)?.isShown == true }
            MonitorFlow.tap(list.findViewById(R.id.tvGo))
        } else OfficeFlow.tapRow(list, "年度培训")
        // Returns the detail activity the tap started, which hosts the rating or result fragment.
        return MonitorFlow.next(a) as androidx.fragment.app.FragmentActivity
    }

    @Test
    fun aPersonalProgressIsSteppedByFiveAndSaved() {
        // One personal task replaces the default list, and the progress answer gives the form 40.
        val a = openPerform { it.give("perform/taskApplyDetail/performwaitinfo", listOf(mapOf("id" to "k2", "taskName" to "个人学习", "taskContent" to "考取证书",
            "taskProgress" to "40", "taskClass" to "1", "gressId" to "gr2", "groupBuzId" to "b2"))); it.give("perform/taskApplyDetail/loadTaskProgress", mapOf("taskProgress" to "40")) }
        var edit: View? = null
        MonitorFlow.waitFor { edit = a.window.decorView.findViewById(R.id.tvEdit); edit?.isShown == true }
        MonitorFlow.tap(edit!!)
        val form = MonitorFlow.next(a) as PersonalPerformEditActivity
        val progress = form.findViewById<EditText>(R.id.etProgress)!!
        MonitorFlow.waitFor { progress.text.toString() == "40" }
        MonitorFlow.tap(form.findViewById(R.id.ivAdd)!!)
        MonitorFlow.tap(form.findViewById(R.id.ivAdd)!!)
        MonitorFlow.tap(form.findViewById(R.id.ivDec)!!)
        // Each tap on ivAdd or ivDec moves the value by 5, so 40 + 5 + 5 − 5 gives 45.
        eventually { assertEquals("45", progress.text.toString()) }
        MonitorFlow.tap(form.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(form)
        OfficeFlow.toastIs("更新进度成功")
        eventually { assertEquals(listOf("45", "gr2"), BackendStandIn.received("perform/taskApplyDetail/updateProgress").single().let { listOf(it["progress"], it["gressId"]) }) }
    }

    @Test
    fun aGroupTaskIsRatedWithinEachScoresLimit() {
        val detail = openRater(rater("1", "0"))
        val rating = OfficeFlow.fragment<GroupRatingFragment>(detail).requireView()
        // Fills the five score fields in order from the given strings.
        fun score(vararg s: String) = listOf(R.id.etRatersInitiative, R.id.etRatersOrientation, R.id.etRatersInfluence, R.id.etRatersHardiness,
            R.id.etRatersThinking).forEachIndexed { i, id -> rating.findViewById<EditText>(id).setText(s[i]) }
        score("35", "31", "8", "8", "8")
        MonitorFlow.tap(rating.findViewById(R.id.tvConfirm))
        // The second score, 31, is over its limit of 30, so nothing is saved.
        eventually { assertEquals("及时或时效性不能大于30分", TestSupport.latestToast()) }
        score("35", "25", "8", "8", "8")
        // The total follows the fields without confirming: 35 + 25 + 8 + 8 + 8 = 84.
        eventually { assertEquals("总评分：84", rating.findViewById<TextView>(R.id.tvRatersScore).text.toString()) }
        rating.findViewById<EditText>(R.id.etRemark).setText("完成出色")
        MonitorFlow.tap(rating.findViewById(R.id.tvConfirm))
        OfficeFlow.answer(detail)
        OfficeFlow.toastIs("评分成功")
        assertTrue(detail.isFinishing)
        val sent = eventually { BackendStandIn.received("perform/taskUserRaters/taskUserRatersEditByOrder").single() }
        // The body sends g1 as insOrderId; field scores arrive as numbers (Long) while the total
        // stays the string 84.
        assertEquals(listOf("g1", 35L, 25L, "84", "完成出色"), listOf("insOrderId", "ratersInitiative", "ratersOrientation", "ratersScore", "remark").map { sent[it] })
    }

    @Test
    fun aPersonalTaskIsRatedWithinItsLimits() {
        val detail = openRater(rater("1", "1"))
        val rating = OfficeFlow.fragment<PersonalRatingFragment>(detail).requireView()
        fun score(vararg s: String) = listOf(R.id.etRatersInitiative, R.id.etRatersOrientation, R.id.etRatersInfluence)
            .forEachIndexed { i, id -> rating.findViewById<EditText>(id).setText(s[i]) }
        score("71", "10", "5")
        MonitorFlow.tap(rating.findViewById(R.id.tvConfirm))
        // 71 is over the first field's limit of 70; 60, 15 and 8 pass.
        eventually { assertEquals("能力提升结果不能大于70分", TestSupport.latestToast()) }
        score("60", "15", "8")
        MonitorFlow.tap(rating.findViewById(R.id.tvConfirm))
        OfficeFlow.answer(detail)
        OfficeFlow.toastIs("评分成功")
        val sent = eventually { BackendStandIn.received("perform/taskUserRaters/taskUserRatersEditByOrder").single() }
        // Only the three fields of the personal form are sent, as numbers, with g1 as insOrderId.
        assertEquals(listOf("g1", 60L, 15L, 8L), listOf("insOrderId", "ratersInitiative", "ratersOrientation", "ratersInfluence").map { sent[it] })
    }

    @Test
    fun aRatedGroupTaskShowsItsRatersScores() {
        // A rater with status "2" opens the finished view, which loads every rater's scores for
        // the group task.
        val detail = openRater(rater("2", "0")) { it.give("perform/taskUserRaters/taskUserRatersAllListByGroupTaskId", listOf(mapOf("ratersUserName" to "王五",
            "ratersInitiative" to "36", "ratersOrientation" to "27", "ratersInfluence" to "9", "ratersHardiness" to "8", "ratersThinking" to "7",
            "ratersTime" to "2026-12-05 10:00", "flowWeight" to "0.5", "ratersScore" to "87.00", "ratersImprove" to "[\"沟通\"]"))) }
        val done = OfficeFlow.fragment<GroupRaterDoneFragment>(detail).requireView()
        // The ratersScore of 84.50 shows as 84.5, and 87.00 shows as 87.
        MonitorFlow.waitFor { TestSupport.visibleTexts(done).containsAll(listOf("总评分：84.5", "王五", "36", "27", "权重：0.5", "评分：87")) }
        // The raters' scores are requested once, with groupTaskId g1.
        eventually { assertEquals("g1", BackendStandIn.calls("perform/taskUserRaters/taskUserRatersAllListByGroupTaskId").single().query["groupTaskId"]) }
    }

    @Test
    fun theRankingListsTheFirstDeptsPeopleAndTakesAnEvaluation() {
        val server = MonitorFlow.backend(permissions = listOf("*:*:*", MonitorFlow.CHAT, "goupPerform:deptPerformance:kanban"))
        server.give("perform/deptPerformance/laodDeptPerform", listOf(mapOf("perDeptId" to "d1", "perDeptName" to "生产部", "bindUserName" to "王经理", "perResult" to "A")))
        server.give("perform/userPerformance/loadPerforUserList", listOf(mapOf("id" to "u1", "perUserName" to "李四", "totalResult" to "95", "perResult" to "优秀")))
        val main = MonitorFlow.open()
        OfficeFlow.tapRow(OfficeFlow.mine(main), "绩效")
        val a = MonitorFlow.next(main) as PerformActivity
        MonitorFlow.tap(a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.view)
        val rank = OfficeFlow.fragment<PerformRankFragment>(a).requireView()
        // The people of the first department are loaded with its perDeptId, and the first person
        // ranks 1.
        MonitorFlow.waitFor { TestSupport.visibleTexts(rank).containsAll(listOf("生产部", "负责人：王经理", "部门绩效：A", "1", "李四", "95", "优秀")) }
        eventually { assertEquals("d1", server.calls("perform/userPerformance/loadPerforUserList").single().query["perDeptId"]) }
        MonitorFlow.tap(rank.findViewById(R.id.tvAddEvaluation))
        // The evaluation dialog's input is found by its tag in the decor view.
        a.window.decorView.findViewWithTag<EditText>("input").setText("表现突出")
        OfficeFlow.answer(a)
        MonitorFlow.waitFor { TestSupport.visibleTexts(rank).contains("表现突出") }
        // The body carries the person's id with the text, and the list shows the new evaluation.
        eventually { assertEquals(mapOf("id" to "u1", "evaluation" to "表现突出"), server.received("perform/userPerformance/addEvaluation").single()) }
    }
}
