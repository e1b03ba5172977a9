package com.dordalin.app.screens

import android.app.Activity
import android.widget.EditText
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Change password, opened from Settings' sbChangePassword. */
@RunWith(RobolectricTestRunner::class)
class ChangePassTest {

    private lateinit var screen: Activity

    @Before
    fun setUp() {
        TestSupport.backend()
        val settings = Screens.open(Screens.logIn()) { JumpUtils.jumpToSettingsActivity(it) }
        screen = Screens.open(settings) { Screens.tap(it, R.id.sbChangePassword) }
    }

    /**
     * The fields are set directly and the button goes through Screens.tap, which waits past the
     * app's double-tap guard.
     */
    private fun change(old: String, new: String, again: String) {
        screen.findViewById<EditText>(R.id.etOldPassword).setText(old)
        screen.findViewById<EditText>(R.id.etNewPassword).setText(new)
        screen.findViewById<EditText>(R.id.etNewAgainPassword).setText(again)
        Screens.tap(screen, R.id.btnChangePass)
    }

    @Test
    fun newPasswordGoesToTheBackendIsStoredAndTheScreenCloses() {
        change("secret123", "newpass1", "newpass1")
        // Finishing is awaited first. The toast and the recorded request are then awaited
        // separately, because each can arrive on another thread's schedule.
        assertTrue(TestSupport.waitUntil { screen.isFinishing })
        eventually { assertEquals("密码修改成功", TestSupport.latestToast()) }
        val call = eventually { BackendStandIn.calls("system/user/profile/updatePwd").single() }
        assertEquals("PUT", call.method)
        // The body carries only the old and new passwords, not the repeated entry.
        assertEquals(mapOf("oldPassword" to "secret123", "newPassword" to "newpass1"), call.body)
        assertEquals("newpass1", UserInfoStore.getPassword())
        assertEquals("newpass1", BackendStandIn.user("zhangsan")!!.password)
    }

    @Test
    fun emptyShortOrUnmatchedPasswordsAreRefusedBeforeAnyRequest() {
        // Each row holds the old password, the new one, the repeat and the expected tip, and the
        // rows run in order on the same screen. A blank old password counts as empty. The padded "
        // 12345 " has eight characters yet gets the too-short tip, so length is judged after the
        // spaces are trimmed to five. Any row that let a request through would also fail the
        // empty-calls check at the end.
        listOf(
            listOf(" ", "newpass1", "newpass1", "请输入旧密码"),
            listOf("secret123", "", "newpass1", "请输入新密码"),
            listOf("secret123", "newpass1", "", "请再次输入新密码"),
            listOf("secret123", "  12345 ", "  12345 ", "新密码不能小于6位"),
            listOf("secret123", "newpass1", "newpass2", "你两次输入的新密码不相同"),
        ).forEach { (old, new, again, tip) ->
            change(old, new, again)
            // Each row's tip is awaited before the next row overwrites the fields, so the rows
            // don't read each other's toasts.
            eventually { assertEquals(tip, TestSupport.latestToast()) }
        }
        assertTrue(BackendStandIn.calls("system/user/profile/updatePwd").isEmpty())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun wrongOldPasswordShowsTheBackendMessageAndKeepsEverything() {
        change("wrong-old", "newpass1", "newpass1")
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "修改密码失败，旧密码错误" })
        assertFalse(screen.isFinishing)
        assertEquals("secret123", UserInfoStore.getPassword())
        assertEquals("secret123", BackendStandIn.user("zhangsan")!!.password)
    }
}
