/*
 * Tests the two administrator screens that reset a chosen user's password or app device code. Both
 * follow one path. The user list from system/user/list2 fills a chooser popup, and the chosen user
 * shows as nickName(userName). Confirming asks for agreement in a dialog, and the posted body
 * carries that user's userId.
 */
package com.dordalin.module_monitor.office

import android.app.Activity
import android.widget.TextView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AppResetActivity
import com.dordalin.module_monitor.activity.PasswordResetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** An administrator's resets of a chosen user: the password and the app's device code (screens started by their jump only). */
@RunWith(RobolectricTestRunner::class)
class AccountResetTest {

    /**
     * Registers two users on a fresh backend; later checks read it through BackendStandIn's
     * companion calls, so the returned server is not kept.
     */
    private fun users() = MonitorFlow.backend().give("system/user/list2", listOf(
        mapOf("userId" to "7", "userName" to "lisi", "nickName" to "李四"), mapOf("userId" to "8", "userName" to "wangwu", "nickName" to "王五")))

    /** Taps the user chooser (once the user list has come) and picks [who]. */
    private fun choose(a: Activity, who: String) {
        // The chooser is tapped again on each poll until the popup lists [who], since the user
        // list may arrive after the first tap.
        MonitorFlow.waitFor { MonitorFlow.tap(a.findViewById(R.id.tvChooseUser)!!); OfficeFlow.texts(a).contains(who) }
        OfficeFlow.tapInPopup(a, who)
    }

    @Test
    fun aChosenUsersPasswordIsResetAfterConfirming() {
        users()
        val a = OfficeFlow.open { PasswordResetActivity.jump(it) }
        MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!)
        // Confirming before a user is chosen only shows the 请选择人员 toast.
        eventually { assertEquals("请选择人员", TestSupport.latestToast()) }
        choose(a, "王五(wangwu)")
        assertEquals("王五(wangwu)", a.findViewById<TextView>(R.id.tvChooseUser)!!.text.toString())
        MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(a)
        MonitorFlow.waitFor { BackendStandIn.received("system/user/resetPwd").isNotEmpty() }
        val sent = BackendStandIn.received("system/user/resetPwd").single()
        assertEquals("8", sent["userId"])
        // The generated password has twelve characters and is not 123456; the success toast quotes
        // it after the userName.
        assertTrue(sent["password"].toString().length == 12 && sent["password"] != "123456")
        OfficeFlow.toastIs("wangwu的密码重置成功，新密码：${sent["password"]}")
        // The screen finishes after a successful reset.
        assertTrue(a.isFinishing)
    }

    @Test
    fun aChosenUsersDeviceCodeIsReset() {
        users()
        val a = OfficeFlow.open { AppResetActivity.jump(it) }
        choose(a, "李四(lisi)")
        MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("lisi的App设备码重置成功")
        // The body carries the chosen user's id, 7 for 李四.
        eventually { assertEquals("7", BackendStandIn.received("system/user/resetandroid").single()["userId"]) }
    }
}
