/*
 * Robolectric tests that open the score screen from the Mine tab of the main screen and check it
 * against scripted backend answers. openScore registers the examine-record and wait-me count
 * answers before anything opens, because the screen asks for them while it loads. The record list
 * answer depends on the request: with an examineCycle parameter it returns a current score,
 * without one it returns one unsigned record for last month. Each test then waits for the
 * ScoreFragment's views to fill. It follows one path (a count tile, the examine record list, or a
 * norm's details) and checks the started activity, its extras or the backend calls.
 */
package com.dordalin.module_monitor.office

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ExamineDetailsActivity
import com.dordalin.module_monitor.activity.ExamineListActivity
import com.dordalin.module_monitor.activity.ScoreActivity
import com.dordalin.module_monitor.activity.ScoreDetailsListActivity
import com.dordalin.module_monitor.fragment.ScoreFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn
import stubserver.BackendStandIn.ok
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** My score from the Mine tab: the dashboard's score and counts, a count's drill-down, the examine records and their details. */
@RunWith(RobolectricTestRunner::class)
class ScoreTest {
    private val records = "perform/examine/record/list"
    /**
     * The previous calendar month as yyyy-MM, taken from the clock when the test instance is
     * built; Calendar.add rolls the year, so a run in January gives December of the year before.
     */
    private val lastMonth = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time)

    /**
     * One examine record for user 42 in lastMonth, scored 92.5; unsigned leaves confirmUserId and
     * signAddress null, which is what makes the screen show the signature tip with 92.5.
     */
    private fun examine(id: String, signed: Boolean) = mapOf("userId" to "42", "examineId" to id, "examineCycle" to lastMonth,
        "examineScore" to 92.5, "status" to "1", "archiveStatus" to "1", "temporaryOrderNum" to 4, "importantWorkPercent" to 80,
        "confirmUserId" to if (signed) "42" else null, "signAddress" to if (signed) "http://x/s.png" else null)

    /**
     * Routes must be registered before MonitorFlow.open(), since the score screen requests them as
     * soon as it starts.
     */
    private fun openScore(): ScoreActivity {
        val server = MonitorFlow.backend()
        // this month's score for a cycle asked for, else the examine records
        server.on(records) { c -> ok(if (c.param("examineCycle") != null) listOf(mapOf("finalScore" to "88.5", "examineScore" to "90"))
            else listOf(examine("e1", false))) }
        // Every count is distinct, so any tile bound to the wrong field fails the list assertion
        // in the first test.
        server.give("production/instruction/public/countAllWaitMe", mapOf("todayWaitMe" to 3, "weekWaitMe" to 5, "monthWaitMe" to 9,
            "monthLate" to 1, "monthPlanTask" to 6, "monthRealTask" to 4))
        val main = MonitorFlow.open()
        // Taps the score entry of the Mine tab; MonitorFlow.next returns the activity that tap
        // started from main.
        MonitorFlow.tap(OfficeFlow.mine(main).findViewById(R.id.llScore))
        return MonitorFlow.next(main) as ScoreActivity
    }

    @Test
    fun theDashboardShowsMyScoreAndCountsAndATileOpensItsList() {
        val a = openScore()
        val score = OfficeFlow.fragment<ScoreFragment>(a).requireView()
        // Both conditions are awaited because the score and the counts come from separate
        // requests; 88.5 is the finalScore, not the examineScore of 90.
        MonitorFlow.waitFor { score.findViewById<TextView>(R.id.tvCurrentScore).text == "88.5" && score.findViewById<TextView>(R.id.tvWeekWaitMe).text == "5" }
        eventually { assertEquals(listOf("3", "9", "1", "6", "4"), listOf(R.id.tvTodayWaitMe, R.id.tvMonthWaitMe, R.id.tvMonthLate, R.id.tvMonthPlanTask,
            R.id.tvMonthRealTask).map { score.findViewById<TextView>(it).text.toString() }) }
        MonitorFlow.tap(score.findViewById(R.id.llWeekWaitMe))
        val next = TestSupport.nextStarted(a)!!
        assertEquals(ScoreDetailsListActivity::class.java.name, next.component!!.className)
        // Compares only the set of extra values, so the key names don't matter: the WEEK_WAIT_ME
        // constant and the week count 5.
        assertEquals(setOf<Any?>(ScoreFragment.WEEK_WAIT_ME, 5), next.extras!!.keySet().map { next.extras!!.get(it) }.toSet())
    }

    @Test
    fun anUnsignedLastMonthShowsTheTipAndTheRecordsOpenTheirDetails() {
        val a = openScore()
        val score = OfficeFlow.fragment<ScoreFragment>(a).requireView()
        MonitorFlow.waitFor { score.findViewById<View>(R.id.llSignatureTip).visibility == View.VISIBLE }
        // The tip embeds lastMonth and the 92.5 score of the unsigned record.
        eventually { assertEquals("你上个月($lastMonth)的绩效为92.5，尚未确认，请前往签字确认。", score.findViewById<TextView>(R.id.tvSignatureTip).text.toString()) }
        MonitorFlow.tap(score.findViewById(R.id.tvExamineRecord))
        val list = MonitorFlow.next(a) as ExamineListActivity
        val rows = list.findViewById<View>(R.id.emptyLayout)!!
        // The row shows the record's id, cycle and score, plus the 签名确认 action because the record
        // is unsigned.
        MonitorFlow.waitFor { OfficeFlow.rows(rows).containsAll(listOf("e1", lastMonth, "92.5", "签名确认")) }
        // Given before the row is tapped because the details screen requests this list as it
        // opens.
        BackendStandIn.give("perform/datasource/list2", emptyList<Any>())
        OfficeFlow.tapRow(rows, "e1")
        MonitorFlow.next(list) as ExamineDetailsActivity
        // The details screen must load its norms for the tapped record, so the call's examineId is
        // e1.
        MonitorFlow.waitFor { BackendStandIn.calls("perform/examine/norm/list").any { it.query["examineId"] == "e1" } }
    }

    @Test
    fun aNormsDetailsShowItsOwnStatus() {
        val a = openScore()
        BackendStandIn.give("perform/datasource/list2", emptyList<Any>())
        // Only the customerType group carries a norm; the other groups are empty lists.
        BackendStandIn.give("perform/examine/norm/list", mapOf("processType" to emptyList<Any>(), "studyType" to emptyList<Any>(), "financeType" to emptyList<Any>(),
            "customerType" to listOf(mapOf("id" to "t1", "examineId" to "e1", "normName3" to "巡检到位", "normId3" to "n1", "normGroup3" to "1", "score" to 8, "totalScore" to 10))))
        // Norm n1 has normGroup "1" and status "0"; the final assertion expects these shown as 高频
        // and 启用.
        BackendStandIn.give("perform/norm/conf/n1", mapOf("normCode" to "N-01", "normName" to "巡检到位", "normGroup" to "1", "status" to "0", "rules" to emptyList<Any>()))
        MonitorFlow.tap(OfficeFlow.fragment<ScoreFragment>(a).requireView().findViewById(R.id.tvExamineRecord))
        val list = MonitorFlow.next(a) as ExamineListActivity
        OfficeFlow.tapRow(list.findViewById(R.id.emptyLayout)!!, "e1")
        val details = MonitorFlow.next(list) as ExamineDetailsActivity
        OfficeFlow.tapRow(details.window.decorView, "巡检到位")
        MonitorFlow.waitFor { "N-01" in OfficeFlow.texts(details) }
        // Takes the last child of the decor view as the norm popup, since it is the view most
        // recently added on top.
        val popup = (details.window.decorView as ViewGroup).let { it.getChildAt(it.childCount - 1) }
        assertEquals(listOf("高频", "启用"), listOf(R.id.tvNormGroup, R.id.tvStatus).map { popup.findViewById<TextView>(it).text.toString() })
    }
}
