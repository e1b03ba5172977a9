/*
 * Checks a well's long-press menu in the monitoring tree against a stubbed backend, using
 * Robolectric. fromTree seeds the well data, opens the wells screen, expands the block and
 * long-presses the well. It then picks a menu entry and returns the activity that entry starts.
 * Each test then checks what the page shows and which requests reached the stub, including the
 * dataType, dataCodes and page parameters. Two tests also change the page's settings dialog and
 * check the requests that follow.
 */
package com.dordalin.module_monitor.wells

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.HistoryDataDetailsActivity
import com.dordalin.module_monitor.activity.RowActivity
import com.dordalin.module_monitor.widget.MonitorSettingsDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** A well's menu in the tree: its history chart, its data table and its well-bore data. */
@RunWith(RobolectricTestRunner::class)
class WellDataTest {

    /** Long-presses the well in the opened tree, picks [entry] and opens the page it starts. */
    private fun fromTree(server: BackendStandIn, entry: String, points: Int = 3): Activity {
        // The rows are seeded before the activity opens, so the first request already sees them:
        // points = 0 drives the empty-table test and 45 drives the paging test.
        WellData.give(server, points)
        val a = WellsFlow.open()
        MonitorFlow.tapText(a, "一号区块")
        var well: View? = null
        // The well row only appears after the block is expanded and its children load, so the
        // decor view is polled by text until it is found.
        waitFor { well = MonitorFlow.find(a.window.decorView, "A-1井"); well != null }
        // performLongClick returns true only if a listener handled it, so a missing menu fails
        // here rather than at the tap that follows.
        assertTrue(well!!.performLongClick())
        MonitorFlow.tapText(a, entry)
        return MonitorFlow.next(a)
    }

    /**
     * The chart WebView is taken as the first child of rlContainer, and the cast throws if another
     * view sits there.
     */
    private fun web(a: Activity) = a.findViewById<android.view.ViewGroup>(R.id.rlContainer).getChildAt(0) as WebView

    /**
     * single() throws unless exactly one settings dialog is attached, so each call expects the
     * previous dialog to be gone.
     */
    private fun settings(a: Activity): View {
        tap(a.findViewById(R.id.ivMoreOperation))
        return (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<MonitorSettingsDialogFragment>().single().requireView()
    }

    @Test
    fun theHistoryChartDrawsTheLastDayAndRedrawsWithNewSettings() {
        val server = WellsFlow.backend()
        val page = fromTree(server, "曲线查询")
        assertTrue(page is HistoryDataDetailsActivity)
        val web = web(page)
        assertEquals(HistoryDataDetailsActivity.HIGH_CHARTS_URL, shadowOf(web).lastLoadedUrl)
        // Robolectric does not load pages, so progress 100 is reported by hand; only after that is
        // the createChart script loaded.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        waitFor { shadowOf(web).lastLoadedUrl.startsWith("javascript:createChart") }
        eventually { assertTrue(WellsFlow.texts(page).contains("A-1井(井)")) }
        // The first request asks for dataType "1" and all six codes c1 to c6 at once.
        eventually { assertEquals(listOf("1", "c1,c2,c3,c4,c5,c6"), server.calls(WellData.HISTORY).single().let { listOf(it.param("dataType"), it.param("dataCodes")) }) }

        val dialog = settings(page)
        WellsFlow.tapTag(dialog.findViewById(R.id.dataCategoryFlowLayout), "小时数据")
        (1..6).forEach { WellsFlow.tapTag(dialog.findViewById(R.id.paramsFlowLayout), "参数$it") }
        tap(dialog.findViewById(R.id.tvConfirm))
        eventually { assertEquals("请选择数据参数", TestSupport.latestToast()) }
        WellsFlow.tapTag(dialog.findViewById(R.id.paramsFlowLayout), "参数7")
        tap(dialog.findViewById(R.id.tvConfirm))
        // The dialog stays open after the refused confirm, so the same view is reused to pick 参数7.
        waitFor { server.calls(WellData.HISTORY).size == 2 }
        // After switching to 小时数据 the request carries dataType "2" and only c7, since the other
        // six are unselected.
        eventually { assertEquals(listOf("2", "c7"), server.calls(WellData.HISTORY).last().let { listOf(it.param("dataType"), it.param("dataCodes")) }) }
        // The new choice is also saved through message/add under the key appHistory, and the last
        // such save must mention c7.
        val saved = server.received("monitor/platf/common/message/add").last { it["key"] == "appHistory" }
        assertTrue(saved["value"].toString().contains("c7"))
    }

    @Test
    fun aSavedChoiceOfATechsOnlyDataCategoryIsDrawn() {
        val server = WellsFlow.backend()
        WellData.give(server)
        // The code list offers one subsystem whose only category (dataTpye 1) holds a single code
        // c1; the field name is spelled as the page reads it.
        server.give(WellData.CODES, listOf(mapOf("subSystem" to "0711", "name" to "气举", "dataTpye" to 0, "codes" to listOf(
            mapOf("dataTpye" to 1, "codes" to listOf(mapOf("id" to "1", "code" to "c1", "name" to "参数1", "deviceType" to "d1")))))))
        // The handler answers only appHistory queries, with a saved choice of c1; it returns null
        // for other keys.
        server.on("monitor/platf/common/message/query") { c -> if (c.param("key") != "appHistory") null
            else server.ok(listOf(mapOf("key" to "appHistory", "value" to "[{\"subSystem\":\"0711\",\"dataTpye\":1,\"codes\":\"c1\",\"flagType\":\"4\"}]"))) }
        val a = WellsFlow.open()
        // Opening the history page directly skips the tree, so the saved choice alone decides the
        // codes requested.
        HistoryDataDetailsActivity.jump(a, -1, WellsFlow.well())
        val page = MonitorFlow.next(a)
        shadowOf(web(page)).webChromeClient.onProgressChanged(web(page), 100)
        eventually { assertEquals("c1", server.calls(WellData.HISTORY).single().param("dataCodes")) }
    }

    @Test
    fun theDataTableShowsTheChosenParametersRowByRow() {
        val server = WellsFlow.backend()
        val page = fromTree(server, "数据查询")
        assertTrue(page is RowActivity)
        // Three time rows match the default of three seeded points.
        waitFor { WellsFlow.textsOf(page.findViewById(R.id.timeRecycler)).size == 3 }
        eventually { assertTrue(WellsFlow.texts(page).contains("A-1井(井数据)")) }
        assertEquals(listOf("参数1(MPa)", "参数2", "参数3", "参数4", "参数5", "参数6"), WellsFlow.textsOf(page.findViewById(R.id.paramRecycler)))
        // The grid is filled row by row with six parameter columns: the first row is 0, 0 and four
        // "--", and the next row starts 1, 2.
        assertEquals(listOf("0", "0", "--", "--", "--", "--", "1", "2"), WellsFlow.textsOf(page.findViewById(R.id.dataRecycler)).take(8))
        // The page label is taken as the first short text containing a slash.
        eventually { assertEquals("1/3", WellsFlow.texts(page).first { it.contains("/") && it.length <= 5 }) }
    }

    @Test
    fun noRowsShowTheEmptyTable() {
        val server = WellsFlow.backend()
        val page = fromTree(server, "数据查询", points = 0)
        // With zero rows the empty layout is shown and the time-data block is hidden.
        waitFor { page.findViewById<View>(R.id.emptyLayout).isShown }
        assertEquals(View.GONE, page.findViewById<View>(R.id.llTimeData).visibility)
    }

    @Test
    fun theWellBoreDataShowsTheWellsFigures() {
        val server = WellsFlow.backend()
        // The well-bore page reads the well's figures from this path; the depth is served as a
        // number and shown as "2500.0".
        server.give("system/platf/basedata/well/w1", mapOf("wellType" to "1201", "hoseSize" to "73mm", "hoseSizeOut" to "139.7mm",
            "wellYalieLevel" to "35MPa", "oilHoseDepth" to 2500.0))
        val page = fromTree(server, "井筒数据")
        WellsFlow.shows(page, "73mm")
        // The title here uses full-width parentheses, unlike the chart and table titles.
        eventually { assertTrue(WellsFlow.texts(page).containsAll(listOf("A-1井（井筒数据）", "139.7mm", "35MPa", "2500.0"))) }
    }

    @Test
    fun newSettingsShowTheFirstPage() {
        val server = WellsFlow.backend()
        val page = fromTree(server, "数据查询", points = 45)
        val current = page.findViewById<android.widget.TextView>(R.id.tvCurrentPage)
        // With 45 points the label starts at "1/20".
        waitFor { current.text.toString() == "1/20" }
        tap(page.findViewById(R.id.tvNextPage))
        waitFor { WellsFlow.textsOf(page.findViewById(R.id.dataRecycler)).take(2) == listOf("20", "40") }
        tap(page.findViewById(R.id.tvNextPage))
        // After the two next-page taps the label reads "3/5".
        waitFor { current.text.toString() == "3/5" }
        val dialog = settings(page)
        WellsFlow.tapTag(dialog.findViewById(R.id.dataCategoryFlowLayout), "小时数据")
        tap(dialog.findViewById(R.id.tvConfirm))
        // Four requests come from the first load, the two page turns and the settings change.
        waitFor { server.calls(WellData.HISTORY).size == 4 }
        // The new category sends dataType "2", and the page goes back to "1".
        assertEquals(listOf("2", "1"), server.calls(WellData.HISTORY).last().let { listOf(it.param("dataType"), it.param("page")) })
        eventually { assertEquals("1/20", current.text.toString()) }
    }
}
