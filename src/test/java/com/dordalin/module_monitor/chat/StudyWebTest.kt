package com.dordalin.module_monitor.chat

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.activity.StudyWebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The study centre page (started by its own jump: nothing in the app starts it). */
@RunWith(RobolectricTestRunner::class)
class StudyWebTest {

    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun theStudyPageLoadsTheGivenAddress() {
        MonitorFlow.backend()
        val main = ChatFlow.main()
        val url = HttpConstants.h5_base_url + "study"
        StudyWebActivity.jump(main, url, "学习中心")
        val page = MonitorFlow.next(main)
        var web: WebView? = null
        MonitorFlow.waitFor { web = webView(page.window.decorView); web != null }
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }
}
