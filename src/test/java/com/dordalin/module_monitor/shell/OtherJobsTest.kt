/*
 * Checks that a well tapped in the search screen is written through WellBeanHelper and shown as
 * history the next time search opens. The main screen must have sent its tree request before
 * search is reached from its icon. The first search screen is then finished, and a fresh
 * SearchActivity is launched directly, so the history it shows can only come from the database.
 */
package com.dordalin.module_monitor.shell

import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.SearchActivity
import com.dordalin.module_monitor.db.WellBeanHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wells' search history kept in the local database. */
@RunWith(RobolectricTestRunner::class)
class OtherJobsTest {

    @Test
    fun aWellOpenedFromTheSearchIsRememberedForTheNextSearch() {
        val server = ShellFlow.backend()
        server.give("system/common/listCurWells", listOf(
            mapOf("id" to "s1", "pid" to "b1", "name" to "一号站", "type" to "3"),
            mapOf("id" to "w1", "pid" to "s1", "name" to "A-1井", "type" to "4")))
        val a = ShellFlow.open()
        MonitorFlow.waitFor { server.calls("system/common/listCurWells").isNotEmpty() }
        MonitorFlow.tap(a.findViewById(R.id.ivSearch))
        val search = MonitorFlow.next(a)
        // the search screen filters the wells it loads itself: typed again until they have come
        MonitorFlow.waitFor { search.findViewById<EditText>(R.id.etSearchKeyword).setText("A-1"); MonitorFlow.find(search.window.decorView, "A-1井") != null }
        MonitorFlow.tapText(search, "A-1井")
        // runBlocking bridges the suspend query; the wait ends once the tapped well has been
        // stored.
        MonitorFlow.waitFor { runBlocking { WellBeanHelper.queryAllWellBean() }.isNotEmpty() }
        search.finish()
        val again = TestSupport.launch(android.content.Intent(a, SearchActivity::class.java)).get()
        MonitorFlow.waitFor { ShellFlow.texts(again).contains("A-1井") }
        // The history block itself must be visible, not just the well's name.
        assertTrue(again.findViewById<android.view.View>(R.id.llHistory).isShown)
    }
}
