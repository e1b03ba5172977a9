package com.dordalin.module_monitor.shell

import android.os.SystemClock
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.SearchActivity
import com.dordalin.module_monitor.db.WellBeanHelper
import com.dordalin.module_monitor.service.FloatingViewService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The floating button over other apps and the wells' search history kept in the local database. */
@RunWith(RobolectricTestRunner::class)
class OtherJobsTest {

    private fun views(wm: WindowManager) = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(wm).views.toList()

    @Test
    fun withTheOverlayAllowedTheMainScreenStartsTheFloatingButtonWhoseTapOffersTheList() {
        ShellFlow.backend()
        ShadowSettings.setCanDrawOverlays(true)
        val a = MonitorFlow.open()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(FloatingViewService::class.java.name, started.component!!.className)
        Robolectric.buildService(FloatingViewService::class.java, started).create()
        val wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
        val button = views(wm).last()
        val t = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        MonitorFlow.tapText(a, "报餐")
        // with the overlay allowed, the app's toasts show as overlay windows too
        MonitorFlow.waitFor { views(wm).any { TestSupport.visibleTexts(it).contains("点击了2") } }
    }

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
        search.findViewById<EditText>(R.id.etSearchKeyword).setText("A-1")
        MonitorFlow.tapText(search, "A-1井")
        MonitorFlow.waitFor { runBlocking { WellBeanHelper.queryAllWellBean() }.isNotEmpty() }
        search.finish()
        val again = TestSupport.launch(android.content.Intent(a, SearchActivity::class.java)).get()
        MonitorFlow.waitFor { ShellFlow.texts(again).contains("A-1井") }
        assertTrue(again.findViewById<android.view.View>(R.id.llHistory).isShown)
    }
}
