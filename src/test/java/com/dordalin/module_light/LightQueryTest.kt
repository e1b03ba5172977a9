/*
 * Checks the well browser of the light main screen. It loads the wells of sub-system 0716 and
 * picks A-1井. A choice in SubWellChooseDialog then moves all three tabs to the new well, including
 * tabs first shown after the choice. With no wells, it shows the empty view, no tabs and no
 * code-list query.
 */
package com.dordalin.module_light

import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_light.LightFlow.tap
import com.dordalin.module_light.LightFlow.texts
import com.dordalin.module_light.LightFlow.waitFor
import com.dordalin.module_light.widget.SubWellChooseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The well data browser: the wells of the light system, the three tabs, the well chooser. */
@RunWith(RobolectricTestRunner::class)
class LightQueryTest {

    @Test
    fun theChosenWellGoesToAllThreeTabs() {
        val server = LightFlow.backend()
        val a = LightFlow.open()
        // The test needs two well-list calls before going on, along with the first history query.
        waitFor { server.calls("monitor/config/datasync/query").isNotEmpty() && server.calls("platf/common/listCurWells").size == 2 }
        eventually { assertEquals("0716", server.received("platf/common/listCurWells").first()["sysType"]) }
        eventually { assertEquals(listOf("历史数据", "报警", "事件"), texts(a.findViewById(R.id.magicIndicator))) }
        eventually { assertEquals("A-1井", LightFlow.text(a, R.id.tvCurrentWellName)) }

        tap(a.findViewById(R.id.ivChangeWell))
        // The chooser is a child fragment of the QueryFragment, not of the activity.
        val dialog = LightFlow.query(a).childFragmentManager.fragments.filterIsInstance<SubWellChooseDialog>().single()
        waitFor { texts(dialog.requireView()).containsAll(listOf("一号站", "A-1井", "A-2井")) }
        tap(dialog.requireView(), "A-2井")
        // Choosing a well makes the alarm and event tabs load even before either is shown.
        waitFor { server.calls("hy/monitor/alarmList").isNotEmpty() && server.calls("monitor/query/event/list").isNotEmpty() }
        eventually { assertEquals("w2", server.received("monitor/data/query/datacodelist").last()["bid"]) }
        eventually { assertEquals("A-2井", LightFlow.text(a, R.id.tvCurrentWellName)) }
        // The dialog removes itself once a well is chosen.
        assertFalse(dialog.isAdded)
        // the tabs shown for the first time keep the chosen well
        tap(a.findViewById(R.id.magicIndicator), "报警")
        tap(a.findViewById(R.id.magicIndicator), "事件")
        // Showing each tab adds a second call, and both calls must carry w2.
        waitFor { server.calls("hy/monitor/alarmList").size == 2 && server.calls("monitor/query/event/list").size == 2 }
        eventually { assertEquals(listOf("w2", "w2"), server.calls("hy/monitor/alarmList").map { it.query["bid"] }) }
        eventually { assertEquals(listOf("w2", "w2"), server.calls("monitor/query/event/list").map { it.query["bid"] }) }
    }

    @Test
    fun noWellsShowsTheEmptyViewAndNoTabs() {
        val server = LightFlow.backend(wellRows = emptyList())
        val a = LightFlow.open()
        waitFor { texts(a.window.decorView).contains("暂无数据") }
        assertFalse(texts(a.window.decorView).contains("历史数据"))
        // Without a well, the code list is never asked for.
        assertTrue(server.calls("monitor/data/query/datacodelist").isEmpty())
    }
}
