/*
 * Exercises the library's common popups and the time picker from a logged-in app. Each test builds
 * a host screen and shows a dialog, then reads and clicks its views by tag. It then checks the
 * callback, any toast or started intent, and whether the popup is gone. Popups are found as views
 * on the host window, while the picker is found through the latest Dialog Robolectric recorded.
 */
package com.drarerix

import android.app.Dialog
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.activity.SettingsActivity
import com.drarerix.lib_pickerview.listener.OnTimeSelectListener
import com.drarerix.lib_pickerview.utils.TimerPickerUtils
import com.drarerix.lib_xpopup.CommonDialogUtils
import com.drarerix.lib_xpopup.interfaces.OnInputConfirmListener
import com.drarerix.lib_xpopup.interfaces.OnSelectListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Date

/** The common confirm, input and list dialogs and the date/time picker. */
@RunWith(RobolectricTestRunner::class)
class DialogsAndPickersTest {

    @Before
    fun setUp() {
        Lib.login()
    }

    @Test
    fun confirmDialogFromSettingsShowsItsButtonsAndConfirmOpensTheNotificationSettings() {
        // Tapping the notification switch shows the confirm dialog. Confirming must both start the
        // notification settings screen and dismiss the popup.
        val settings = Lib.open(SettingsActivity::class.java)
        settings.findViewById<View>(R.id.sbNotificationPermission).performClick()
        val dialog = Lib.popup(settings)!!
        // The texts are read with eventually because they need not be set yet at the moment the
        // popup is found.
        eventually { assertEquals("提示", Lib.text(dialog, "title")) }
        eventually { assertEquals("下次再说", Lib.text(dialog, "cancel")) }
        eventually { assertEquals("去设置", Lib.text(dialog, "confirm")) }
        Lib.click(dialog, "confirm")
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, TestSupport.nextStarted(settings)?.action)
        assertNull(Lib.popup(settings))
    }

    @Test
    fun inputDialogKeepsAskingUntilTheReasonIsGiven() {
        val host = Lib.host()
        var given: String? = null
        CommonDialogUtils.showInputDialog(host, "提示", "确定要驳回该任务计划吗？", hintText = "请输入驳回理由",
            emptyTip = "请输入驳回理由", confirmText = "驳回", okListener = OnInputConfirmListener { given = it })
        val dialog = Lib.popup(host)!!
        assertEquals("请输入驳回理由", dialog.findViewWithTag<EditText>("input").hint.toString())
        eventually { assertEquals("驳回", Lib.text(dialog, "confirm")) }
        // Confirming with an empty field shows emptyTip as a toast and keeps the very same popup
        // open. Only a non-empty text reaches okListener and closes the popup.
        Lib.click(dialog, "confirm")
        eventually { assertEquals("请输入驳回理由", TestSupport.latestToast()) }
        assertSame(dialog, Lib.popup(host))
        dialog.findViewWithTag<EditText>("input").setText("材料不全")
        Lib.click(dialog, "confirm")
        assertEquals("材料不全", given)
        assertNull(Lib.popup(host))
    }

    @Test
    fun listPopupsMarkTheGivenRowAndReportTheTappedOne() {
        val host = Lib.host()
        var picked: Pair<Int, String>? = null
        // A null title leaves no title view, and currentIndex 2 marks item_2 as selected. A tap
        // reports the row's index with its text, here 0 and A.
        CommonDialogUtils.showCenterListWithCheckPop(host, null, arrayOf("A", "B", "C"), currentIndex = 2,
            onSelect = OnSelectListener { i, s -> picked = i to s })
        val center = Lib.popup(host)!!
        assertNull(center.findViewWithTag<View>("title"))
        assertTrue(center.findViewWithTag<View>("item_2").isSelected)
        Lib.click(center, "item_0")
        assertEquals(0 to "A", picked)

        // An index of -1 marks no row; tapping item_1 reports 1 with its text.
        CommonDialogUtils.showBottomListPop(host, "请选择", arrayOf("泵", "阀"), -1) { i, s -> picked = i to s }
        val bottom = Lib.popup(host)!!
        eventually { assertEquals("请选择", Lib.text(bottom, "title")) }
        Lib.click(bottom, "item_1")
        assertEquals(1 to "阀", picked)
    }

    /**
     * clear() zeroes every field, milliseconds included, so two calls with the same arguments give
     * equal times. The month is Calendar's zero-based index.
     */
    private fun millis(y: Int, m: Int, d: Int, h: Int, min: Int, s: Int) =
        Calendar.getInstance().apply { clear(); set(y, m, d, h, min, s) }.timeInMillis

    /**
     * The picker shows as a Dialog rather than a popup view in the host window, so its columns are
     * looked up in that dialog's decor view.
     */
    private fun pickerRoot(): View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView

    /**
     * Returns null when the picker type leaves that column out.
     */
    private fun column(tag: String): NumberPicker? = pickerRoot().findViewWithTag(tag)

    @Test
    fun timePickerOpensAtTheGivenTimeAndReturnsTheChosenOne() {
        val host = Lib.host()
        var chosen: Date? = null
        TimerPickerUtils.showTimePicker(host, OnTimeSelectListener { date, _ -> chosen = date },
            TimerPickerUtils.TimeType.YEAR_MONTH_DAY_HOUR_MIN_SECOND, currentMills = millis(2024, 2, 5, 8, 9, 10))
        // Each column opens on the value passed to millis, and submitting without changes returns
        // exactly that time.
        assertEquals(listOf(2024, 2, 5, 8, 9, 10), listOf("year", "month", "day", "hour", "min", "second").map { column(it)!!.value })
        Lib.click(pickerRoot(), "submit")
        assertEquals(millis(2024, 2, 5, 8, 9, 10), chosen?.time)
    }

    @Test
    fun timePickerShowsOnlyTheColumnsOfItsTypeAndKeepsToTheDefaultRange() {
        val host = Lib.host()
        TimerPickerUtils.showTimePicker(host, OnTimeSelectListener { _, _ -> }, type = TimerPickerUtils.TimeType.HOUR_MIN,
            selectTime = millis(2024, 5, 1, 14, 30, 0))
        assertNull(column("year"))
        assertNull(column("second"))
        assertEquals(14, column("hour")!!.value)
        assertEquals(30, column("min")!!.value)

        // This time lies before the picker's default range. The year column shows the range's
        // first year, while the month is kept.
        TimerPickerUtils.showTimePicker(host, OnTimeSelectListener { _, _ -> }, TimerPickerUtils.TimeType.YEAR_MONTH_DAY,
            currentMills = millis(2020, 5, 1, 0, 0, 0))
        assertEquals(listOf(2023, 5), listOf(column("year")!!.value, column("month")!!.value))
    }
}
