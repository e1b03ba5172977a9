package com.dordalin.module_monitor.chat

import android.app.Activity
import android.content.Intent
import com.dordalin.app.TestSupport
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ConfirmPcLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** A PC login confirmed from a scanned QR code (更多 → 扫一扫 on the monitor tab). */
@RunWith(RobolectricTestRunner::class)
class PcLoginTest {

    @Test
    fun aScannedLoginCodeIsConfirmed() {
        val server = MonitorFlow.backend()
        val uuid = "0123456789abcdef0123456789abcdef0123"
        server.on("auth/qrCodelogin/scan") { c -> BackendStandIn.ok(mapOf("uuid" to c.query["uuid"], "tempToken" to "t-1")) }
        val main = MonitorFlow.open()
        tap(main.findViewById(R.id.ivMoreOperation))
        tapText(main, "扫一扫")
        val scan = TestSupport.nextStarted(main)!!
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", uuid))
        val confirm = MonitorFlow.next(main) as ConfirmPcLoginActivity
        tap(confirm.findViewById(R.id.tvConfirmPcLogin))
        waitFor { TestSupport.latestToast() == "PC登录成功" && confirm.isFinishing }
        assertEquals(mapOf("uuid" to uuid, "token" to "t-1"), server.calls("auth/qrCodelogin/confirm").single().query)
    }
}
