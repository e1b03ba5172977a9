/*
 * Follows a rated personal task from the performance screen's rating tab to the list of ratings
 * already given. The task list and the rating list are primed separately. The rating list is
 * fetched by the task's `groupTaskId`. The assertions check how raw backend values are formatted
 * in each row and that empty blocks are hidden.
 */
package com.dordalin.module_monitor.office

import androidx.recyclerview.widget.RecyclerView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.PerformActivity
import com.dordalin.module_monitor.activity.PersonalRaterDoneFragment
import com.dordalin.module_monitor.activity.RaterListFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** A rated personal task, opened from the performance screen's rating tab: the ratings already given, with their scores and remarks. */
@RunWith(RobolectricTestRunner::class)
class RatersDoneTest {

    @Test
    fun aRatedPersonalTaskListsItsRatersScoresAndComments() {
        val server = MonitorFlow.backend()
        // "90.50" is expected as "总评分：90.5", with the trailing zero dropped. The `groupTaskId`
        // "g2" is what the rating-list request must carry.
        server.give("perform/taskUserRaters/taskUserRatersList", listOf(mapOf("id" to "r2", "groupTaskId" to "g2", "groupType" to "1", "taskId" to "k2",
            "groupTaskName" to "个人学习", "status" to "2", "ratersUserId" to "42", "groupTaskClass" to "1", "groupTaskUserName" to "李四", "ratersScore" to "90.50")))
        // `rating` builds one rating. Its dimension scores and "0.50" weight are shared by both
        // rows, the latter showing as "权重：0.5". `ratersImprove` and `ratersGood` are JSON array
        // text.
        fun rating(name: String, score: String, improve: String?, remark: String?) = mapOf("ratersUserName" to name, "ratersInitiative" to "61",
            "ratersOrientation" to "18", "ratersInfluence" to "9", "ratersTime" to "2026-12-06 09:30", "flowWeight" to "0.50", "ratersScore" to score,
            "ratersImprove" to improve, "ratersGood" to "[\"认真\"]", "remark" to remark)
        // The second rating has a null improvement and remark, to check that those blocks are
        // hidden.
        server.give("perform/taskUserRaters/taskUserRatersAllListByGroupTaskId", listOf(rating("王五", "88.00", "[\"沟通\",\"时效\"]", "继续保持"),
            rating("赵六", "93.00", null, null)))
        val main = MonitorFlow.open()
        OfficeFlow.tapRow(OfficeFlow.mine(main), "绩效")
        val perform = MonitorFlow.next(main) as PerformActivity
        // Tab index 1 is the rating tab that hosts `RaterListFragment`.
        MonitorFlow.tap(perform.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.view)
        OfficeFlow.tapRow(OfficeFlow.fragment<RaterListFragment>(perform).requireView(), "个人学习")
        // Only `FragmentActivity` is needed, because the detail fragment is then found by its
        // type.
        val detail = MonitorFlow.next(perform) as androidx.fragment.app.FragmentActivity

        val done = OfficeFlow.fragment<PersonalRaterDoneFragment>(detail).requireView()
        MonitorFlow.waitFor { TestSupport.visibleTexts(done).containsAll(listOf("个人学习", "总评分：90.5", "王五")) }
        eventually { assertEquals("g2", BackendStandIn.calls("perform/taskUserRaters/taskUserRatersAllListByGroupTaskId").single().query["groupTaskId"]) }
        val rows = done.findViewById<RecyclerView>(R.id.recycler)
        // Returns null for a position that is not laid out, which is why row 1 is scrolled into
        // view before it is read.
        fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)?.itemView
        // Texts come in layout order. The improvement array is joined with "、", and "88.00" shows
        // as "评分：88".
        assertEquals(listOf("王五", "61", "2026-12-06 09:30", "18", "9", "权重：0.5", "评分：88", "沟通、时效", "认真", "继续保持"), TestSupport.visibleTexts(row(0)!!))
        // no improvements and no remark: their blocks are hidden
        MonitorFlow.waitFor { rows.scrollToPosition(1); row(1) != null }
        assertEquals(listOf("赵六", "61", "2026-12-06 09:30", "18", "9", "权重：0.5", "评分：93", "认真"), TestSupport.visibleTexts(row(1)!!))
    }
}
