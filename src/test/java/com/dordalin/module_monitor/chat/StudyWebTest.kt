/*
 * Drives the study centre web screen under Robolectric. A stub backend and a logged-in main screen
 * are set up first. The screen is then started through its own jump, and the test waits until its
 * WebView appears in the window. One test checks the address that view loaded. The other hands the
 * view's download listener a file link and checks both the toast and the DownloadManager request
 * that result.
 */
package com.dordalin.module_monitor.chat

import android.Manifest
import android.app.DownloadManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.activity.StudyWebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The study centre page (started by its own jump: nothing in the app starts it). */
@RunWith(RobolectricTestRunner::class)
class StudyWebTest {

    /**
     * Searches the view tree depth first. It returns the view itself if it is a WebView, otherwise
     * the first WebView found among a group's children in child order, or null when there is none.
     */
    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** Logs in, opens the study page on [url] as its jump does, and returns its web view once shown. */
    private fun studyPage(url: String): WebView {
        MonitorFlow.backend()
        val main = ChatFlow.main()
        StudyWebActivity.jump(main, url, "学习中心")
        val page = MonitorFlow.next(main)
        var web: WebView? = null
        // Polls until the search finds a WebView; the lambda stores it in web as a side effect,
        // which the non-null return below relies on.
        MonitorFlow.waitFor { web = webView(page.window.decorView); web != null }
        return web!!
    }

    @Test
    fun theStudyPageLoadsTheGivenAddress() {
        val url = HttpConstants.h5_base_url + "study"
        assertEquals(url, shadowOf(studyPage(url)).lastLoadedUrl)
    }

    @Test
    fun aFileLinkOnThePageStartsADownloadWithOnlyNotificationsAllowed() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications are the only permission granted here, so the download must start without
        // any storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val web = studyPage(HttpConstants.h5_base_url + "study")
        val url = HttpConstants.h5_base_url + "files/lesson.pdf"
        // Calls the listener as WebView would for a link: the URL, a user agent, a content
        // disposition naming the file, the MIME type and a content length of 10.
        shadowOf(web).downloadListener.onDownloadStart(url, "ua", "attachment; filename=\"lesson.pdf\"", "application/pdf", 10)
        eventually { assertEquals("文件开始下载...", TestSupport.latestToast()) }
        // getRequest(0) is the first request queued on the shadow DownloadManager; its URI must be
        // the link passed to the listener.
        val request = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0)
        assertEquals(Uri.parse(url), shadowOf(request).uri)
    }
}
