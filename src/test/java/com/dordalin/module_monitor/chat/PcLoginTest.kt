/*
 * Confirms a desktop login from a scanned code. scan opens the monitor tab's 更多 menu, taps 扫一扫 and
 * feeds the scanner's result back to the main screen, which then opens the confirm screen. The
 * scan endpoint echoes the uuid with a temporary token. The tests then check that confirming sends
 * both values and closes the screen, or that a failure shows the server's message and leaves the
 * screen open.
 */
package com.dordalin.module_monitor.chat

import android.app.Activity
import android.content.Intent
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ConfirmPcLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** A PC login confirmed from a scanned QR code (更多 → 扫一扫 on the monitor tab). */
@RunWith(RobolectricTestRunner::class)
class PcLoginTest {

    /**
     * The code's content, passed back as the scan result.
     */
    private val uuid = "0123456789abcdef0123456789abcdef0123"

    /** Scans a login code from the monitor tab's 更多 menu and returns the confirm screen it opens. */
    private fun scan(server: BackendStandIn): ConfirmPcLoginActivity {
        // Answers with the queried uuid and tempToken "t-1". The confirm request must send that
        // token.
        server.on("auth/qrCodelogin/scan") { c -> BackendStandIn.ok(mapOf("uuid" to c.query["uuid"], "tempToken" to "t-1")) }
        val main = ChatFlow.main()
        tap(main.findViewById(R.id.ivMoreOperation))
        tapText(main, "扫一扫")
        // Delivers RESULT_OK with the SCAN_RESULT extra to the intent the main screen started for
        // the scanner.
        shadowOf(main).receiveResult(TestSupport.nextStarted(main)!!, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", uuid))
        return MonitorFlow.next(main) as ConfirmPcLoginActivity
    }

    @Test
    fun aScannedLoginCodeIsConfirmed() {
        val server = MonitorFlow.backend()
        val confirm = scan(server)
        tap(confirm.findViewById(R.id.tvConfirmPcLogin))
        waitFor { TestSupport.latestToast() == "PC登录成功" && confirm.isFinishing }
        // The confirm query carries the scanned uuid and the token from the scan answer.
        eventually { assertEquals(mapOf("uuid" to uuid, "token" to "t-1"), server.calls("auth/qrCodelogin/confirm").single().query) }
    }

    @Test
    fun aRefusedConfirmationShowsWhyAndStays() {
        val server = MonitorFlow.backend()
        // The confirm fails with 500. The toast must show its message, and the screen must not
        // finish.
        server.on("auth/qrCodelogin/confirm") { BackendStandIn.fail(500, "二维码已过期") }
        val confirm = scan(server)
        tap(confirm.findViewById(R.id.tvConfirmPcLogin))
        waitFor { TestSupport.latestToast() == "二维码已过期" }
        assertFalse(confirm.isFinishing)
    }
}
