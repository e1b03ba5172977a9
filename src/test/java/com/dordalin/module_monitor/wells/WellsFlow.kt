/*
 * Shared setup for the well tests. backend() empties the monitor's cached well lists and gives a
 * four-node tree with every permission. open() shows the main screen once the tree is drawn, and
 * the remaining helpers find, tap and wait on views, popups and fragments. WellData adds the
 * parameter codes, live values and history that the details charts read. Call backend(), and
 * WellData.give when charts are needed, before open(), since open() waits for the tree to be
 * drawn.
 */
package com.dordalin.module_monitor.wells

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.WellDetailsSubActivity
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.dordalin.module_monitor.bean.node.WellBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.fragment.RealTimeFragment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** What the well tests share: a block, a station and two wells in the tree answer, and the screens they open. */
object WellsFlow {
    const val TREE = "system/common/listCurWells"
    /** The permissions the part's menus look for, by name. */
    val PERMISSIONS = listOf("*:*:*", "monitor:config:stationparamconf:list", "platf:basedata:wellequipmentconfig:list",
        "monitor:actuator:index", "monitor:app:wellcurcount", "monitor:alarms:update:clearalarm")

    /**
     * Nodes link by pid: block b1 is the root (pid 0), station s1 sits under it, and wells w1 and
     * w2 sit under s1. The type runs 2, 3, 4 along that chain. The two wells differ in subSystem
     * and runningStatus, so tests can tell them apart.
     */
    val tree = listOf(
        mapOf("id" to "b1", "pid" to "0", "type" to "2", "name" to "一号区块", "code" to "B1"),
        mapOf("id" to "s1", "pid" to "b1", "type" to "3", "name" to "一号站", "code" to "S1", "subSystem" to "0711"),
        mapOf("id" to "w1", "pid" to "s1", "type" to "4", "name" to "A-1井", "code" to "A1", "subSystem" to "0710,0711", "runningStatus" to 1),
        mapOf("id" to "w2", "pid" to "s1", "type" to "4", "name" to "A-2井", "code" to "A2", "subSystem" to "0711", "runningStatus" to 2))

    /** A fresh stand-in with the monitor sub-system, every permission and the tree given. */
    fun backend(): BackendStandIn {
        // These lists live in a shared object, so without clearing them, wells kept by an earlier
        // test would show up in this one.
        listOf(MonitorConstants.allWellList, MonitorConstants.allBlockList, MonitorConstants.nodeList).forEach { it.clear() }
        val server = MonitorFlow.backend(subSystems = listOf("monitor"), permissions = PERMISSIONS)
        server.give(TREE, tree)
        return server
    }

    /** The main screen with the tree shown (the permission requests it starts with passed over). */
    fun open(): MonitorMainActivity = MonitorFlow.open().also { a ->
        MonitorFlow.waitFor { MonitorFlow.find(a.window.decorView, "一号区块") != null }
        // Each nextStartedActivity call removes one started intent. Looping until null empties the
        // queue, so later nextStarted checks see only what the test itself starts.
        while (org.robolectric.Shadows.shadowOf(a).nextStartedActivity != null) Unit
    }

    /**
     * The defaults copy well w1 of the tree, and code and pid stay fixed to w1's values whatever
     * id is passed.
     */
    fun well(id: String = "w1", name: String = "A-1井", type: String = "4", subSystem: String = "0710,0711") =
        WellBean().apply { this.id = id; this.name = name; this.type = type; this.subSystem = subSystem; code = "A1"; pid = "s1" }

    fun texts(a: Activity) = TestSupport.visibleTexts(a.window.decorView)

    fun textsOf(v: View) = TestSupport.visibleTexts(v)

    inline fun <reified T : Fragment> fragment(a: Activity): T =
        (a as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().first()

    /** The popup on top of [a]'s window, if one shows. */
    fun popup(a: Activity): View? = (a.window.decorView as android.view.ViewGroup).let { d ->
        (0 until d.childCount).map { d.getChildAt(it) }.filterIsInstance<com.drarerix.lib_xpopup.core.BasePopupView>().lastOrNull() }

    /** Taps the confirm button of the popup on top of [a]. */
    fun confirm(a: Activity) = MonitorFlow.tap(popup(a)!!.findViewWithTag("confirm"))

    /** Taps the tag showing [text] in the flow layout [root]. */
    fun tapTag(root: View, text: String) {
        // Waiting first means the !! on the next lookup only runs once the text is on screen.
        MonitorFlow.waitFor { MonitorFlow.find(root, text) != null }
        MonitorFlow.tap(MonitorFlow.find(root, text)!!)
    }

    /** Launches what [from] started and runs [use] on it, then destroys it, so its timers stop polling. */
    fun <T : Activity> use(from: Activity, use: (T) -> Unit) {
        // The controller is kept so the activity can be paused, stopped and destroyed after use
        // returns. The cast to T is unchecked, so a wrong T fails only inside use.
        val c = TestSupport.launch(TestSupport.nextStarted(from)!!)
        @Suppress("UNCHECKED_CAST") use(c.get() as T)
        c.pause().stop().destroy()
    }

    /** Waits until [a] shows [text]. */
    fun shows(a: Activity, text: String) = MonitorFlow.waitFor { texts(a).contains(text) }
}

/** Parameter codes and data the well's charts read. */
object WellData {
    const val CODES = "monitor/data/query/datacodelist"
    const val REAL = "monitor/index/realtimeData"
    const val HISTORY = "monitor/datasync/config/query"
    const val T0 = 1_780_000_000_000L

    /**
     * Only code 1 carries a unit (MPa); the other seven have an empty one.
     */
    private fun code(i: Int) = mapOf("id" to "$i", "code" to "c$i", "name" to "参数$i", "deviceType" to "d1", "unit" to if (i == 1) "MPa" else "")

    /** One tech (0711 气举) with eight codes in each of the four data categories. */
    val tech = listOf(mapOf("subSystem" to "0711", "name" to "气举", "dataTpye" to 0,
        "codes" to (0..3).map { mapOf("dataTpye" to it, "codes" to (1..8).map(::code)) }))

    /** Gives the codes, live values (c1 = 1.50) and [points] history points a minute apart. */
    fun give(server: BackendStandIn, points: Int = 3) {
        server.give(CODES, tech)
        server.give(REAL, listOf(mapOf("DATA_TIME" to "2026-06-01 10:00:00", "DATA_CODE" to "c1", "DATA_VALUE" to "1.50", "DATA_NAME" to "参数1"),
            mapOf("DATA_TIME" to "2026-06-01 10:00:03", "DATA_CODE" to "c2", "DATA_VALUE" to "7", "DATA_NAME" to "参数2")))
        // With the default three points, the history holds the times T0, T0 + 60000 and T0 +
        // 120000, with fc1 being 0, 1, 2 and fc2 being 0, 2, 4.
        server.give(HISTORY, (0 until points).map { mapOf("dataTime2" to T0 + it * 60_000L, "fc1" to it, "fc2" to 2 * it) })
    }

    /** The details of a well whose codes come back empty, once its live page has loaded and said so. */
    fun detailsWithoutCodes(server: BackendStandIn): Activity {
        give(server)
        // Given after give(server), this replaces the codes it set. Only the codes come back
        // empty, while the live values and history remain.
        server.give(CODES, emptyList<Any>())
        val a = WellsFlow.open()
        WellDetailsSubActivity.jump(a, -1, WellsFlow.well())
        val d = MonitorFlow.next(a)
        val web = WellsFlow.fragment<RealTimeFragment>(d).requireView().findViewById<android.view.ViewGroup>(R.id.rlContainer).getChildAt(0) as WebView
        // Full progress is reported by hand to stand for the page finishing, since the Robolectric
        // WebView loads no page. The empty-codes toast is awaited only after this call.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        MonitorFlow.waitFor { TestSupport.latestToast() == "暂未配置数据" }
        return d
    }
}
