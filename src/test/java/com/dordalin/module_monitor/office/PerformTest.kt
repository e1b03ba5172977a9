package com.dordalin.module_monitor.office

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.GroupPerformEditActivity
import com.dordalin.module_monitor.activity.GroupRatingFragment
import com.dordalin.module_monitor.activity.PerformActivity
import com.dordalin.module_monitor.activity.RaterListFragment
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

    private fun openPerform(): PerformActivity {
        val server = MonitorFlow.backend()
        server.give("production/tip/getUserCount", mapOf("list" to listOf(mapOf("key" to "isHaveNeedReportProcess", "value" to 2))))
        server.give("perform/taskApplyDetail/performwaitinfo", listOf(mapOf("id" to "k1", "taskName" to "年度培训", "taskContent" to "组织三次培训",
            "taskProgress" to "40", "taskClass" to "0", "gressId" to "gr1", "groupBuzId" to "b1")))
        server.give("perform/taskUserRaters/taskUserRatersList", listOf(mapOf("id" to "r1", "groupTaskId" to "g1", "groupType" to "1", "taskId" to "k1",
            "groupTaskName" to "年度培训", "status" to "1", "ratersUserId" to "42", "groupTaskClass" to "0", "groupTaskUserName" to "李四")))
        val main = MonitorFlow.open()
        OfficeFlow.tapRow(OfficeFlow.mine(main), "绩效")
        return MonitorFlow.next(main) as PerformActivity
    }

    @Test
    fun aProgressReportIsUpdatedFromTheFirstTab() {
        val a = openPerform()
        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)!!
        MonitorFlow.waitFor { tabs.getTabAt(0)!!.badge?.isVisible == true }
        assertEquals(2, tabs.getTabAt(0)!!.badge!!.number)
        BackendStandIn.give("perform/taskApplyDetail/loadTaskProgress", mapOf("taskProgress" to "40"))
        var edit: View? = null
        MonitorFlow.waitFor { edit = a.window.decorView.findViewById(R.id.tvEdit); edit?.isShown == true }
        MonitorFlow.tap(edit!!)
        val form = MonitorFlow.next(a) as GroupPerformEditActivity
        MonitorFlow.waitFor { form.findViewById<EditText>(R.id.etProgress)!!.text.toString() == "40" }
        assertEquals("年度培训", form.findViewById<TextView>(R.id.tvTaskName)!!.text.toString())
        form.findViewById<EditText>(R.id.etProgress)!!.setText("120")
        MonitorFlow.tap(form.findViewById(R.id.tvConfirm)!!)
        assertEquals("进度不能超过100", TestSupport.latestToast())
        form.findViewById<EditText>(R.id.etProgress)!!.setText("60")
        MonitorFlow.tap(form.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(form)
        OfficeFlow.toastIs("更新进度成功")
        val sent = BackendStandIn.received("perform/taskApplyDetail/updateProgress").single()
        assertEquals(listOf("60", "gr1", "b1"), listOf("progress", "gressId", "groupBuzId").map { sent[it] })
    }

    @Test
    fun aGroupTaskIsRatedWithinEachScoresLimit() {
        val a = openPerform()
        MonitorFlow.tap(a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.view)
        val list = OfficeFlow.fragment<RaterListFragment>(a).requireView()
        MonitorFlow.waitFor { list.findViewById<View>(R.id.tvGo)?.isShown == true }
        MonitorFlow.tap(list.findViewById(R.id.tvGo))
        val detail = MonitorFlow.next(a) as androidx.fragment.app.FragmentActivity
        val rating = OfficeFlow.fragment<GroupRatingFragment>(detail).requireView()
        fun score(vararg s: String) = listOf(R.id.etRatersInitiative, R.id.etRatersOrientation, R.id.etRatersInfluence, R.id.etRatersHardiness,
            R.id.etRatersThinking).forEachIndexed { i, id -> rating.findViewById<EditText>(id).setText(s[i]) }
        score("35", "31", "8", "8", "8")
        MonitorFlow.tap(rating.findViewById(R.id.tvConfirm))
        assertEquals("及时或时效性不能大于30分", TestSupport.latestToast())
        score("35", "25", "8", "8", "8")
        assertEquals("总评分：84", rating.findViewById<TextView>(R.id.tvRatersScore).text.toString())
        rating.findViewById<EditText>(R.id.etRemark).setText("完成出色")
        MonitorFlow.tap(rating.findViewById(R.id.tvConfirm))
        OfficeFlow.answer(detail)
        OfficeFlow.toastIs("评分成功")
        assertTrue(detail.isFinishing)
        val sent = BackendStandIn.received("perform/taskUserRaters/taskUserRatersEditByOrder").single()
        assertEquals(listOf("g1", 35L, 25L, "84", "完成出色"), listOf("insOrderId", "ratersInitiative", "ratersOrientation", "ratersScore", "remark").map { sent[it] })
    }
}
