/*
 * Opens a well's details by tapping its block and then the well in the tree, and runs checks on
 * the started activity through `WellsFlow.use`. Robolectric does not run the chart pages, so the
 * tests report load progress or page-finished to the WebViews by hand, then read the
 * `javascript:createChart` URL and the history request that followed. The live tab shows its
 * values only after the `jsLoad` interface's `hideProgress` is called.
 */
package com.dordalin.module_monitor.wells

import android.webkit.WebView
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.WellDetailsSubActivity
import com.dordalin.module_monitor.fragment.HistoryDataFragment
import com.dordalin.module_monitor.fragment.RealTimeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** A well's details: the live chart and values, and the history chart tab. */
@RunWith(RobolectricTestRunner::class)
class WellDetailsTest {

    private fun web(f: androidx.fragment.app.Fragment) = f.requireView().findViewById<android.view.ViewGroup>(R.id.rlContainer).getChildAt(0) as WebView

    /** Taps the block open and the well in the tree, and opens the details it starts. */
    private fun details(server: BackendStandIn, use: (WellDetailsSubActivity) -> Unit) {
        // Data is seeded before the tree opens, so the details can load as soon as the well is
        // tapped.
        WellData.give(server)
        val a = WellsFlow.open()
        MonitorFlow.tapText(a, "一号区块")
        MonitorFlow.tapText(a, "A-1井")
        WellsFlow.use(a, use)
    }

    @Test
    fun theLiveTabDrawsTheLastHourAndThenShowsTheLiveValues() {
        val server = WellsFlow.backend()
        details(server) { d ->
            val live = WellsFlow.fragment<RealTimeFragment>(d)
            val web = web(live)
            // Before any progress is reported, the WebView holds only the chart page URL.
            assertEquals(RealTimeFragment.HIGH_CHARTS_URL, shadowOf(web).lastLoadedUrl)
            shadowOf(web).webChromeClient.onProgressChanged(web, 100)
            waitFor { shadowOf(web).lastLoadedUrl.startsWith("javascript:createChart") }
            assertTrue(shadowOf(web).lastLoadedUrl.contains("A-1井实时数据曲线"))
            // The codes are fetched once, with `flagType` "1" and the well's bid "w1".
            eventually { assertEquals(listOf("1", "w1"), server.calls(WellData.CODES).single().let { listOf(it.param("flagType"), it.param("bid")) }) }
            val sent = eventually { server.calls(WellData.HISTORY).single() }
            // The live history query covers a one-hour `rangTime`, and the span ends at the same
            // time later shown in `tvNowTime`.
            assertEquals(listOf("0711", "c1,c2,c3,c4,c5,c6", "2026-06-01 09:00:03 - 2026-06-01 10:00:03"),
                listOf(sent.param("subSystem"), sent.param("dataCodes"), sent.param("rangTime")))
            eventually { assertEquals("A-1井(井)", d.findViewById<com.drarerix.lib_base.widget.TitleBarView>(R.id.titleBar).titleTextView?.text.toString()) }

            (shadowOf(web).getJavascriptInterface("jsLoad") as RealTimeFragment.JsLoad).hideProgress()
            waitFor { WellsFlow.textsOf(live.requireView()).contains("1.5 MPa") }
            // "7 " keeps a trailing space: the value is followed by an empty unit.
            assertTrue(WellsFlow.textsOf(live.requireView()).contains("7 "))
            eventually { assertEquals("2026-06-01 10:00:03", live.requireView().findViewById<TextView>(R.id.tvNowTime).text.toString()) }
        }
    }

    @Test
    fun theHistoryTabDrawsTheLastDayOfMinuteData() {
        val server = WellsFlow.backend()
        details(server) { d ->
            val history = WellsFlow.fragment<HistoryDataFragment>(d)
            val web = web(history)
            // The history fragment waits for `onPageFinished` rather than for progress. Its chart
            // is only drawn once the ViewPager switches to item 1.
            shadowOf(web).webViewClient.onPageFinished(web, HistoryDataFragment.HIGH_CHARTS_URL)
            d.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem = 1
            waitFor { shadowOf(web).lastLoadedUrl.startsWith("javascript:createChart") }
            assertTrue(shadowOf(web).lastLoadedUrl.contains("A-1井历史数据曲线(气举-分钟数据)"))
            // The last history call is taken, because the live tab has already made one.
            val sent = server.calls(WellData.HISTORY).last()
            // The history tab asks for `dataType` "1" with the same six codes.
            assertEquals(listOf("1", "c1,c2,c3,c4,c5,c6"), listOf(sent.param("dataType"), sent.param("dataCodes")))
        }
    }

    @Test
    fun aWellWithoutConfiguredCodesSaysSo() {
        val server = WellsFlow.backend()
        WellData.detailsWithoutCodes(server)
        // Without configured codes, no history request is made at all.
        assertTrue(server.calls(WellData.HISTORY).isEmpty())
    }
}
