/*
 * Exercises the history tab of the light main screen: the codes and range its first queries send,
 * its table and paging, the settings dialog's checks and saving, and the chart screen it opens.
 * history gives n rows from LightFlow.rows, logs in, and waits until a query has gone out and the
 * tab shows either a "1/" page label or 暂无数据. Values saved in UserInfoStore before history shape
 * those first queries. reach turns a sent rangTime into how far back its start lies, so spans are
 * checked to within two minutes.
 */
package com.dordalin.module_light

import android.view.View
import android.widget.NumberPicker
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_light.LightFlow.tap
import com.dordalin.module_light.LightFlow.texts
import com.dordalin.module_light.LightFlow.waitFor
import com.dordalin.module_light.activity.ChartActivity
import com.dordalin.module_light.activity.LightMainActivity
import com.dordalin.module_light.fragment.HistoryDataFragment
import com.drarerix.lib_utils.util.TimeUtils
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import kotlin.math.abs

/** The history tab: its table and paging, the parameter settings dialog, the chart it opens. */
@RunWith(RobolectricTestRunner::class)
class HistoryDataTest {

    /**
     * The history table and the chart both load from this path.
     */
    private val query = "monitor/config/datasync/query"

    private fun history(server: BackendStandIn, rows: Int): Pair<LightMainActivity, View> {
        server.give(query, LightFlow.rows(rows))
        val a = LightFlow.open()
        val view = historyView(a)
        // Waiting for the page label or the no-data text means the first query's answer has been
        // drawn.
        waitFor { server.calls(query).isNotEmpty() && texts(view).any { it.startsWith("1/") || it == "暂无数据" } }
        return a to view
    }

    /** The history tab's view, once the pager has made it. */
    private fun historyView(a: LightMainActivity): View {
        var view: View? = null
        // The pager builds tab fragments later, inside the child managers of the main screen's
        // fragments, so this polls until one exists.
        waitFor { view = a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<HistoryDataFragment>().firstOrNull()?.view; view != null }
        return view!!
    }

    private fun column(view: View, id: Int) = texts(view.findViewById(id))

    /** Start of the "start - end" range a query sent, in ms before now. */
    private fun reach(call: Map<String, Any?>) =
        System.currentTimeMillis() - TimeUtils.string2Millis(call["rangTime"].toString().substringBefore(" - "))

    @Test
    fun theTableShowsTheChosenParametersAndPagesThroughTheRows() {
        val server = LightFlow.backend()
        val (a, view) = history(server, 25)
        val codes = eventually { server.received("monitor/data/query/datacodelist").first() }
        // The code list is asked for with the well's bid, sub-system 0716 and data type 0 when
        // nothing is stored.
        assertEquals(listOf("w1", "0716", "0"), listOf(codes["bid"], codes["systemType"], codes["dataType"]))
        val first = eventually { server.received(query).first() }
        // By default the first six of the seven codes are chosen. Device codes follow each code's
        // deviceType, and rows come newest-last with asc "0" and page 1 of 20.
        assertEquals(listOf("w1", "A1", "A-1井", "c1,c2,c3,c4,c5,c6", "d1,d2,d3,d4,d5,d6", "1", "20", "0"),
            listOf("bids", "wellCodes", "wellName", "dataCodes", "deviceCodes", "page", "limit", "asc").map { first[it] })
        // A unit is shown in brackets only when it is not empty, so only c1 has "(MPa)".
        assertEquals(listOf("参数1(MPa)", "参数2", "参数3", "参数4", "参数5", "参数6"), column(view, R.id.paramRecycler))
        assertEquals(TimeUtils.millis2String(LightFlow.T0), column(view, R.id.timeRecycler).first())
        // Values are laid out six per row. Row 1 (items 6 to 11) has c1 = 1 and c2 = 2, and "--"
        // for the codes that have no value.
        assertEquals(listOf("1", "2", "--", "--", "--", "--"), column(view, R.id.dataRecycler).subList(6, 12))
        // The label reads 1/25 when 25 rows are given. text gives null for a hidden view, so the
        // hidden previous-page button compares equal to null.
        eventually { assertEquals("1/25", LightFlow.text(a, R.id.tvCurrentPage)) }
        assertEquals(null, LightFlow.text(a, R.id.tvPrePage))

        tap(view.findViewById(R.id.tvNextPage))
        // Page 2 holds the last 5 rows and starts at row 20, so its first time is T0 plus 20
        // minutes.
        waitFor { column(view, R.id.timeRecycler).size == 5 }
        eventually { assertEquals("2", server.received(query).last()["page"]) }
        assertEquals(TimeUtils.millis2String(LightFlow.T0 + 20 * 60_000L), column(view, R.id.timeRecycler).first())
        eventually { assertEquals("2/25", LightFlow.text(a, R.id.tvCurrentPage)) }

        tap(view.findViewById(R.id.tvPrePage))
        waitFor { column(view, R.id.timeRecycler).size == 20 }
        eventually { assertEquals("1", server.received(query).last()["page"]) }
        assertEquals(null, LightFlow.text(a, R.id.tvPrePage))
    }

    @Test
    fun theStoredDataTypeAndCodesShapeTheFirstQueries() {
        val server = LightFlow.backend()
        // The stored codes end in a comma. The query drops it and derives the device codes d2 and
        // d7, and a stored type 3 gives a range reaching about 360 days back.
        UserInfoStore.saveCurrentDataType(3)
        UserInfoStore.saveCurrentChooseCode("c2,c7,")
        val (_, view) = history(server, 3)
        eventually { assertEquals("3", server.received("monitor/data/query/datacodelist").first()["dataType"]) }
        val sent = eventually { server.received(query).first() }
        assertEquals(listOf("3", "c2,c7", "d2,d7"), listOf(sent["dataType"], sent["dataCodes"], sent["deviceCodes"]))
        assertTrue(abs(reach(sent) - 360 * 24 * 3600_000L) < 120_000)
        assertEquals(listOf("参数2", "参数7"), column(view, R.id.paramRecycler))
    }

    private fun settings(a: LightMainActivity, view: View): View {
        // The dialog opens in the activity's window, so its decor view is what gets searched.
        tap(view.findViewById(R.id.tvParamsConfig))
        return a.window.decorView
    }

    /** A turn of the year wheel of the start or end picker, one year back. */
    private fun yearBack(dialog: View, picker: Int) {
        val year = dialog.findViewById<View>(picker).findViewWithTag<NumberPicker>("year")
        // Calls the shadow's change listener directly with the old and new year, so the dialog
        // hears the change as if the wheel had turned.
        shadowOf(year).onValueChangeListener.onValueChange(year, year.value, year.value - 1)
    }

    private fun confirmRefused(dialog: View, toast: String) {
        tap(dialog.findViewById(R.id.tvConfirm))
        eventually { assertEquals(toast, TestSupport.latestToast()) }
    }

    @Test
    fun settingsRefuseNoCodeSevenCodesAStartAfterTheEndAndSecondsOverEightHours() {
        val server = LightFlow.backend()
        val (a, view) = history(server, 3)
        val dialog = settings(a, view)
        val before = server.calls(query).size
        val codes = dialog.findViewById<View>(R.id.codeFlowLayout)
        (1..6).forEach { tap(codes, "参数$it") }
        confirmRefused(dialog, "请选择数据参数")
        (1..7).forEach { tap(codes, "参数$it") }
        confirmRefused(dialog, "最多选择六个参数")
        (3..7).forEach { tap(codes, "参数$it") }
        yearBack(dialog, R.id.rlEndTime)
        confirmRefused(dialog, "开始时间不能大于结束时间")
        // With second data chosen, moving the start back a year too fixes the order but spans far
        // more than eight hours.
        tap(dialog.findViewById(R.id.dataCategoryFlowLayout), "秒数据")
        yearBack(dialog, R.id.rlStartTime)
        confirmRefused(dialog, "秒数据查询不能超过八个小时")
        // None of the refused confirms queried or saved anything, so the stored codes stay "".
        eventually { assertEquals(before, server.calls(query).size) }
        assertEquals("", UserInfoStore.getCurrentChooseCode())
    }

    @Test
    fun confirmedSettingsAreSavedAndQueried() {
        val server = LightFlow.backend()
        val (a, view) = history(server, 3)
        val dialog = settings(a, view)
        val before = server.calls(query).size
        (3..6).forEach { tap(dialog.findViewById(R.id.codeFlowLayout), "参数$it") }
        tap(dialog.findViewById(R.id.dataCategoryFlowLayout), "小时数据")
        tap(dialog.findViewById(R.id.tvConfirm))
        waitFor { server.calls(query).size > before }
        assertEquals(2, UserInfoStore.getCurrentDataType())
        assertEquals("c1,c2,", UserInfoStore.getCurrentChooseCode())
        val sent = server.received(query).last()
        assertEquals(listOf("2", "c1,c2"), listOf(sent["dataType"], sent["dataCodes"]))
        assertTrue(abs(reach(sent) - 30 * 24 * 3600_000L) < 120_000)
        waitFor { column(view, R.id.paramRecycler) == listOf("参数1(MPa)", "参数2") }
        // After a confirm that is accepted, the dialog is gone from the window.
        assertEquals(null, dialog.findViewById<View>(R.id.tvConfirm))
    }

    @Test
    fun theChartShowsOneLinePerChosenParameterOverAllRows() {
        val server = LightFlow.backend()
        val (a, view) = history(server, 25)
        tap(view.findViewById(R.id.tvCreateChart))
        // The chart screen is only started by an intent, so it is launched here by hand.
        val next = TestSupport.nextStarted(a)!!
        assertEquals(ChartActivity::class.java.name, next.component?.className)
        val chart = TestSupport.launch(next).get()
        val line = chart.findViewById<LineChart>(R.id.lineChart)
        waitFor { line.data != null }
        val sent = server.received(query).last()
        // The chart loads every row in one page (limit 999999), oldest first (asc "1").
        assertEquals(listOf("w1", "c1,c2,c3,c4,c5,c6", "1", "999999", "1"),
            listOf("bids", "dataCodes", "page", "limit", "asc").map { sent[it] })
        assertEquals(listOf("参数1(MPa)", "参数2", "参数3", "参数4", "参数5", "参数6"), line.data.dataSets.map { it.label })
        assertEquals(25, line.data.dataSets[1].entryCount)
        // Row 3 gives c2 a value of 2 × 3 = 6, so the second line's fourth point is 6.
        assertEquals(6f, line.data.dataSets[1].entries[3].y)
        eventually { assertTrue(texts(chart.window.decorView).contains("A-1井")) }
    }

    @Test
    fun noRowsShowNoDataInTheTableAndOnTheChart() {
        val server = LightFlow.backend()
        val (a, view) = history(server, 0)
        eventually { assertTrue(texts(view).contains("暂无数据")) }
        // With no rows, the time column's container is hidden and only the no-data text shows.
        assertEquals(View.GONE, view.findViewById<View>(R.id.llTimeData).visibility)
        tap(view.findViewById(R.id.tvCreateChart))
        val chart = TestSupport.launch(TestSupport.nextStarted(a)!!).get()
        waitFor { TestSupport.latestToast() == "暂无数据" }
        assertEquals(null, chart.findViewById<LineChart>(R.id.lineChart).data)
    }

    @Test
    fun aFailedCodeListShowsTheErrorInsteadOfTheTable() {
        val server = LightFlow.backend()
        server.on("monitor/data/query/datacodelist") { BackendStandIn.fail(500, "参数查询失败") }
        val a = LightFlow.open()
        val view = historyView(a)
        waitFor { texts(view).contains("参数查询失败\n点击重试") }
        // The table query waits for the code list, so when that fails no query is sent at all.
        assertTrue(server.calls(query).isEmpty())
    }
}
