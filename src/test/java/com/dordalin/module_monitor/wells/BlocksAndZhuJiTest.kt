/*
 * Covers two parts of the monitor tab. The first is the block data monitor, opened from the more
 * menu. The second is the 注剂 comparison, opened from its icon. The block monitor shows a totals
 * line and a block list; tapping a block shows its wells beside a grid of live values fetched by
 * well code. The comparison takes the wells picked in ZhuJiWellChooseDialog, or every injection
 * well, and builds one chart per well, one after another. The tests use WellsFlow's tree and
 * answers and override single endpoints.
 */
package com.dordalin.module_monitor.wells

import android.webkit.WebView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.LanYanWellMonitorActivity
import com.dordalin.module_monitor.activity.ZhuJiDetailsActivity
import com.dordalin.module_monitor.widget.ZhuJiWellChooseDialog
import com.drarerix.lib_base.widget.TitleBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** The monitor tab's block data monitor and its injection (注剂) comparison. */
@RunWith(RobolectricTestRunner::class)
class BlocksAndZhuJiTest {

    @Test
    fun theBlockListCountsWellsAndABlockShowsItsWellsLiveData() {
        val server = WellsFlow.backend()
        // The five totals are rendered into one summary line in this fixed order.
        server.give("monitor/index/query/list", mapOf("totalWells" to 12, "onlineWells" to 9, "offlineWells" to 3, "stopWells" to 2, "warningWells" to 1))
        // The answer lists A2 first, yet the grid follows the well list's order, A-1 then A-2.
        server.give("monitor/index/query/curdata", listOf(mapOf("wellCode" to "A2", "f0202" to "3.1"), mapOf("wellCode" to "A1", "f0202" to "2.4", "f0004" to "35")))
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.ivMoreOperation))
        MonitorFlow.tapText(a, "数据监控")
        val blocks = MonitorFlow.next(a)
        WellsFlow.shows(blocks, "总井数：12， 总在线：9， 总离线：3， 总关井：2， 有报警：1")
        WellsFlow.shows(blocks, "一号区块")
        assertTrue(WellsFlow.texts(blocks).none { it == "一号站" || it == "A-1井" })

        MonitorFlow.tapText(blocks, "一号区块")
        WellsFlow.use<LanYanWellMonitorActivity>(blocks) { wells ->
            waitFor { WellsFlow.textsOf(wells.findViewById(R.id.dataRecycler)).size == 22 }
            eventually { assertTrue(WellsFlow.texts(wells).contains("一号区块")) }
            assertEquals(listOf("A-1井", "A-2井"), WellsFlow.textsOf(wells.findViewById(R.id.wellRecycler)))
            // A-1 gives 2.4 for f0202, "--" for a column it has no value for, and 35 for f0004.
            assertEquals(listOf("2.4", "--", "35"), WellsFlow.textsOf(wells.findViewById(R.id.dataRecycler)).take(3))
            assertEquals("3.1", WellsFlow.textsOf(wells.findViewById(R.id.dataRecycler))[11])
            eventually { assertEquals("b1", server.calls(WellsFlow.TREE).last().param("blockId")) }
            // The wells come from WellsFlow.TREE with blockId b1, and their codes are sent
            // comma-joined in list order.
            eventually { assertEquals("A1,A2", server.received("monitor/index/query/curdata").first()["wellCodes"]) }
        }
    }

    /** The well chooser that the injection page's 多选 opens, with no comparison data given yet. */
    private fun multiChooser(server: BackendStandIn): android.app.Activity {
        // The empty dataList leaves the charts with nothing to plot; prodType 1 shows 套管生产 here,
        // while prodType 0 shows 油管生产 in the last test.
        server.give("monitor/data/query/querydiffer", mapOf("dataList" to "[]", "prodType" to "1"))
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.ivZhuJi))
        MonitorFlow.tapText(a, "多选")
        return MonitorFlow.next(a)
    }

    @Test
    fun chosenWellsAreComparedOneChartEach() {
        val server = WellsFlow.backend()
        val choose = multiChooser(server)
        MonitorFlow.tapText(choose, "确定")
        // Confirming with no well chosen only shows a toast, and the chooser stays open.
        eventually { assertEquals("请选择井", TestSupport.latestToast()) }
        // The block is tapped first to expand its wells.
        MonitorFlow.tapText(choose, "一号区块")
        MonitorFlow.tapText(choose, "A-1井")
        MonitorFlow.tapText(choose, "A-2井")
        MonitorFlow.tapText(choose, "确定")
        val page = MonitorFlow.next(choose) as ZhuJiDetailsActivity
        // chooseList holds the chosen wells in the order w1, w2.
        assertEquals(listOf("w1", "w2"), page.chooseList.map { it.id })

        val charts = page.findViewById<android.view.ViewGroup>(R.id.llContainer)
        // Charts are built one at a time: only A-1's chart and its request exist until its WebView
        // reports the page finished.
        waitFor { charts.childCount == 1 }
        eventually { assertEquals("A1", server.calls("monitor/data/query/querydiffer").single().param("wellCode")) }
        val first = (charts.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as WebView
        shadowOf(first).webViewClient.onPageFinished(first, ZhuJiDetailsActivity.ZHUJI_HIGH_CHARTS_URL)
        // The loaded URL carries the chart's title, including the well name.
        assertTrue(shadowOf(first).lastLoadedUrl.contains("注剂压差曲线（A-1井）"))
        waitFor { charts.childCount == 2 }
        eventually { assertEquals("A2", server.calls("monitor/data/query/querydiffer").last().param("wellCode")) }
        // The title shows the count 2 of 2 once both charts are built.
        eventually { assertTrue(WellsFlow.texts(page).containsAll(listOf("曲线对比（2/2）", "套管生产"))) }
    }

    @Test
    fun theWellChooserStaysOpenWhenTheComparisonScreenIsRebuilt() {
        val server = WellsFlow.backend()
        val choose = multiChooser(server)
        MonitorFlow.tapText(choose, "一号区块")
        MonitorFlow.tapText(choose, "A-1井")
        MonitorFlow.tapText(choose, "确定")
        // Launching through TestSupport gives a controller, which recreate needs.
        val page = TestSupport.launch(TestSupport.nextStarted(choose))
        tap(page.get().findViewById<TitleBarView>(R.id.titleBar).titleTextView)
        fun chooser() = (page.get() as ZhuJiDetailsActivity).supportFragmentManager.fragments.filterIsInstance<ZhuJiWellChooseDialog>()
        waitFor { chooser().isNotEmpty() }
        // Recreating the screen must leave exactly one chooser fragment, with its dialog showing.
        page.recreate()
        waitFor { chooser().singleOrNull()?.dialog?.isShowing == true }
    }

    @Test
    fun allWellsNeedsAnInjectionWell() {
        val server = WellsFlow.backend()
        // With subSystem stripped from every node, no well counts as an injection well.
        server.give(WellsFlow.TREE, WellsFlow.tree.map { it - "subSystem" })
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.ivZhuJi))
        MonitorFlow.tapText(a, "全选")
        eventually { assertEquals("暂无小型化泡排的井供你选择", TestSupport.latestToast()) }
        // A toast is shown and no screen is started.
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun allWellsComparesEveryInjectionWell() {
        val server = WellsFlow.backend()
        server.give("monitor/data/query/querydiffer", mapOf("dataList" to "[]", "prodType" to "0"))
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.ivZhuJi))
        MonitorFlow.tapText(a, "全选")
        val page = MonitorFlow.next(a) as ZhuJiDetailsActivity
        // Only w1 has an injection sub-system, so it alone is compared.
        assertEquals(listOf("w1"), page.chooseList.map { it.id })
        WellsFlow.shows(page, "油管生产")
    }
}
