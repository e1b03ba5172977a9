/*
 * Covers push around login, the scanner intent and the library web screen. Push is resumed first
 * so the test can see that accepting the policy stops it. Login resumes push and sets the alias,
 * and opening the login screen stops it again. The web tests launch WebActivity from the intent
 * that jump started, then feed its WebView a page title by hand.
 */
package com.drarerix

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.activity.LoginActivity
import com.drarerix.lib_webview1.R
import com.drarerix.lib_webview1.web.WebActivity
import com.drarerix.lib_zxing.utils.ScanUtils
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** Push registration and alias around login, the QR scanner, and the library web page. */
@RunWith(RobolectricTestRunner::class)
class PushScanWebTest {

    @Test
    fun pushStaysStoppedUntilLoginSetsTheUserAliasAndTheLoginScreenStopsItAgain() {
        JPushInterface.resumePush(Lib.app)
        Lib.acceptPolicy()
        assertTrue(JCollectionAuth.auth)
        assertEquals("YOUR_JPUSH_APPKEY", JPushInterface.config?.appKey)
        assertTrue(JPushInterface.isPushStopped(Lib.app))

        Lib.login()
        assertFalse(JPushInterface.isPushStopped(Lib.app))
        assertEquals("prod_42", JPushInterface.alias)
        assertEquals(1, JPushInterface.sequence)

        Lib.open(LoginActivity::class.java)
        assertTrue(JPushInterface.isPushStopped(Lib.app))
    }

    @Test
    fun scanOpensTheQrScannerForAResult() {
        Lib.login()
        val host = Lib.host()
        ScanUtils.scan(host)
        // The scanner is started for a result, so its intent is taken from the for-result queue.
        val scan = TestSupport.nextStartedForResult(host)
        assertEquals(CaptureActivity::class.java.name, scan.intent.component?.className)
        assertEquals("QR_CODE", scan.intent.getStringExtra(Intents.Scan.FORMATS))
        assertEquals("扫描二维码", scan.intent.getStringExtra(Intents.Scan.PROMPT_MESSAGE))
        // The default passed to getIntExtra is -1, so a value of 0 means the camera id was set
        // explicitly.
        assertEquals(0, scan.intent.getIntExtra(Intents.Scan.CAMERA_ID, -1))
    }

    @Test
    fun webPageLoadsItsAddressAndPrefersTheGivenTitle() {
        Lib.login()
        val url = BackendStandIn.baseUrl + "help/index.html"
        val host = Lib.host()
        WebActivity.jump(host, url, "帮助")
        val page = TestSupport.launch(TestSupport.nextStarted(host)!!).get() as WebActivity
        val web = page.findViewById<android.view.ViewGroup>(R.id.rlContainer).getChildAt(0) as WebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // A title from the page does not replace the one given to jump, and the back button stays
        // visible.
        web.webChromeClient!!.onReceivedTitle(web, "页面标题")
        eventually { assertEquals("帮助", page.findViewById<TextView>(R.id.tvTitle).text.toString()) }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ivBack).visibility)
    }

    @Test
    fun webPageOfAPictureHidesItsBackButtonAndShowsThePageTitle() {
        Lib.login()
        val host = Lib.host()
        // With no title given, the page's own title is shown, and for this picture url the back
        // button is gone.
        WebActivity.jump(host, BackendStandIn.baseUrl + "files/a.png")
        val page = TestSupport.launch(TestSupport.nextStarted(host)!!).get() as WebActivity
        val web = page.findViewById<android.view.ViewGroup>(R.id.rlContainer).getChildAt(0) as WebView
        web.webChromeClient!!.onReceivedTitle(web, "a.png")
        eventually { assertEquals("a.png", page.findViewById<TextView>(R.id.tvTitle).text.toString()) }
        assertEquals(View.GONE, page.findViewById<View>(R.id.ivBack).visibility)
    }
}
