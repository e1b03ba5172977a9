/*
 * Drives a well search end to end under Robolectric. The monitor screen opens with the tree
 * WellsFlow gives, and the search icon leads to the search screen. A keyword filters the wells,
 * and tapping a result starts the details screen with that well in its bundle. Relaunching the
 * search screen afterwards checks that the search was kept in the history on the device.
 */
package com.dordalin.module_monitor.wells

import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.SearchActivity
import com.dordalin.module_monitor.activity.WellDetailsSubActivity
import com.dordalin.module_monitor.bean.node.WellBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Searching wells from the monitor tab, with the search history kept on the device. */
@RunWith(RobolectricTestRunner::class)
class WellSearchTest {

    @Test
    fun aKeywordFindsTheWellWhichOpensItsDetailsAndStaysInTheHistory() {
        WellsFlow.backend()
        val a = WellsFlow.open()
        tap(a.findViewById(R.id.ivSearch))
        val search = MonitorFlow.next(a) as SearchActivity
        // The keyword is lower case while the name is upper case, so the match ignores case. A-1井
        // shares the prefix and must still be filtered out.
        search.findViewById<EditText>(R.id.etSearchKeyword).setText("a-2")
        WellsFlow.shows(search, "A-2井")
        assertFalse(WellsFlow.texts(search).contains("A-1井"))
        MonitorFlow.tapText(search, "A-2井")
        val next = TestSupport.nextStarted(search)!!
        assertEquals(WellDetailsSubActivity::class.java.name, next.component?.className)
        val well = next.getBundleExtra("bundle")!!.getSerializable("well_bean") as WellBean
        assertEquals(listOf("w2", "A-2井", "4"), listOf(well.id, well.name, well.type))

        val again = TestSupport.launch(android.content.Intent(search, SearchActivity::class.java)).get()
        WellsFlow.shows(again, "A-2井")
        eventually { assertTrue(WellsFlow.texts(again).contains("搜索记录")) }
    }
}
