/*
 * Helpers for the monitor tests. backend sets the configs and permissions of user zhangsan on a
 * fresh BackendStandIn. open logs in with run model "0" and launches the MonitorMainActivity that
 * login starts. waitFor and tap run the paused main looper, and find and tapText reach views by
 * their text. next launches whatever an activity started last.
 */
package com.dordalin.module_monitor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.activity.MonitorMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.time.Duration

/** What the monitor tests share: a user with the monitor sub-systems, the real login, taps and waits. */
object MonitorFlow {
    /**
     * A permission string that backend grants by default, next to the wildcard.
     */
    const val CHAT = "production:im:chat:history"

    /** A fresh stand-in whose user zhangsan has the given sub-systems (applyCode) and permissions. */
    fun backend(
        subSystems: List<String> = listOf("perform", "monitor"),
        permissions: List<String> = listOf("*:*:*", CHAT),
    ): BackendStandIn {
        val server = TestSupport.backend()
        // The !! fails the test at once if zhangsan is not among the users.
        server.user("zhangsan")!!.apply {
            // Each sub-system code is used as both its applyCode and its applyName.
            configs = subSystems.map { mapOf("applyCode" to it, "applyName" to it) }
            this.permissions = permissions
        }
        return server
    }

    /** Logs in on the real login screen (run model "0") and opens the main screen it starts. */
    fun open(): MonitorMainActivity {
        val next = TestSupport.logInTo("0")!!
        assertEquals(MonitorMainActivity::class.java.name, next.component?.className)
        return TestSupport.launch(next).get() as MonitorMainActivity
    }

    /** Runs the main looper with the clock moving until [what] holds. */
    fun waitFor(what: () -> Boolean) = assertTrue(TestSupport.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); what() })

    /** A user's tap: past the app's guard against double taps, then the main looper run. */
    fun tap(view: View) {
        // The first 600 ms gets past the double-tap guard, and the second runs the work the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** The view under [root] showing [text], or its nearest parent that listens for taps. */
    fun find(root: View, text: String): View? {
        // Unlike LightFlow.find, this checks isShown and returns the nearest ancestor that has a
        // click listener. If there is none, it returns the text view itself. The climb stops where
        // the parent is no longer a View.
        if (root is TextView && root.text?.toString() == text && root.isShown) {
            var v: View = root
            while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
            return if (v.hasOnClickListeners()) v else root
        }
        // Depth-first, and the first match in child order wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps what shows [text] in [activity]'s window and waits for it. */
    fun tapText(activity: Activity, text: String) {
        var v: View? = null
        // Polls until the text appears, then taps the view found on the last poll.
        waitFor { v = find(activity.window.decorView, text); v != null }
        tap(v!!)
    }

    /** The activity [from] started next, launched. */
    fun next(from: Activity): Activity = TestSupport.launch(TestSupport.nextStarted(from)!!).get()
}
