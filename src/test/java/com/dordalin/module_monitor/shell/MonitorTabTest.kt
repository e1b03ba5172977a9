/*
 * Exercises the monitor tab's well tree, its event and alarm counters and its injection-well
 * shortcut. A shared tree is served flat: each node points to its parent through pid and carries
 * its level in type. The tests check which nodes are visible, which counters show, which wells are
 * passed on to ZhuJiDetailsActivity, and what happens when the tree request fails.
 */
package com.dordalin.module_monitor.shell

import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ZhuJiDetailsActivity
import com.dordalin.module_monitor.bean.node.WellBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.widget.TextView

/** The monitor tab: the well tree with its counters, the injection wells. */
@RunWith(RobolectricTestRunner::class)
class MonitorTabTest {

    /**
     * One area b1 at the root (pid "0"), station s1 under it, and two wells under s1 that differ
     * only in subSystem; only w1 counts as an injection well, as the assertion below shows.
     */
    private val tree = listOf(
        mapOf("id" to "b1", "pid" to "0", "name" to "川中区", "type" to "2"),
        mapOf("id" to "s1", "pid" to "b1", "name" to "一号站", "type" to "3"),
        mapOf("id" to "w1", "pid" to "s1", "name" to "A-1井", "type" to "4", "subSystem" to "0710"),
        mapOf("id" to "w2", "pid" to "s1", "name" to "A-2井", "type" to "4", "subSystem" to "0701"),
    )

    @Test
    fun theTreeShowsAreasThatOpenOnStationsAndTheCounters() {
        val server = ShellFlow.backend()
        server.give("system/common/listCurWells", tree)
        server.give("monitor/events/query/num", mapOf("eventsNum" to 3, "alarmsNum" to 0))
        val a = ShellFlow.open()
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("川中区") }
        // Stations stay collapsed until their area is tapped.
        assertFalse(ShellFlow.texts(a).contains("一号站"))
        MonitorFlow.tapText(a, "川中区")
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("一号站") }
        MonitorFlow.waitFor { a.findViewById<TextView>(R.id.tvEventNumber).let { it.isShown && it.text == "3" } }
        // alarmsNum 0 keeps the warning counter hidden, while eventsNum 3 shows.
        assertFalse(a.findViewById<TextView>(R.id.tvWarningNumber).isShown)
        // The tree request carries the store's anonymous flag as the isAnonymous query parameter.
        eventually { assertTrue(server.calls("system/common/listCurWells").any { it.query["isAnonymous"] == UserInfoStore.anonymous }) }
    }

    @Test
    fun injectionAllOpensTheDetailsWithTheInjectionWellsOnly() {
        val server = ShellFlow.backend()
        server.give("system/common/listCurWells", tree)
        val a = ShellFlow.open()
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("川中区") }
        MonitorFlow.tap(a.findViewById(R.id.ivZhuJi))
        MonitorFlow.tapText(a, "全选")
        val next = TestSupport.nextStarted(a)!!
        assertEquals(ZhuJiDetailsActivity::class.java.name, next.component!!.className)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val wells = next.getSerializableExtra(ZhuJiDetailsActivity.CHOOSED_WELL_LIST) as ArrayList<WellBean>
        // A-1井 (subSystem 0710) is kept and A-2井 (0701) is left out.
        assertEquals(listOf("A-1井"), wells.map { it.name })
    }

    @Test
    fun aFailedTreeShowsTheErrorAndNoInjectionWells() {
        val server = ShellFlow.backend()
        server.on("system/common/listCurWells") { stubserver.BackendStandIn.fail(500, "查询失败") }
        val a = ShellFlow.open()
        // The failure message is matched by prefix, so any text the screen adds after it does not
        // matter.
        MonitorFlow.waitFor { ShellFlow.texts(a).any { it.startsWith("查询失败") } }
        MonitorFlow.tap(a.findViewById(R.id.ivZhuJi))
        MonitorFlow.tapText(a, "全选")
        // With no tree loaded, 全选 finds no injection wells and shows a toast instead of starting a
        // screen.
        eventually { assertEquals("暂无小型化泡排的井供你选择", TestSupport.latestToast()) }
        eventually { assertTrue(server.calls("system/common/listCurWells").isNotEmpty()) }
    }
}
