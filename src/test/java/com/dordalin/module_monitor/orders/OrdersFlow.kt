/*
 * Shared steps for the orders tests, all working on an activity's window. Views are found by
 * walking the decor view's tree, taps go through MonitorFlow, and order o1 is stubbed on
 * BackendStandIn before it is opened. Popups are found as BasePopupView children of the decor
 * view, read from the last child back so the topmost one wins. The helpers that wait use
 * MonitorFlow.waitFor, so a view that appears only after loading is still found.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.view.View
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R

/** What the orders tests share: the main screen's menu entries and reading a screen. */
object OrdersFlow {

    /** Logs in, opens the main screen's top menu and picks [item] ("审批", "填报"); returns the screen it starts. */
    fun menu(item: String): Activity {
        val main = MonitorFlow.open()
        // The menu icon opens a popup, and the item is then tapped inside that popup.
        MonitorFlow.tap(main.findViewById<View>(R.id.ivMenu)!!)
        tapPopup(main, item)
        return MonitorFlow.next(main)
    }

    /** The approval screen with its tab [tab] chosen. */
    fun approval(tab: String): Activity = menu("审批").also { chooseTab(it, tab) }

    /** Taps the tab titled [title] of the screen's tab bar. */
    fun chooseTab(a: Activity, title: String) {
        // Depth-first search of the view tree that returns the first TabLayout in child order; if
        // there is none, the next line throws.
        fun bar(v: View): com.google.android.material.tabs.TabLayout? = v as? com.google.android.material.tabs.TabLayout
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bar(g.getChildAt(it)) } }
        val tabs = bar(a.window.decorView)!!
        // first throws if no tab carries exactly that title.
        MonitorFlow.tap((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.view)
    }

    /** The view of the fragment of class [T] that [a] holds. */
    inline fun <reified T : androidx.fragment.app.Fragment> tab(a: Activity): View =
        (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is T }.requireView()

    /** Taps what shows [text] in the topmost popup of [a]. */
    fun tapPopup(a: Activity, text: String) {
        var v: View? = null
        MonitorFlow.waitFor {
            val d = a.window.decorView as android.view.ViewGroup
            // Children are read last to first, so the most recently added popup is searched before
            // older ones.
            v = (d.childCount - 1 downTo 0).map { d.getChildAt(it) }
                .filterIsInstance<com.drarerix.lib_xpopup.core.BasePopupView>().firstNotNullOfOrNull { MonitorFlow.find(it, text) }
            v != null
        }
        // v is set only inside the wait, so the tap happens once the text has been found.
        MonitorFlow.tap(v!!)
    }

    /** The text field of the topmost popup. */
    fun popupInput(a: Activity): android.widget.EditText {
        val d = a.window.decorView as android.view.ViewGroup
        fun first(v: View): android.widget.EditText? = v as? android.widget.EditText
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { first(g.getChildAt(it)) } }
        // firstNotNullOf throws when no popup holds an EditText.
        return (d.childCount - 1 downTo 0).map { d.getChildAt(it) }
            .filterIsInstance<com.drarerix.lib_xpopup.core.BasePopupView>().firstNotNullOf { first(it) }
    }

    /** Submits the time picker dialog now showing, with its preset time, or with its hour and minute wheels turned to [at] ("HH:mm"). */
    fun pickTime(at: String? = null) {
        val d = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // Splits "HH:mm" and pairs each part with a wheel tag: "08:30" gives ("08", "hour") and
        // ("30", "min"), turned into 8 and 30. The listener is called directly with the old and
        // new values, as turning the wheel would call it.
        at?.split(":")?.zip(listOf("hour", "min"))?.forEach { (v, tag) ->
            val wheel = d.window!!.decorView.findViewWithTag<android.widget.NumberPicker>(tag)
            org.robolectric.Shadows.shadowOf(wheel).onValueChangeListener.onValueChange(wheel, wheel.value, v.toInt())
        }
        // The submit button is found by its tag in the same dialog.
        MonitorFlow.tap(d.window!!.decorView.findViewWithTag<View>("submit"))
    }

    /** The business order o1 of chat c1, sent and managed by user 7 and changed by [fields], opened as a list row opens it; [steps] answer its flow. */
    fun openOrder(server: stubserver.BackendStandIn, vararg fields: Pair<String, Any?>, steps: List<Any> = emptyList()): Activity {
        // fields come last in the map sum, so they override the defaults; for example, insSource
        // "10" replaces "1".
        server.give("production/instruction/order/o1", mapOf("insOrderId" to "o1", "insName" to "更换皮带", "insText" to "3号井皮带磨损", "groupType" to "0",
            "sendId" to "7", "managerId" to "7", "chatId" to "c1", "insSource" to "1") + fields)
        // The flow steps default to none.
        server.give("production/instruction/order/operation/o1", steps)
        val main = MonitorFlow.open()
        // Jumps with the order id, "0" and "t1"; the invoice test expects "t1" back as planId.
        com.dordalin.module_monitor.activity.OrderDetailsSubActivity.jump(main, "o1", "0", "t1")
        return MonitorFlow.next(main)
    }

    /** The order flow tab of an order screen. */
    fun flow(a: Activity) = tab<com.dordalin.module_monitor.fragment.SingleOrderFlowFragment>(a)

    /** The importance dictionaries an instruction list loads before its rows. */
    fun dicts(server: stubserver.BackendStandIn) = listOf("production_ins_importance", "production_dept_importance")
        .forEach { server.give("system/dict/data/type/$it", listOf(mapOf("dictLabel" to "一般", "dictValue" to "1"))) }

    fun texts(a: Activity) = TestSupport.visibleTexts(a.window.decorView)

    /** Long-presses the list row showing [text]. */
    fun longPress(a: Activity, text: String) {
        var v: View? = null
        MonitorFlow.waitFor { v = MonitorFlow.find(a.window.decorView, text); v != null }
        // Climbs from the text's view to its first long-clickable ancestor, the row itself.
        while (!v!!.isLongClickable) v = v!!.parent as View
        v!!.performLongClick()
        MonitorFlow.waitFor { true }
    }
}
