/*
 * With overlays allowed, checks that opening the main screen starts FloatingViewService. The test
 * then creates that service from the started intent, taps the view it added to the window manager,
 * and picks the hour-fill item on the main screen. The project hub that this starts must carry the
 * quick-menu flag.
 */
package com.dordalin.module_monitor.shell

import android.os.SystemClock
import android.view.MotionEvent
import android.view.WindowManager
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.project_manage.ProManageActivity
import com.dordalin.module_monitor.service.FloatingViewService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The floating button over other apps, which the main screen starts when overlays are allowed. */
@RunWith(RobolectricTestRunner::class)
class FloatingButtonTest {

    @Test
    fun theFloatingButtonsItemRunsTheMainScreensQuickAction() {
        ShellFlow.backend()
        ShadowSettings.setCanDrawOverlays(true)
        val a = MonitorFlow.open()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(FloatingViewService::class.java.name, started.component!!.className)
        Robolectric.buildService(FloatingViewService::class.java, started).create()
        val wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
        // The service's button is taken to be the last view added to the window manager.
        val button = Shadow.extract<ShadowWindowManagerImpl>(wm).views.last()
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        MonitorFlow.tapText(a, "工时填报")
        val next = TestSupport.nextStarted(a)!!
        assertEquals(ProManageActivity::class.java.name, next.component!!.className)
        assertEquals(true, next.getBooleanExtra("is_from_quick_menu", false))
    }
}
