/*
 * Exercises the shared web page, reached from Settings or through WebActivity.jump. The tests
 * cover which address and title it shows, how its JavaScript bridge notifies the lists and closes
 * the page, the file chooser round trip, and downloads. The WebView's own clients and listeners
 * are called through Robolectric's shadow in place of real page events, and results are read from
 * captured intents, toasts and the download manager's shadow.
 */
package com.dordalin.app.screens

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_library.utils.JumpUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The shared web page: from Settings' agreement entries, and with a title and the new-process bridge from record screens. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {

    private lateinit var login: Activity

    @Before
    fun setUp() {
        TestSupport.backend()
        login = Screens.logIn()
    }

    /**
     * This relies on the WebView being child 0 of rlContainer, so any view placed before it breaks
     * every test in the file.
     */
    private fun webView(page: Activity) = page.findViewById<RelativeLayout>(R.id.rlContainer).getChildAt(0) as WebView

    @Test
    fun userAgreementFromSettingsLoadsThePageUnderItsOwnTitle() {
        val settings = Screens.open(login) { JumpUtils.jumpToSettingsActivity(it) }
        val page = Screens.open(settings) { Screens.tap(it, R.id.sbUserAgent) }
        val web = webView(page)
        assertEquals("https://www.app.example/formh5/user-agreement.html", shadowOf(web).lastLoadedUrl)
        // Robolectric never loads the page, so the title is delivered by calling the chrome client
        // directly.
        shadowOf(web).webChromeClient.onReceivedTitle(web, "用户协议")
        eventually { assertEquals("用户协议", page.findViewById<TextView>(R.id.tvTitle).text.toString()) }
    }

    @Test
    fun givenTitleWinsAndMediaLinksHideTheCloseButton() {
        val page = Screens.open(login) { WebActivity.jump(it, HttpConstants.h5_base_url + "files/a.jpg", "资产维修") }
        // The page reports its own title, but the title passed to jump must be the one that stays
        // shown.
        shadowOf(webView(page)).webChromeClient.onReceivedTitle(webView(page), "a.jpg")
        eventually { assertEquals("资产维修", page.findViewById<TextView>(R.id.tvTitle).text.toString()) }
        // This link ends in an image file, and for such a link the back button must be hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivBack).visibility)
    }

    @Test
    fun bridgeOperationSuccessRefreshesListsEndsTheNewProcessAndCloses() {
        val events = mutableListOf<String>()
        // Observers are registered before the page opens so all three events are caught, and each
        // records its own key.
        listOf("refresh_waiting_task_list", "refresh_own_process_list", "finish_new_process_activity").forEach { key ->
            LiveEventBus.get(key, String::class.java).observeForever { events += key }
        }
        val page = Screens.open(login) { WebActivity.jump(it, HttpConstants.h5_base_url + "process", "新建流程", true) }
        // The bridge is fetched by the name it is registered under and called as the page's script
        // would call it.
        val bridge = shadowOf(webView(page)).getJavascriptInterface("android_js_interface") as WebActivity.AndroidInterface
        bridge.operationSuccess()
        // Three entries arrive if each key fires once. The page must already be finishing when
        // they have arrived.
        assertTrue(TestSupport.waitUntil { events.size == 3 })
        assertTrue(page.isFinishing)
    }

    @Test
    fun fileInputAsksForOneFileAndIsReleasedOnCancel() {
        val page = Screens.open(login) { WebActivity.jump(it, HttpConstants.h5_base_url + "form", "表单") }
        val web = webView(page)
        // The list starts with one non-null element, so results.last() can only be null if the
        // callback really ran with null.
        val results = mutableListOf<Array<Uri>?>(arrayOf())
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }
        shadowOf(web).webChromeClient.onShowFileChooser(web, { results += it }, params)
        val chooser = TestSupport.nextStartedForResult(page)
        // The default passed to getBooleanExtra is true, so this passes only if the extra is
        // present and set to false.
        assertFalse(chooser.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
        // The cancel result is fed back to the page, which must hand null to the callback so the
        // WebView can start a chooser again.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertEquals(null, results.last())
    }

    @Test
    fun linkToAFileStartsADownloadUnderItsOwnName() {
        val page = Screens.open(login) { WebActivity.jump(it, HttpConstants.h5_base_url + "docs", "文档") }
        val url = HttpConstants.h5_base_url + "files/report.pdf"
        // Here the file name comes from the content-disposition header, and it must become the
        // download's title.
        shadowOf(webView(page)).downloadListener.onDownloadStart(url, "ua", "attachment; filename=\"report.pdf\"", "application/pdf", 10)
        eventually { assertEquals("文件开始下载...", TestSupport.latestToast()) }
        // Index 0 is the first request enqueued with the download manager.
        val request = shadowOf(page.getSystemService(DownloadManager::class.java)).getRequest(0)
        assertEquals(Uri.parse(url), shadowOf(request).uri)
        assertEquals("report.pdf", shadowOf(request).title)
    }
}
