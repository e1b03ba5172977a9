/*
 * Opens the approval centre from the main menu and switches to its second tab. It then takes the
 * WebView out of the WebFragment's container and inspects the URL it last loaded. The URL must
 * start at k3_cloud_url with fixed query parameters, end with the list form parameters, and carry
 * a Base64 JSON sign holding the user's ERP code, a 64-character signature and a timestamp in
 * seconds. Finally, a faked two-page history checks that the title bar's back button steps back
 * within the page first. Only after that does the system back close the screen.
 */
package com.dordalin.module_monitor.office

import android.util.Base64
import android.view.ViewGroup
import android.webkit.WebView
import com.dordalin.module_library.activity.WebFragment
import com.dordalin.module_library.constants.HttpConstants
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.google.android.material.tabs.TabLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The approval centre's ERP tab: the K3 approval list signed for the user's ERP account, and back stepping through its pages. */
@RunWith(RobolectricTestRunner::class)
class ErpTabTest {

    @Test
    fun theErpTabLoadsTheSignedListAndBackStepsItsPagesBeforeClosing() {
        val server = MonitorFlow.backend()
        // The ERP code set on the logged-in user is what must come back as username inside the
        // sign.
        server.user("zhangsan")!!.erpCode = "E42"
        // The time is taken in seconds before the screen opens, so the timestamp check below has a
        // lower and an upper bound.
        val before = System.currentTimeMillis() / 1000
        val a = OfficeFlow.menu(MonitorFlow.open(), "审批") as ApprovalActivity
        MonitorFlow.tap(a.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.view)
        // The WebView is the first child of the fragment's rlContainer.
        val web = OfficeFlow.fragment<WebFragment>(a).requireView().findViewById<ViewGroup>(com.drarerix.lib_webview1.R.id.rlContainer).getChildAt(0) as WebView
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(HttpConstants.k3_cloud_url.startsWith(stubserver.BackendStandIn.start())) // the stand-in, not the address the code names
        assertTrue(url, url.startsWith(HttpConstants.k3_cloud_url + "xmobile/cloud.html?entryrole=oo&acctid=67bc9db1bfb50e&lcid=2052&sign="))
        assertTrue(url.endsWith("&formid=Mob_XWfListEdit&formtype=mobile&pkid="))
        // The sign value runs from "sign=" to the next "&". It is Base64-decoded and parsed as
        // JSON.
        val sign = JSONObject(String(Base64.decode(url.substringAfter("sign=").substringBefore("&"), Base64.DEFAULT)))
        assertEquals("E42", sign.getString("username"))
        // Only the length of the signature is checked, not its value.
        assertEquals(64, sign.getString("sign").length)
        // For example, if before is 1000 and the check runs at 1002, the signed timestamp must lie
        // in 1000..1002.
        assertTrue(sign.getLong("timestamp") in before..System.currentTimeMillis() / 1000)

        // the user opens an approval in the page: the web view's history holds the list and the approval
        listOf(url, HttpConstants.k3_cloud_url + "xmobile/detail.html").forEach { shadowOf(web).pushEntryToHistory(it) }
        // The title bar's first child acts as its back button. With the detail page on top of the
        // history, one tap returns to the list page.
        MonitorFlow.tap(a.findViewById<ViewGroup>(R.id.titleBarView)!!.getChildAt(0))
        assertEquals(url, web.url)
        // The back tap stayed within the page, so the screen is still open.
        assertFalse(a.isFinishing)
        a.onBackPressed()
        // The system back now closes the approval screen.
        assertTrue(a.isFinishing)
    }
}
