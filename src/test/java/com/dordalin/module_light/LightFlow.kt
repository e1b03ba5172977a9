/*
 * Shared setup and gestures for the light tests. backend clears LightConstants' static lists, so
 * one test's wells can't carry into the next, then gives a station with two wells and seven
 * parameter codes. open logs in with run model "3" and launches the LightMainActivity that login
 * starts. query and tab reach the QueryFragment and its child tabs, and text reads a history-tab
 * label. waitFor and tap run Robolectric's paused main looper forward, so timers and posted work
 * happen before assertions.
 */
package com.dordalin.module_light

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dordalin.app.TestSupport
import com.dordalin.module_light.activity.LightMainActivity
import com.dordalin.module_light.constants.LightConstants
import com.dordalin.module_light.fragment.QueryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.time.Duration

/** What the light tests share: wells and codes given to the stand-in, the run model "3" login, taps. */
object LightFlow {
    /**
     * Station s1 is the root (pid "0"), and the wells of type "3" hang under it. w1 is the well
     * the tests see chosen first.
     */
    val wells = listOf(
        mapOf("id" to "s1", "pid" to "0", "type" to "2", "name" to "一号站", "code" to "S1"),
        mapOf("id" to "w1", "pid" to "s1", "type" to "3", "name" to "A-1井", "code" to "A1"),
        mapOf("id" to "w2", "pid" to "s1", "type" to "3", "name" to "A-2井", "code" to "A2"))
    /**
     * Fixed base time in epoch ms. Every row adds one minute to it.
     */
    const val T0 = 1_780_000_000_000L

    /** History rows a minute apart, with values for codes c1 (i) and c2 (2i). */
    fun rows(n: Int) = (0 until n).map { mapOf("dataTime2" to T0 + it * 60_000L, "fc1" to it, "fc2" to it * 2) }

    /** A fresh stand-in with the wells and seven parameter codes (c1 in MPa) given. */
    fun backend(wellRows: List<Any> = wells): BackendStandIn {
        // These lists are static, so they outlive the previous test's activity.
        LightConstants.wellList.clear(); LightConstants.nodeList.clear()
        val server = TestSupport.backend()
        server.give("platf/common/listCurWells", mapOf("results" to wellRows, "total" to wellRows.size))
        // Codes c1 to c7 map to device types d1 to d7. Only c1 has a unit.
        val codes = (1..7).map { mapOf("id" to "$it", "name" to "参数$it", "code" to "c$it", "deviceType" to "d$it",
            "colorCode" to "#3366FF", "unit" to if (it == 1) "MPa" else "") }
        // The codes sit under sub-system 0716 with data type 0.
        server.give("monitor/data/query/datacodelist", mapOf("total" to 1, "results" to listOf(
            mapOf("subSystem" to "0716", "name" to "光", "codes" to listOf(mapOf("dataTpye" to 0, "codes" to codes))))))
        return server
    }

    /** Logs in on the real login screen with run model "3" and opens the light main screen it starts. */
    fun open(): LightMainActivity {
        val next = TestSupport.logInTo("3")!!
        assertEquals(LightMainActivity::class.java.name, next.component?.className)
        return TestSupport.launch(next).get() as LightMainActivity
    }

    fun query(a: LightMainActivity) = a.supportFragmentManager.fragments.filterIsInstance<QueryFragment>().single()

    inline fun <reified T : Fragment> tab(a: LightMainActivity): T =
        query(a).childFragmentManager.fragments.filterIsInstance<T>().single()

    /** Runs the main looper with the clock moving, so animations and the app's timers go on. */
    fun waitFor(what: () -> Boolean) = assertTrue(TestSupport.waitUntil {
        // Each poll moves the clock 50 ms before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); what() })

    /** A user's tap: past the app's guard against double taps, then the main looper run. */
    fun tap(view: View) {
        // The first 600 ms gets past the double-tap guard, and the second lets the work the click
        // posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Taps the view under [root] showing [text] (or its nearest parent that listens for taps). */
    fun tap(root: View, text: String) {
        TestSupport.waitUntil { find(root, text) != null }
        // Searches again after waiting. If the text is still missing, the error lists every
        // visible text.
        var v: View = find(root, text) ?: error("nothing shows $text: ${texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        tap(v)
    }

    /**
     * Depth-first and exact-match, skipping any subtree whose root is not VISIBLE.
     */
    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    fun texts(v: View) = TestSupport.visibleTexts(v)

    /**
     * Gives null for a hidden view, so tests can assert that a button is hidden.
     */
    fun text(a: LightMainActivity, id: Int) = tab<com.dordalin.module_light.fragment.HistoryDataFragment>(a)
        .requireView().findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
}
