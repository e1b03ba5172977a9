/*
 * Robolectric tests for the remote-control console reached through a well's details menu. console
 * gives the well data and opens the details screen. It pushes the live WebView to full progress,
 * waits for its javascript: call, then taps 控制台 in the more-operations menu and returns the
 * activity that starts. The console lists the rows built by param; tests change a row's value kind
 * by adding override entries to the map. Each send goes to the setvalue path as a bid plus a
 * jsonarr string holding a JSON array. The tests parse its first element's id and setValue and
 * check the label the row shows afterwards.
 */
package com.dordalin.module_monitor.wells

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.WellDetailsSubActivity
import com.dordalin.module_monitor.fragment.ControlSubFragment
import com.dordalin.module_monitor.fragment.RealTimeFragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** Remote control: a well's set-point list, a station's fixed console. */
@RunWith(RobolectricTestRunner::class)
class ControlTest {
    private val list = "monitor/config/stationparamconf/list"
    private val set = "monitor/config/stationparamconf/setvalue"

    /**
     * Every shown and sync/set value field holds the same value; valueType "1" and empty "[]"
     * option lists are the defaults, and map + later replaces any of these keys.
     */
    private fun param(id: String, code: String, name: String, value: String) = mapOf("id" to id, "bid" to "w1", "paramCode" to code,
        "syncShowValue" to value, "syncValue" to value, "setShowValue" to value, "setValue" to value, "paramName" to name,
        "unitType" to "", "valueType" to "1", "valueTypeDetail" to "", "booleanJson" to "[]", "dropdownJson" to "[]")

    /** The details of [well], its data loaded, and the console its menu opens. */
    private fun console(server: BackendStandIn, well: com.dordalin.module_monitor.bean.node.WellBean): Activity {
        WellData.give(server)
        val a = WellsFlow.open()
        WellDetailsSubActivity.jump(a, -1, well)
        val d = MonitorFlow.next(a)
        val live = WellsFlow.fragment<RealTimeFragment>(d)
        val web = live.requireView().findViewById<android.view.ViewGroup>(R.id.rlContainer).getChildAt(0) as WebView
        // The WebView never loads a page under Robolectric, so progress 100 is reported by hand to
        // let the realtime page run its javascript: call.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        // The menu is opened only after the live page has made its javascript: call.
        waitFor { shadowOf(web).lastLoadedUrl.startsWith("javascript:") }
        tap(d.findViewById(R.id.ivMoreOperation))
        MonitorFlow.tapText(d, "控制台")
        return MonitorFlow.next(d)
    }

    @Test
    fun aWellsSetPointIsTypedAndSent() {
        val server = WellsFlow.backend()
        server.give(list, listOf(param("p1", "F0F4", "配注量", "2")))
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "配注量")
        eventually { assertTrue(WellsFlow.texts(page).contains("A-1井(气举)(井控制台)")) }
        // The list request for WellsFlow.well()'s well carries bid w1 and systemType 0710.
        eventually { assertEquals(listOf("w1", "0710"), server.received(list).single().let { listOf(it["bid"], it["systemType"]) }) }

        tap(page.findViewById(R.id.tvSetValue))
        // The value popup's input field is found by its "input" tag.
        WellsFlow.popup(page)!!.findViewWithTag<EditText>("input").setText("3.5")
        WellsFlow.confirm(page)
        waitFor { TestSupport.latestToast() == "设值成功" }
        val sent = eventually { server.received(set).single() }
        assertEquals("w1", sent["bid"])
        // jsonarr arrives as a string, so it is parsed as a JSON array and its first element read.
        val one = JSONArray(sent["jsonarr"].toString()).getJSONObject(0)
        assertEquals(listOf("p1", "3.5"), listOf(one.getString("id"), one.getString("setValue")))
        // After a successful send the row shows the new value.
        WellsFlow.shows(page, "3.5")
    }

    @Test
    fun syncAsksTheStationAndSaysSo() {
        val server = WellsFlow.backend()
        server.give(list, listOf(param("p1", "F0F4", "配注量", "2")))
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "配注量")
        MonitorFlow.tapText(page, "同步")
        waitFor { TestSupport.latestToast() == "同步成功" }
        // The sync request is expected once, with bid s1.
        eventually { assertEquals("s1", server.received("monitor/config/stationparamconf/paramsync").single()["bid"]) }
    }

    @Test
    fun aFailedSetPointShowsTheReason() {
        val server = WellsFlow.backend()
        server.give(list, listOf(param("p1", "F0F4", "配注量", "2")))
        // Every set request fails with status 500 and this message.
        server.on(set) { BackendStandIn.fail(500, "设备离线") }
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "配注量")
        tap(page.findViewById(R.id.tvSetValue))
        WellsFlow.popup(page)!!.findViewWithTag<EditText>("input").setText("3.5")
        WellsFlow.confirm(page)
        // The toast carries the server's message, and the row keeps its old value 2.
        waitFor { TestSupport.latestToast() == "设备离线" }
        eventually { assertTrue(WellsFlow.texts(page).contains("2")) }
    }

    @Test
    fun aStationsConsoleSendsTheChangedValueAfterConfirming() {
        val server = WellsFlow.backend()
        server.give(list, listOf(param("p2", "F0F6", "外输压力", "12")))
        // A station (s1, type "3", 0711) gets the fixed console with its own value fields instead
        // of the list.
        val page = console(server, WellsFlow.well("s1", "一号站", "3", "0711"))
        val fragment = WellsFlow.fragment<ControlSubFragment>(page)
        val value = page.findViewById<EditText>(R.id.etValueTwo)
        // Waits until the field is visible and holds the configured 12.
        waitFor { value.isShown && value.text.toString() == "12" }
        eventually { assertTrue(WellsFlow.texts(page).contains("一号站(场站控制台)")) }
        eventually { assertEquals("s1", server.received(list).single()["bid"]) }
        value.setText("15")
        tap(page.findViewById(R.id.tvValueSecond))
        // The confirmation is the only DialogFragment among the console fragment's children;
        // nothing is sent until its positive button is tapped.
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        tap(dialog.requireView().findViewById(R.id.tvPositive))
        waitFor { TestSupport.latestToast() == "设值成功" }
        val sent = eventually { server.received(set).single() }
        val one = JSONArray(sent["jsonarr"].toString()).getJSONObject(0)
        assertEquals(listOf("s1", "p2", "15"), listOf(sent["bid"], one.getString("id"), one.getString("setValue")))
    }

    @Test
    fun aSwitchWithThreeStatesSendsThePickedIndexAndShowsItsLabel() {
        val server = WellsFlow.backend()
        // A three-option switch keyed a, b, c: picking 关, the second option, must send its index
        // "1", not its key "b".
        server.give(list, listOf(param("p3", "F0F8", "运行模式", "0") + mapOf("valueType" to "2", "syncShowValue" to "开",
            "setShowValue" to "开", "booleanJson" to """[{"k":"a","v":"开"},{"k":"b","v":"关"},{"k":"c","v":"自动"}]""")))
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "运行模式")
        tap(page.findViewById(R.id.tvSetValue))
        var off: View? = null
        waitFor { off = WellsFlow.popup(page)?.let { MonitorFlow.find(it, "关") }; off != null }
        tap(off!!)
        val one = JSONArray(eventually { server.received(set).single() }["jsonarr"].toString()).getJSONObject(0)
        assertEquals(listOf("p3", "1"), listOf(one.getString("id"), one.getString("setValue")))
        eventually { assertEquals("关", page.findViewById<TextView>(R.id.tvSetValue).text.toString()) }
        // By now the send has been seen, so the success toast is checked at once.
        assertEquals("设值成功", TestSupport.latestToast())
    }

    @Test
    fun aDropdownNeverSetOpensItsList() {
        val server = WellsFlow.backend()
        // A dropdown (valueType 3) with no value yet; tapping must still open its option list.
        server.give(list, listOf(param("p4", "F0FA", "工作模式", "") + mapOf("valueType" to "3",
            "dropdownJson" to """[{"k":"0","v":"手动"},{"k":"1","v":"自动"}]""")))
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "工作模式")
        tap(page.findViewById(R.id.tvSetValue))
        waitFor { WellsFlow.popup(page)?.let { MonitorFlow.find(it, "手动") } != null }
    }

    @Test
    fun pairsNeverSetOpenTheirDialogsAndSendTheChosenOptionWithTheTypedValue() {
        val server = WellsFlow.backend()
        server.give(list, listOf(
            param("p5", "F0FC", "启停频率", "") + mapOf("valueType" to "9", "valueTypeDetail" to "0901",
                "booleanJson" to """[{"k":"1","v":"开"},{"k":"0","v":"关"}]"""),
            param("p6", "F0FE", "模式压力", "") + mapOf("valueType" to "9", "valueTypeDetail" to "0906",
                "dropdownJson" to """[{"k":"m","v":"手动"},{"k":"a","v":"自动"}]""")))
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "模式压力")
        // findViewsWithText also matches text that merely contains the name, so the exact match is
        // kept and its parent is the row.
        fun row(name: String) = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }
            .single { (it as TextView).text.toString() == name }.parent as View
        fun setInDialog(name: String, option: String, value: String) {
            tap(row(name).findViewById(R.id.tvSetValue))
            val dialog = WellsFlow.popup(page)!!
            ArrayList<View>().also { dialog.findViewsWithText(it, option, View.FIND_VIEWS_WITH_TEXT) }
                .filterIsInstance<android.widget.RadioButton>().single().performClick()
            // Each pair dialog takes a typed value next to the chosen option.
            dialog.findViewById<EditText>(R.id.etValue).setText(value)
            tap(dialog.findViewById(R.id.tvPositive))
        }

        setInDialog("启停频率", "开", "50")
        eventually { assertEquals("开,50", row("启停频率").findViewById<TextView>(R.id.tvSetValue).text.toString()) }
        setInDialog("模式压力", "自动", "30")
        eventually { assertEquals("自动,30", row("模式压力").findViewById<TextView>(R.id.tvSetValue).text.toString()) }
        // Read without waiting, since both rows already show their new labels.
        val sent = server.received(set).map { JSONArray(it["jsonarr"].toString()).getJSONObject(0) }
        // Both send the option's index and the typed value: 开 has key "1" and index 0, yet p5
        // sends "1,50", and 自动 with key "a" at index 1 makes p6 send "1,30".
        assertEquals(listOf(listOf("p5", "1,50"), listOf("p6", "1,30")), sent.map { listOf(it.getString("id"), it.getString("setValue")) })
    }

    @Test
    fun theOtherPairsNeverSetOpenTheirDialogsToo() {
        val server = WellsFlow.backend()
        val bools = "booleanJson" to """[{"k":"1","v":"开"},{"k":"0","v":"关"}]"""
        val drops = "dropdownJson" to """[{"k":"m","v":"手动"},{"k":"a","v":"自动"}]"""
        // mapIndexed yields p0/0902 with boolean options, p1/0904 with both lists and p2/0905 with
        // only dropdown options, each row named 参数 plus its detail.
        server.give(list, listOf("0902" to mapOf(bools), "0904" to mapOf(bools, drops), "0905" to mapOf(drops)).mapIndexed { i, (detail, json) ->
            param("p$i", "F10$i", "参数$detail", "") + mapOf("valueType" to "9", "valueTypeDetail" to detail) + json })
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "参数0905")
        // Each dialog must offer the listed option; it is cancelled with tvNegative and must close
        // before the next row is tapped.
        listOf("0902" to "关", "0904" to "手动", "0905" to "自动").forEach { (detail, option) ->
            val name = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, "参数$detail", View.FIND_VIEWS_WITH_TEXT) }.single()
            tap((name.parent as View).findViewById(R.id.tvSetValue))
            waitFor { WellsFlow.popup(page)?.let { MonitorFlow.find(it, option) } != null }
            tap(WellsFlow.popup(page)!!.findViewById(R.id.tvNegative))
            waitFor { WellsFlow.popup(page) == null }
        }
    }

    @Test
    fun pairsWithoutDropdownOptionsStillOpenTheirDialogs() {
        val server = WellsFlow.backend()
        // Pairs whose dropdownJson is an empty string, not "[]"; 0903 already holds the value
        // "1,m".
        val pairs = listOf("0905" to "", "0906" to "", "0904" to "", "0903" to "1,m")
        server.give(list, pairs.mapIndexed { i, (detail, value) -> param("p$i", "F11$i", "参数$detail", value) +
            mapOf("valueType" to "9", "valueTypeDetail" to detail, "dropdownJson" to "") } +
            (param("p9", "F119", "下拉参数", "") + mapOf("valueType" to "3", "dropdownJson" to "")))
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "下拉参数")
        pairs.forEach { (detail, _) ->
            val name = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, "参数$detail", View.FIND_VIEWS_WITH_TEXT) }.single()
            tap((name.parent as View).findViewById(R.id.tvSetValue))
            // The dialog's title is the row name followed by an empty full-width pair of
            // parentheses.
            waitFor { WellsFlow.popup(page)?.let { MonitorFlow.find(it, "参数$detail（）") } != null }
            tap(WellsFlow.popup(page)!!.findViewById(R.id.tvNegative))
            waitFor { WellsFlow.popup(page) == null }
        }
        val drop = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, "下拉参数", View.FIND_VIEWS_WITH_TEXT) }.single()
        tap((drop.parent as View).findViewById(R.id.tvSetValue))
        waitFor { WellsFlow.popup(page) != null }
    }

    @Test
    fun switchesWithFewerThanTwoOptionsOpenAndCloseTheirDialogs() {
        val server = WellsFlow.backend()
        // Two pairs with empty booleanJson and a plain switch (valueType 2) that has the single
        // option 开.
        val rows = listOf(Triple("0901", "参数0901", ""), Triple("0902", "参数0902", ""), Triple("", "开关", "1"))
        server.give(list, rows.mapIndexed { i, (detail, name, value) -> param("p$i", "F12$i", name, value) +
            mapOf("valueType" to (if (detail == "") "2" else "9"), "valueTypeDetail" to detail,
                "booleanJson" to (if (detail == "") """[{"k":"1","v":"开"}]""" else "[]")) })
        val page = console(server, WellsFlow.well())
        WellsFlow.shows(page, "开关")
        fun row(name: String) = ArrayList<View>().also { page.window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.single().parent as View
        rows.forEach { (detail, name, _) ->
            tap(row(name).findViewById(R.id.tvSetValue))
            waitFor { WellsFlow.popup(page)?.let { MonitorFlow.find(it, "$name（）") } != null }
            val dialog = WellsFlow.popup(page)!!
            // Even with booleanJson "[]", the pair dialogs offer a 关 radio and a value field,
            // which are filled before confirming.
            if (detail != "") {
                ArrayList<View>().also { dialog.findViewsWithText(it, "关", View.FIND_VIEWS_WITH_TEXT) }
                    .filterIsInstance<android.widget.RadioButton>().single().performClick()
                dialog.findViewById<EditText>(R.id.etValue).setText("50")
            }
            tap(dialog.findViewById(R.id.tvPositive))
            waitFor { WellsFlow.popup(page) == null }
        }
        // Only the single-option switch p2 is checked: it sends "1" and its row shows 开.
        val one = eventually { server.received(set).map { JSONArray(it["jsonarr"].toString()).getJSONObject(0) }.single { it.getString("id") == "p2" } }
        assertEquals("1", one.getString("setValue"))
        eventually { assertEquals("开", row("开关").findViewById<TextView>(R.id.tvSetValue).text.toString()) }
    }

    @Test
    fun theConsoleOfAWellWithoutConfiguredCodesOpensNothing() {
        // Details of a well without configured codes; tapping 控制台 must start no activity.
        val d = WellData.detailsWithoutCodes(WellsFlow.backend())
        tap(d.findViewById(R.id.ivMoreOperation))
        MonitorFlow.tapText(d, "控制台")
        assertNull(shadowOf(d).nextStartedActivity)
    }
}
