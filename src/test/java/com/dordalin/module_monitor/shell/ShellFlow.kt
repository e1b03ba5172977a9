/*
 * Shared set-up for the main-screen tests. backend starts from MonitorFlow.backend and adds
 * neutral answers for every counter the main screen requests on start. open logs in and can switch
 * to a tab. Tests call backend before open and replace single answers with give afterwards;
 * started, idle and texts read back what the Robolectric shadows recorded.
 */
package com.dordalin.module_monitor.shell

import android.app.Activity
import android.os.Looper
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.dordalin.module_monitor.chat.WebSocketManager
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.time.Duration

/** What the main-screen tests share: the badge counters answered, the main screen on a tab. */
object ShellFlow {

    /** A stand-in answering the counters the main screen reads on start. */
    fun backend(
        subSystems: List<String> = listOf("perform", "monitor"),
        permissions: List<String> = listOf("*:*:*", MonitorFlow.CHAT),
    ): BackendStandIn {
        // the chat socket is one for the process: close the last test's without a reconnect
        WebSocketManager.getInstance().apply { reconnectTimes = 5; disconnectWebSocket() }
        // By default the user gets every permission ("*:*:*") plus chat, on the perform and
        // monitor sub-systems.
        val s = MonitorFlow.backend(subSystems, permissions)
        s.give("perform/examine/record/list", emptyList<Any>())
        s.give("production/instruction/public/countMyResponsible", 0)
        s.give("uniout/innerErp/getAuditNum", 0)
        // The default sign-off answer needs no signature, so nothing is pending at start; tests
        // that need a signature give their own answer.
        s.give("perform/signRecord/judgeIsSign", mapOf("isNeedSign" to false, "examineIsSign" to false))
        s.give("perform/taskUserRaters/taskUserRatersList", emptyList<Any>())
        s.give("supplies/cheftyasset/config/assetinfo/queryAllNum", mapOf("dbynum" to 0))
        return s
    }

    /** Logs in, opens the main screen and taps the tab of menu item [tab]. */
    fun open(tab: Int? = null): MonitorMainActivity {
        val a = MonitorFlow.open()
        // tab is a menu item id of the bottom navigation; the item's view inside it is tapped, and
        // null stays on the default tab.
        if (tab != null) MonitorFlow.tap(a.findViewById<BottomNavigationView>(R.id.bottomNavigationView).findViewById(tab))
        return a
    }

    /** The classes of every screen started from [a] or its application so far, oldest first. */
    fun started(a: Activity): List<String> = generateSequence {
        shadowOf(a).nextStartedActivity ?: shadowOf(a.application).nextStartedActivity
    }.mapNotNull { it.component?.className }.toList().reversed()

    /**
     * Advances the main looper's clock by ms and runs every posted task that falls due within that
     * time.
     */
    fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun texts(a: Activity) = TestSupport.visibleTexts(a.window.decorView)
}
