package com.dordalin.module_monitor.wells

import android.app.Activity
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.BlocksDataActivity
import com.dordalin.module_monitor.activity.TongjiBlockChartActivity
import com.dordalin.module_monitor.activity.TongjiPlatformActivity
import com.dordalin.module_monitor.bean.SubSystemBean
import com.dordalin.module_monitor.fragment.BlocksParamFragment
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_base.widget.TitleBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** Block statistics: the block list by data type, a block's chart, its stations' charts and a sub-system's block parameters. */
@RunWith(RobolectricTestRunner::class)
class BlockStatsTest {
    private val conf = "system/platf/basedata/chartsconf/list"
    private val count = "monitor/index/query/countblockdata"
    private val chart = "monitor/index/query/indexcountchart"

    /**
     * Codes f008A and f008C are paired by position with the two names in dataNames.
     */
    private fun bean() = mapOf("systemName" to "气举", "subSystem" to "0711", "dataCodes" to "f008A,f008C",
        "dataNames" to "产气量,产水量", "colorCodes" to "", "systemType" to "1")

    /** A stand-in that answers the block statistics with one block, b1. */
    private fun backend(): BackendStandIn = WellsFlow.backend().also {
        it.give(conf, listOf(bean()))
        it.give(count, BackendStandIn.gson.toJson(listOf(mapOf("blockId" to "b1", "blockName" to "一号区块", "f008A" to "120.50", "f008C" to "3"))))
    }

    /** The block list, started by its own jump from the logged-in main screen. */
    private fun blocks(): Activity {
        val a = WellsFlow.open()
        BlocksDataActivity.jump(a)
        return MonitorFlow.next(a)
    }

    /**
     * Tapping this title opens the data-type chooser on the block list and the station charts on
     * the chart screen.
     */
    private fun title(a: Activity) = a.findViewById<TitleBarView>(R.id.titleBar).titleTextView!!

    /** The chart screen the block list opens for 一号区块, launched. */
    private fun chartOf(page: Activity): TongjiBlockChartActivity {
        WellsFlow.shows(page, "一号区块")
        MonitorFlow.tapText(page, "一号区块")
        return MonitorFlow.next(page) as TongjiBlockChartActivity
    }

    @Test
    fun blocksShowTheirTotalsAndReloadForTheChosenDataType() {
        val server = backend()
        val page = blocks()
        WellsFlow.shows(page, "一号区块")
        // "120.50" is shown as 120.5 m³ and "3" as 3 m³: the trailing zero is dropped and the unit
        // added.
        eventually { assertTrue(WellsFlow.texts(page).containsAll(listOf("120.5 m³", "3 m³"))) }
        eventually { assertEquals("MONITOR-INDEX-BLOCK-CONFIG", server.calls(conf).single().param("code")) }
        eventually { assertEquals("1", server.calls(count).single().param("dateType")) }

        tap(title(page))
        MonitorFlow.tapText(page, "井况数据-月区块数据")
        waitFor { server.calls(count).size == 2 }
        // The first load uses dateType 1; choosing the monthly option reloads with dateType 2 and
        // renames the title.
        eventually { assertEquals("2", server.calls(count).last().param("dateType")) }
        WellsFlow.shows(page, "统计(井况数据-月区块数据)")

        val chart = chartOf(page)
        // The chart title joins the block name with the chosen type, so the monthly choice carries
        // over into the chart screen.
        eventually { assertEquals("统计(一号区块-井况数据-区块月瞬时曲线)", title(chart).text.toString()) }
    }

    @Test
    fun aBlocksChartDrawsItsProductionCurves() {
        val server = backend()
        server.give(chart, BackendStandIn.gson.toJson(listOf(
            mapOf("dataTime" to WellData.T0, "talf008A" to 100, "talf008C" to 5),
            mapOf("dataTime" to WellData.T0 + 3_600_000L, "talf008A" to 110, "talf008C" to 6))))
        val page = chartOf(blocks())
        val web = page.findViewById<RelativeLayout>(R.id.rlContainer).getChildAt(0) as WebView
        assertEquals(TongjiBlockChartActivity.HIGH_CHARTS_URL, shadowOf(web).lastLoadedUrl)
        // The WebView is the first child of rlContainer; calling its client's onPageFinished
        // stands in for the page load, after which the screen fetches the curve data and evaluates
        // JavaScript.
        shadowOf(web).webViewClient.onPageFinished(web, TongjiBlockChartActivity.HIGH_CHARTS_URL)
        waitFor { shadowOf(web).lastEvaluatedJavascript != null }
        val call = eventually { server.calls(chart).single() }
        assertEquals(listOf("b1", "1"), listOf(call.param("blockId"), call.param("dateType")))
        val js = shadowOf(web).lastEvaluatedJavascript
        assertTrue(js.startsWith("createChart("))
        // The script calls createChart and names a series for each of the two codes.
        assertTrue(js.contains("区块瞬时产气") && js.contains("区块瞬时产水"))
    }

    @Test
    fun aBlocksStationsGetAChartEach() {
        val server = backend()
        server.give("system/platf/basedata/station/stationListByBlockId",
            listOf(mapOf("blockId" to "b1", "wellId" to "s1", "name" to "一号站", "id" to "p1")))
        // The sync config is answered with an empty list, given as the string "[]".
        server.give("monitor/datasync/config/query", "[]")
        val chart = chartOf(blocks())
        tap(title(chart))
        val page = MonitorFlow.next(chart) as TongjiPlatformActivity
        val charts = page.findViewById<LinearLayout>(R.id.llContainer)
        // One chart is built per station, so a single station gives one child.
        waitFor { charts.childCount == 1 }
        eventually { assertEquals("b1", server.calls("system/platf/basedata/station/stationListByBlockId").single().param("blockId")) }
        // The station's wellId, s1, is what is sent as bids.
        eventually { assertEquals("s1", server.calls("monitor/datasync/config/query").single().param("bids")) }
        // The title carries the block name and the page count, 1 of 1.
        eventually { assertEquals("一号区块-平台曲线(1/1)", title(page).text.toString()) }
        assertTrue(WellsFlow.textsOf(charts).contains("井数据"))
    }

    @Test
    fun aSubSystemsBlocksShowTheirParameters() {
        val server = backend()
        val a = WellsFlow.open()
        // The positional arguments mirror the config in bean().
        val sub = SubSystemBean("气举", "0711", "f008A,f008C", "产气量,产水量", systemType = "1")
        CommonActivity.startNewFragment(a, BlocksParamFragment::class.java, BlocksParamFragment.newInstance(sub).arguments)
        val page = MonitorFlow.next(a)
        WellsFlow.shows(page, "一号区块")
        eventually { assertTrue(WellsFlow.texts(page).containsAll(listOf("120.5 m³", "3 m³"))) }
        // The systemType parameter carries the sub-system code 0711, not the bean's systemType
        // "1".
        eventually { assertEquals("0711", server.calls(count).single().param("systemType")) }
    }
}
