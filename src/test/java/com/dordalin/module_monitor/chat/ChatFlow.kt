/*
 * Holds the helpers that the chat-area tests share. They open the main screen after a login with
 * the chat socket reset, switch to the mine tab, and enter either a mine-menu screen or chat c1.
 * They also find fragments and their lists, read visible texts, long-press views and answer
 * dialogs. Every entry point goes through main(), so each test starts with the socket disconnected
 * before MonitorFlow.open runs. mine and fromMine build on main, and chat first registers the
 * members answer. The view helpers only read or touch views and keep no state of their own.
 */
package com.dordalin.module_monitor.chat

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.time.Duration
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ChattingActivity
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.dordalin.module_monitor.bean.MessageRecordBean
import com.dordalin.module_monitor.chat.WebSocketManager
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

/** What this part's tests share: the 我的 tab's menu, lists and dialogs. */
object ChatFlow {

    /** Logs in, opens the 我的 tab of the main screen, taps its menu item [label] and launches the screen it starts. */
    fun fromMine(label: String): Activity {
        val main = mine()
        MonitorFlow.tapText(main, label)
        return MonitorFlow.next(main)
    }

    /**
     * The main screen after a real login, with the app's chat socket opened anew for this user:
     * the socket manager outlives a test, and a socket left from an earlier test belongs to a
     * stand-in that has since forgotten it.
     */
    fun main(): MonitorMainActivity {
        WebSocketManager.instance.disconnectWebSocket()
        return MonitorFlow.open()
    }

    /**
     * The default members for chat(): users 42 and 8, both with isRemove "0". Only user 8 carries
     * a userName, which is the name the group mention test expects to see inserted.
     */
    private val pair = listOf(mapOf("userId" to "42", "nickName" to "张三", "isRemove" to "0"), mapOf("userId" to "8", "nickName" to "李四", "userName" to "lisi", "isRemove" to "0"))

    /** Logs in and opens chat c1 named [name] ([type] "0" single, "1" group) as its callers do; [members] answer its member list. */
    fun chat(server: BackendStandIn, name: String, type: String, groupType: String = "", members: List<Any> = pair): Activity {
        // This is registered before main() runs, so the members answer is already in place when
        // the chat screen asks for it.
        server.give("production/chat/members", members)
        val main = main()
        // The tests' history and socket messages also use chatId "c1". groupType stays empty
        // unless a caller passes one, as the order tests do with "0".
        ChattingActivity.jump(main, MessageRecordBean().apply { chatId = "c1"; chatName = name; chatType = type; this.groupType = groupType })
        return MonitorFlow.next(main)
    }

    /**
     * This reuses main(), so the socket reset also happens here. Setting selectedItemId switches
     * the same activity to the mine tab, and that activity is returned.
     */
    fun mine(): MonitorMainActivity {
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.mine_page
        return main
    }

    /** The fragment of type [T] that [a] shows. */
    inline fun <reified T : androidx.fragment.app.Fragment> frag(a: Activity): T =
        (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is T } as T

    /**
     * frag throws when nothing matches, because it uses first. This helper instead returns every
     * match in the fragment manager's order, or an empty list. MeetingTest takes index 1 to reach
     * the second tab's list.
     */
    inline fun <reified T : androidx.fragment.app.Fragment> frags(a: Activity): List<T> =
        (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>()

    /** The EmptyLayout list of the fragment of type [T] in [a]. */
    inline fun <reified T : androidx.fragment.app.Fragment> list(a: Activity): View = frag<T>(a).requireView().findViewById(R.id.emptyLayout)

    /** The texts of an EmptyLayout's rows. */
    fun rows(list: View): List<String> = TestSupport.visibleTexts((list as EmptyLayout).listView)

    /**
     * Returns the texts collected from the activity's decor view, which covers its whole window.
     */
    fun texts(a: Activity) = TestSupport.visibleTexts(a.window.decorView)

    /** Presses [v] for a second, as a long press. */
    fun longPress(v: View) {
        // Both events use this down time, so the up event closes the same gesture. Advancing the
        // main looper by 1000 ms between them gives posted long-press callbacks time to run before
        // the up arrives.
        val down = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The text view showing [text] in [a], waited for. */
    fun textView(a: Activity, text: String): View {
        // The lambda reassigns v on every attempt. When waitFor returns, v holds the match that
        // made the last check true.
        var v: View? = null
        MonitorFlow.waitFor { v = textView(a.window.decorView, text); v != null }
        return v!!
    }

    /**
     * Searches depth first. A TextView matches only if its text is exactly equal and isShown is
     * true, so hidden views and views under hidden parents are skipped. Children are searched in
     * order and the first match wins.
     */
    private fun textView(root: View, text: String): View? = when {
        root is TextView && root.text?.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** Taps the button tagged [tag] ("confirm"/"cancel") of the dialog open over [a]. */
    fun answer(a: Activity, tag: String) = MonitorFlow.tap(a.window.decorView.findViewWithTag(tag))
}
