package com.dordalin.module_monitor.shell

import android.Manifest
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ClockInActivity
import com.dordalin.module_monitor.activity.SignatureActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File

/** The Mine tab: the avatar, clock-in after the monthly sign-off check, the personal-info page. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Test
    fun aPickedAvatarIsUploadedAndSaved() {
        ShellFlow.backend()
        val a = ShellFlow.open(R.id.mine_page)
        MonitorFlow.tap(a.findViewById(R.id.ivHeadImage))
        // Runs the main looper for a second so the menu opened by the avatar tap is laid out
        // before its entry is found by text.
        ShellFlow.idle(1000)
        MonitorFlow.tapText(a, "修改头像")
        assertTrue(TestSupport.nextStarted(a)!!.component!!.className.startsWith("com.luck.picture.lib"))
        val picked = File(a.cacheDir, "me.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker's result is delivered by calling the listener held in the picker library's
        // global SelectorProviders config, so the upload runs without the picker screen ever
        // opening; the three bytes only give the file some content.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { path = picked.absolutePath }))
        MonitorFlow.waitFor { TestSupport.latestToast() == "头像修改成功" }
        // single() fails if the upload ran more than once; the URL it answered with must then
        // reach both the profile update and the local store.
        val url = eventually { BackendStandIn.calls("resource/oss/uploadImg").single().files.single()["url"] }
        eventually { assertEquals(url, BackendStandIn.received("system/user/profile").single()["avatar"]) }
        assertEquals(url, UserInfoStore.getAvatar())
    }

    @Test
    fun theCountersShowOnTheEntriesAndTheTabBadge() {
        val server = ShellFlow.backend()
        // The entries show 2 and 1 from getUserCount, while the tab badge is checked as the single
        // total 4 against these answers.
        server.give("production/tip/getUserCount", mapOf("unApproveFollow" to 2, "unSignMeeting" to 1))
        server.give("perform/signRecord/judgeIsSign", mapOf("isNeedSign" to false, "examineIsSign" to true, "examineId" to "e1"))
        val a = ShellFlow.open(R.id.mine_page)
        MonitorFlow.waitFor { a.findViewById<TextView>(R.id.tvApprovalUnReadNum).let { it.isShown && it.text == "2" } }
        eventually { assertEquals("1", a.findViewById<TextView>(R.id.tvExamineUnReadNum).text.toString()) }
        // With isNeedSign false the attendance sign count stays hidden.
        assertFalse(a.findViewById<TextView>(R.id.tvAttendanceSignNum).isShown)
        val nav = a.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        MonitorFlow.waitFor { nav.getBadge(R.id.mine_page)?.number == 4 }
    }

    @Test
    fun clockInAsksForLastMonthsSignatureFirst() {
        val server = ShellFlow.backend()
        val a = ShellFlow.open(R.id.mine_page)
        // The sign-off answer is replaced only after the screen has opened, so the start-up read
        // gets ShellFlow's default and only the clock-in tap sees a pending signature.
        server.give("perform/signRecord/judgeIsSign", mapOf("isNeedSign" to true, "examineIsSign" to false, "examineCycle" to "2026-11"))
        MonitorFlow.tap(a.findViewById(R.id.llClockIn))
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("你上个月的考勤尚未确认，请先前往签字确认。") }
        MonitorFlow.tapText(a, "确定")
        val next = TestSupport.nextStarted(a)!!
        assertEquals(SignatureActivity::class.java.name, next.component!!.className)
        assertEquals("2026-11", next.getStringExtra("examine_cycle"))
    }

    @Test
    fun clockInWithNothingToSignAndLocationAllowedOpensTheClock() {
        ShellFlow.backend()
        // Location is granted up front so the clock-in tap goes straight to ClockInActivity with
        // no permission prompt in between.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val a = ShellFlow.open(R.id.mine_page)
        MonitorFlow.tap(a.findViewById(R.id.llClockIn))
        assertEquals(ClockInActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className)
    }

    @Test
    fun personalInfoOpensTheUsersH5Page() {
        ShellFlow.backend()
        val a = ShellFlow.open(R.id.mine_page)
        MonitorFlow.tap(a.findViewById(R.id.llPersonalInfo))
        val next = TestSupport.nextStarted(a)!!
        assertEquals(WebActivity::class.java.name, next.component!!.className)
        // Every extra is searched in its string form, so the check does not depend on the key the
        // URL travels under; on failure the message prints all extras.
        assertTrue(next.extras.toString(), next.extras!!.keySet().any { "${next.extras!!.get(it)}".contains("userApp?system=10&userId=42") })
    }
}
