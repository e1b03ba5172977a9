/*
 * Helpers shared by the office tests. Each one waits through MonitorFlow.waitFor until the view or
 * fragment it needs exists, so tests can run against screens that load asynchronously. Views are
 * found by their shown text, by a tag, or by fragment type. Screens started by a tap are collected
 * with MonitorFlow.next from the screen that started them.
 */
package com.dordalin.module_monitor.office

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.drarerix.lib_refreshlayout.EmptyLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

/** What the office tests share: the main screen's menu and Mine tab, lists, popups and screens started by their callers. */
object OfficeFlow {

    /** Taps [item] of the main screen's quick-action menu (ivMenu) and returns the screen it starts. */
    fun menu(main: MonitorMainActivity, item: String): Activity {
        // The menu tap opens a popup. The item is looked up in that popup, and the screen it
        // starts is returned.
        MonitorFlow.tap(main.findViewById(R.id.ivMenu)!!)
        tapInPopup(main, item)
        return MonitorFlow.next(main)
    }

    /** Opens the Mine tab of the main screen and returns its view. */
    fun mine(main: MonitorMainActivity): View {
        // Selecting the bottom navigation item switches tabs. The fragment is then matched by its
        // simple class name, and the wait lasts until it has a view.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.mine_page
        var v: View? = null
        MonitorFlow.waitFor { v = main.supportFragmentManager.fragments.firstOrNull { it.javaClass.simpleName == "MonitorMineFragment" }?.view; v != null }
        return v!!
    }

    /** Taps the view showing [text] in the popup shown last over [a]. */
    fun tapInPopup(a: Activity, text: String) {
        var v: View? = null
        // The decor view's last child is taken as the popup shown last. Searching only inside it
        // keeps the same text on the screen behind from matching.
        MonitorFlow.waitFor { val d = a.window.decorView as ViewGroup; v = MonitorFlow.find(d.getChildAt(d.childCount - 1), text); v != null }
        MonitorFlow.tap(v!!)
    }

    /** Taps the button tagged [tag] ("confirm"/"cancel") of the dialog over [a]. */
    fun answer(a: Activity, tag: String = "confirm") {
        var v: View? = null
        // Dialog buttons are found by their view tag anywhere in the window; the default tag
        // "confirm" taps the positive button.
        MonitorFlow.waitFor { v = a.window.decorView.findViewWithTag(tag); v != null }
        MonitorFlow.tap(v!!)
    }

    /** Logs zhangsan in and starts the screen [jump] starts from there, as its caller would. */
    fun open(jump: (Activity) -> Unit): Activity = com.dordalin.app.screens.Screens.open(com.dordalin.app.screens.Screens.logIn(), jump)

    /** The rows' texts of the list of an EmptyLayout. */
    fun rows(list: View) = TestSupport.visibleTexts((list as EmptyLayout).listView)

    /**
     * All texts currently visible in the screen's window, including dialogs shown over it.
     */
    fun texts(a: Activity) = TestSupport.visibleTexts(a.window.decorView)

    /** Waits for a row showing [text] under [root] and taps it. */
    fun tapRow(root: View, text: String) {
        // A row is found by any view under root showing the text; the wait covers lists that fill
        // asynchronously.
        var v: View? = null
        MonitorFlow.waitFor { v = MonitorFlow.find(root, text); v != null }
        MonitorFlow.tap(v!!)
    }

    /**
     * Only fragments directly in the activity's fragment manager are searched. The first of type T
     * whose view has been created is returned. T is reified so that filterIsInstance can check the
     * type at run time.
     */
    inline fun <reified T : Fragment> fragment(a: FragmentActivity): T {
        var f: T? = null
        MonitorFlow.waitFor { f = a.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }; f != null }
        return f!!
    }

    /**
     * Passes once the latest toast equals text; an earlier toast with the same text would also
     * satisfy it.
     */
    fun toastIs(text: String) = MonitorFlow.waitFor { TestSupport.latestToast() == text }
}
