/*
 * Gathers the helpers that every asset test uses. home() seeds the dictionaries and projects, logs
 * in, and waits for AssetMainActivity to preload them; tile, open and started build on it to reach
 * a screen and catch the intent it starts. Taps go through the app's Screens helpers, dialogs and
 * pickers are reached through the window of the last dialog shown, and list rows are found by
 * their visible text. Every wait runs through until, which steps the main looper's clock and
 * sleeps briefly until a condition holds or TestSupport.TIMEOUT_MS passes.
 */
package com.dordalin.module_asset

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordalin.app.TestSupport
import com.dordalin.module_asset.activity.AssetMainActivity
import com.dordalin.module_asset.constants.AssetConstants
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendStandIn
import java.io.File
import java.time.Duration

/** What the asset tests share: the asset run model's login, the screens it leads to, taps. */
object AssetFlow {

    /** The dictionaries and projects the main screen preloads, as the backend holds them. */
    val states = listOf(dict("停用", "0"), dict("在用", "1"), dict("维修中", "3"))
    /**
     * Each project carries its master users. AssetLedgerTest expects choosing p2 in the transfer
     * screen to offer its user, id 8, as the liable user.
     */
    val projects = listOf(
        mapOf("id" to "p1", "projectName" to "一号项目", "masterUserList" to listOf(mapOf("userId" to "7", "userName" to "李四"))),
        mapOf("id" to "p2", "projectName" to "二号项目", "masterUserList" to listOf(mapOf("userId" to "8", "userName" to "王五"))))

    /** An asset record as the ledger paths answer it. */
    fun asset(id: String, code: String, name: String, vararg more: Pair<String, Any?>) =
        mapOf("id" to id, "code" to code, "name" to name, "projectId" to "p1", "projectName" to "一号项目", "status" to "1") + more

    /**
     * A dictionary entry with the label shown and the value sent. The ledger tests pick by
     * position in states, so item_1 is the entry whose value is "1".
     */
    fun dict(label: String, value: String) = mapOf("dictLabel" to label, "dictValue" to value)

    /**
     * Logs in on the real login screen with run model "2" and opens the asset main screen it starts,
     * the backend holding [states] and [projects], and waits until they are loaded.
     */
    fun home(): AssetMainActivity {
        BackendStandIn.give("system/dict/data/type/assets_0100", states)
        BackendStandIn.give("project/masterBase/findCanFillProject", projects)
        // a fresh process: the picture selector's guard against double taps starts anew
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        val next = TestSupport.logInTo("2")!!
        // The login must route to the asset main screen; any other target fails here, before
        // launching.
        assertEquals(AssetMainActivity::class.java.name, next.component?.className)
        val home = TestSupport.launch(next).get() as AssetMainActivity
        // Sizes are compared because the main screen fills these shared lists from the answers
        // given above.
        waitFor { AssetConstants.assetStateBeanList.size == states.size && AssetConstants.projectList.size == projects.size }
        return home
    }

    /** The home tile [label] tapped; the screen it starts, launched. */
    fun tile(label: String): Activity = open(home()) { row(it, label) }

    /** Runs [action] on [from] and launches the activity it starts. */
    fun open(from: Activity, action: (Activity) -> Unit): Activity = TestSupport.launch(started(from, action)).get()

    /** Runs [action] on [from] and returns the intent of the activity it starts. */
    fun started(from: Activity, action: (Activity) -> Unit): Intent {
        // Drains earlier starts first, so the intent returned is the one the action caused and not
        // one left over.
        drain(from)
        action(from)
        // Fails the test with an error when the action started nothing.
        return TestSupport.nextStarted(from) ?: error("nothing was started")
    }

    fun drain(from: Activity) = com.dordalin.app.screens.Screens.drain(from)

    /** A user's tap, past the app's guard against double taps. */
    fun tap(view: View) = com.dordalin.app.screens.Screens.tap(view)

    fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    /** Taps the view tagged [tag] on the popup or dialog over [a] ("confirm", "cancel", "item_N"). */
    fun answer(a: Activity, tag: String) = tap(a.window.decorView.findViewWithTag<View>(tag))

    /** The window of the dialog shown last (dialog fragments, pickers). */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Turns the picker column tagged [tag] of the dialog shown last by [by], as a finger on the wheel would. */
    fun turnPicker(tag: String, by: Int) {
        val picker = dialog().findViewWithTag<NumberPicker>(tag)
        // setValue does not call the change listener, so the internal setter is invoked with
        // notify true to behave like a scroll of the wheel.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, picker.value + by, true)
    }

    /** The camera or gallery hands back [file] to the screen that opened it through the picture selector. */
    fun pickMedia(file: File) {
        val media = LocalMedia().apply { path = file.absolutePath; realPath = file.absolutePath; fileName = file.name }
        // Calls the selector's registered result listener directly, so the screen must already
        // have opened the selector for the listener to be set.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        // Runs what the listener posted, so the picture shows before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A small file in the app's cache, as a camera would leave one. */
    fun file(name: String): File =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }

    /** The footer ("add") view of the list [id]. */
    fun footer(a: Activity, id: Int): View =
        (a.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>).footerLayout!!.getChildAt(0)

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** The list row (the view the adapter listens on) showing [text]. */
    fun rowOf(a: Activity, text: String): View {
        // Waits until the text shows, then looks again to get the view. A missing text thus fails
        // with every visible text in the message.
        until { find(a.window.decorView, text) != null }
        var v: View = find(a.window.decorView, text) ?: error("no row shows $text: ${texts(a)}")
        // Climbs to the direct child of the RecyclerView, the item view the adapter listens on.
        // The text must lie inside a RecyclerView.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    fun row(a: Activity, text: String) = tap(rowOf(a, text))

    /** Taps the child view [id] of the list row showing [text]. */
    fun rowChild(a: Activity, text: String, id: Int) = tap(rowOf(a, text).findViewById(id))

    /**
     * Searches depth-first in child order and returns the first exact match. A view that is not
     * VISIBLE hides its whole subtree.
     */
    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    fun texts(a: Activity) = TestSupport.visibleTexts(a.window.decorView)

    fun texts(a: Activity, id: Int) = TestSupport.visibleTexts(a.findViewById(id))

    /** Runs the main looper, its clock stepping on (animations, auto-refresh), until [what] holds. */
    fun until(what: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + TestSupport.TIMEOUT_MS
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 50 ms so delayed posts run, then checks, then
            // sleeps 10 ms of real time for work on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (what()) return true
            Thread.sleep(10)
        }
        // Returns false after TestSupport.TIMEOUT_MS of wall time; waitFor turns that into a
        // failed assertion.
        return false
    }

    fun waitFor(what: () -> Boolean) = assertTrue(until(what))

    fun waitText(a: Activity, text: String) = assertTrue("$text not in ${texts(a)}", until { texts(a).contains(text) })

    /**
     * The failure message names the last toast seen, so a wrong validation message shows up in the
     * report.
     */
    fun waitToast(text: String) = assertTrue("toast ${TestSupport.latestToast()}", until { TestSupport.latestToast() == text })
}
