/*
 * Exercises meals through the main menu's "报餐" screen. openMeals stubs a menu for tomorrow and a
 * most recent order. It also stubs an order list that replays whatever has been posted to
 * perform/userOrder, so posting an order makes it appear in later queries. The tests cover
 * ordering with the carried-over counts, three validation refusals that post nothing, and the
 * management tab, which lists totals per date and opens the people of one day.
 */
package com.dordalin.module_monitor.office

import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AllUserMealRecordActivity
import com.dordalin.module_monitor.activity.FoodManageActivity
import com.dordalin.module_monitor.fragment.MealFragment
import com.dordalin.module_monitor.fragment.MealManageFragment
import com.dordalin.module_monitor.fragment.MealRecordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn
import stubserver.BackendStandIn.ok
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Meals, from the main screen's menu "报餐": ordering, my records, management by date. */
@RunWith(RobolectricTestRunner::class)
class MealTest {
    private val order = "perform/userOrder/list"
    /**
     * The same yyyy-MM-dd format as the fillDate values the screens post and read.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * 86,400,000 ms is 24 hours, so this is the day after the current moment. The order is
     * expected to be posted for that day.
     */
    private val tomorrow = day.format(Date(System.currentTimeMillis() + 86_400_000L))

    /**
     * Counts are strings and fillTime is the date plus "08:00:00". The record tab shows a record
     * as "早餐：b  中餐：l  晚餐：d".
     */
    private fun record(date: String, b: String, l: String, d: String) = mapOf("menuId" to "m1", "userName" to "张三",
        "breakfastNum" to b, "lunchNum" to l, "dinnerNum" to d, "fillTime" to "$date 08:00:00", "fillDate" to date)

    private fun openMeals(): FoodManageActivity {
        val server = MonitorFlow.backend()
        server.give("perform/menuPreview/list", listOf(mapOf("menuId" to "m1", "breakfast" to "包子", "breakfastTime" to "7:00-8:00",
            "lunch" to "米饭", "lunchTime" to "12:00", "dinner" to "面条", "dinnerTime" to "18:00", "fillDate" to tomorrow)))
        // The most recent order, with breakfast 1, lunch 0 and dinner 1, is the one the form
        // copies for tomorrow.
        server.give("perform/userOrder/queryRecentList", record("2026-12-01", "1", "0", "1"))
        // my orders: for a day, the one posted for it; for the record tab, all posted
        server.on(order) { c ->
            val mine = server.received("perform/userOrder").map { record(it["fillDate"] as String, it["breakfastNum"] as String, it["lunchNum"] as String, it["dinnerNum"] as String) }
            ok(c.param("fillDate")?.let { d -> mine.filter { it["fillDate"] == d } } ?: mine)
        }
        return OfficeFlow.menu(MonitorFlow.open(), "报餐") as FoodManageActivity
    }

    @Test
    fun orderingForTomorrowPostsTheCountsAndShowsTheRecordTab() {
        val a = openMeals()
        val meal = OfficeFlow.fragment<MealFragment>(a).requireView()
        // The breakfast label combines the menu's time and dish as "(7:00-8:00)：包子".
        MonitorFlow.waitFor { meal.findViewById<TextView>(R.id.tvBreakfast).text == "(7:00-8:00)：包子" }
        // the most recent order is carried over for tomorrow
        MonitorFlow.waitFor { meal.findViewById<EditText>(R.id.etBreakfast).text.toString() == "1" }
        // Lunch was carried over as 0; one tap makes it 1, so the posted counts are 1, 1 and 1.
        MonitorFlow.tap(meal.findViewById(R.id.ivLunchAdd))
        meal.findViewById<EditText>(R.id.etAddCancelReason).setText("加班")
        MonitorFlow.tap(meal.findViewById(R.id.btnConfirm))
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("报餐成功")
        val sent = eventually { BackendStandIn.received("perform/userOrder").single() }
        assertEquals(listOf(tomorrow, "1", "1", "1"), listOf("fillDate", "breakfastNum", "lunchNum", "dinnerNum").map { sent[it] })
        // After a successful order, the pager moves to index 1, the record tab.
        assertEquals(1, a.findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
        val records = OfficeFlow.fragment<MealRecordFragment>(a).requireView().findViewById<android.view.View>(R.id.emptyLayout)
        // The record row comes from the handler replaying the order just posted.
        MonitorFlow.waitFor { OfficeFlow.rows(records).contains("早餐：1  中餐：1  晚餐：1") }
    }

    @Test
    fun anOrderWithoutCountsOrWithManyAndNoRemarkIsRefused() {
        val a = openMeals()
        val meal = OfficeFlow.fragment<MealFragment>(a).requireView()
        // The test waits for the carried-over count to arrive first; otherwise its late arrival
        // could refill the fields cleared below.
        MonitorFlow.waitFor { meal.findViewById<EditText>(R.id.etBreakfast).text.isNotEmpty() }
        meal.findViewById<EditText>(R.id.etAddCancelReason).setText("加班")
        listOf(R.id.etBreakfast, R.id.etLunch, R.id.etDinner).forEach { meal.findViewById<EditText>(it).setText("") }
        // The three refusals are tried in turn: no counts, a count of 2, and a count that isn't a
        // number. Each is told by its own toast.
        MonitorFlow.tap(meal.findViewById(R.id.btnConfirm))
        eventually { assertEquals("请输入报餐数量", TestSupport.latestToast()) }
        meal.findViewById<EditText>(R.id.etDinner).setText("2")
        MonitorFlow.tap(meal.findViewById(R.id.btnConfirm))
        eventually { assertEquals("报餐数量大于1，请输入备注", TestSupport.latestToast()) }
        meal.findViewById<EditText>(R.id.etDinner).setText("x")
        MonitorFlow.tap(meal.findViewById(R.id.btnConfirm))
        eventually { assertEquals("报餐数量有误", TestSupport.latestToast()) }
        assertTrue(BackendStandIn.received("perform/userOrder").isEmpty())
    }

    @Test
    fun managementListsTotalsByDateAndOpensThePeopleOfADay() {
        val server = MonitorFlow.backend()
        // The day's entry carries numeric totals and one person's record, with userName replaced
        // by "李四" through the map plus.
        server.give("perform/userOrder/allListByDate", listOf(mapOf("totalBreakfastNum" to 2, "totalLunchNum" to 3, "totalDinnerNum" to 1,
            "fillDate" to "2026-12-02", "list" to listOf(record("2026-12-02", "1", "2", "1") + ("userName" to "李四")))))
        val a = OfficeFlow.menu(MonitorFlow.open(), "报餐")
        // Tab index 2 is the management list.
        MonitorFlow.tap(a.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.view)
        val list = OfficeFlow.fragment<MealManageFragment>(a as FoodManageActivity).requireView().findViewById<android.view.View>(R.id.emptyLayout)
        // Each total is shown as "N 人次", so the row shows "2 人次", "3 人次" and "1 人次" next to the
        // date.
        MonitorFlow.waitFor { OfficeFlow.rows(list).containsAll(listOf("2026-12-02", "2 人次", "3 人次", "1 人次")) }
        OfficeFlow.tapRow(list, "2026-12-02")
        val people = MonitorFlow.next(a) as AllUserMealRecordActivity
        // The people screen is titled with the tapped date in parentheses and lists each person's
        // counts.
        eventually { assertTrue(OfficeFlow.texts(people).containsAll(listOf("(2026-12-02)报餐记录", "李四", "早餐：1  中餐：2  晚餐：1"))) }
    }
}
