/*
 * Opens the main screen and checks how its bottom tabs follow the user's sub-systems and
 * permissions. It also checks the chat badge, the popups, the menu's quick actions, scan results,
 * shared files and socket notices. Each test sets its answers and user fields before opening,
 * because the screen reads them as it starts. Started screens are checked off the started-intent
 * list without being launched, and intents from outside are delivered through onNewIntent or
 * receiveResult on the open screen.
 */
package com.dordalin.module_monitor.shell

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ApprovalActivity
import com.dordalin.module_monitor.activity.ConfirmPcLoginActivity
import com.dordalin.module_monitor.activity.FoodManageActivity
import com.dordalin.module_monitor.activity.TransMessageActivity
import com.dordalin.module_monitor.fragment.ChatFragment
import com.dordalin.module_monitor.fragment.MonitorFragment
import com.dordalin.module_monitor.project_manage.ProManageActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.journeyapps.barcodescanner.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File

/** The main screen: tabs by sub-system and permission, badges, quick actions, scan, shared files, chat notices. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun nav(a: Activity) = a.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
    /**
     * Lists the menu's items in order, so the tab assertions check both which tabs exist and in
     * what order.
     */
    private fun titles(a: Activity) = nav(a).menu.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } }

    @Test
    fun loginOpensTheMainScreenWithTheFourTabsOnTheMonitorTabAndTheChatBadge() {
        val server = ShellFlow.backend()
        server.give("production/tip/getUserCount", mapOf("unRead" to 3, "unBusiness" to 1))
        server.give("production/instruction/public/countMyResponsible", 2)
        val a = MonitorFlow.open()
        assertEquals(listOf("工作台", "监控", "生产管理", "我的"), titles(a))
        // The screen opens on the monitor tab, not on the first one.
        assertEquals(R.id.monitor_page, nav(a).selectedItemId)
        MonitorFlow.waitFor { a.supportFragmentManager.fragments.any { it is MonitorFragment && it.isVisible } }
        // The badge sums three counts: 3 unRead, 1 unBusiness and 2 from countMyResponsible give
        // 6.
        MonitorFlow.waitFor { nav(a).getBadge(R.id.chat_page)?.let { it.isVisible && it.number == 6 } == true }
        MonitorFlow.waitFor { server.calls("system/dict/data/type/sys_0700").isNotEmpty() }
    }

    @Test
    fun tabsFollowTheSubSystemsAndTheChatPermission() {
        ShellFlow.backend(subSystems = emptyList(), permissions = listOf("*:*:*"))
        val a = MonitorFlow.open()
        // With no sub-systems and only the wildcard permission, Mine is the only tab, the menu
        // button is hidden and Mine is selected.
        assertEquals(listOf("我的"), titles(a))
        assertFalse(a.findViewById<android.view.View>(R.id.ivMenu).isShown)
        assertEquals(R.id.mine_page, nav(a).selectedItemId)
        // without the attendance sub-system the Mine tab hides its attendance and approval parts
        MonitorFlow.waitFor { ShellFlow.texts(a).isNotEmpty() }
        assertFalse(a.findViewById<android.view.View>(R.id.llKaoqin).isShown)
        assertFalse(a.findViewById<android.view.View>(R.id.llApprove).isShown)
    }

    @Test
    fun aBirthdayAndAnUnreadAnnouncementShowTheirPopups() {
        val server = ShellFlow.backend()
        // The birthday is today's month and day in another year, so the check passes on any day it
        // runs.
        server.user("zhangsan")!!.birthday = "1990-" + java.text.SimpleDateFormat("MM-dd", java.util.Locale.CHINA).format(java.util.Date())
        server.give("perform/ann/annunciate/getUnReadMessageVo", mapOf("readStatus" to "0",
            "groupDeptPerformance" to mapOf("deptProgress" to "40", "subList" to listOf(mapOf("taskContent" to "完成季度产量")))))
        val a = MonitorFlow.open()
        // The unread announcement (readStatus 0) shows its department progress in the title and
        // numbers its tasks from 1.
        MonitorFlow.waitFor { ShellFlow.texts(a).containsAll(listOf("生日快乐", "季度任务(40%)", "1、完成季度产量")) }
    }

    @Test
    fun theMenuOpensEachQuickAction() {
        ShellFlow.backend()
        // The location permissions are granted before opening, and with them the 打卡 entry is
        // expected to start its screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*com.drarerix.gaode.utils.LocConstants.normalLocPermissions)
        val a = MonitorFlow.open()
        for ((item, screen) in listOf("打卡" to com.dordalin.module_monitor.activity.ClockInActivity::class.java, "填报" to ProManageActivity::class.java, "报餐" to FoodManageActivity::class.java)) {
            MonitorFlow.tap(a.findViewById(R.id.ivMenu))
            MonitorFlow.tapText(a, item)
            assertEquals(screen.name, TestSupport.nextStarted(a)!!.component!!.className)
        }
    }

    @Test
    fun theWorkbenchTabListsPublicMessagesAndItsGridOpensApprovals() {
        val server = ShellFlow.backend()
        server.give("production/publicmsg/page", listOf(mapOf("id" to "1", "type" to "2", "title" to "停电通知", "content" to "今晚检修", "createTime" to "2026-12-01 08:00:00")))
        val a = ShellFlow.open(R.id.workplat_page)
        MonitorFlow.waitFor { ShellFlow.texts(a).contains("停电通知") }
        MonitorFlow.tapText(a, "审批")
        assertEquals(ApprovalActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className)
    }

    @Test
    fun aScannedPcLoginCodeOpensTheConfirmationAndOtherTextIsShown() {
        val server = ShellFlow.backend()
        server.give("auth/qrCodelogin/scan", mapOf("uuid" to "u1"))
        val a = ShellFlow.open()
        MonitorFlow.tap(a.findViewById(R.id.ivMoreOperation))
        MonitorFlow.tapText(a, "扫一扫")
        // Only one scan request is taken, and all three results below answer it, each handled by
        // how the returned text looks.
        val scan = TestSupport.nextStartedForResult(a)
        assertEquals(CaptureActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className) // off the started list, so the next read is what the scan starts
        val uuid = "0123456789abcdef0123456789abcdef0123"
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", uuid))
        assertEquals(ConfirmPcLoginActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className)
        // The scanned code is also sent as the uuid query of the scan call.
        eventually { assertEquals(uuid, server.calls("auth/qrCodelogin/scan").single().query["uuid"]) }
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "abc"))
        // Plain text is shown back as a toast.
        eventually { assertEquals("abc", TestSupport.latestToast()) }
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", BackendStandIn.baseUrl + "page"))
        // A link on the backend's base URL opens the web screen.
        assertEquals(com.dordalin.module_library.activity.WebActivity::class.java.name, TestSupport.nextStarted(a)!!.component!!.className)
    }

    @Test
    fun aSharedFileIsHandedToTheForwardScreen() {
        ShellFlow.backend()
        val a = MonitorFlow.open()
        val file = File(a.cacheDir, "report.txt").apply { writeText("产量") }
        // the share reaches the open main screen (singleTask)
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, share)
        val next = TestSupport.nextStarted(a)!!
        assertEquals(TransMessageActivity::class.java.name, next.component!!.className)
        // The forward screen gets a file path rather than the URI, ending in the shared file's
        // name.
        assertTrue(next.getStringExtra("file_path")!!.endsWith("report.txt"))
    }

    @Test
    fun aChatMessageIsNotifiedItsTapOpensTheChatTabAndAKickOutLogsOut() {
        val server = ShellFlow.backend()
        val a = MonitorFlow.open()
        // the connection's heartbeat reaches the server
        MonitorFlow.waitFor { server.received(BackendStandIn.WS_PATH).any { (it["packageType"] as? Number)?.toInt() == 0 } }
        // the user's own message, from another device, raises no notification
        server.push("42", mapOf("code" to 201, "packageType" to 1, "sendId" to "42", "chatId" to "7", "msgInfo" to "自己发的"))
        // Only this message, from user 7, should notify; single() below fails if the user's own
        // message did as well.
        server.push("42", mapOf("code" to 201, "packageType" to 1, "sendId" to "7", "sendName" to "李四",
            "chatId" to "7", "chatType" to "0", "msgInfo" to "井口压力偏高"))
        val nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        MonitorFlow.waitFor { shadowOf(nm).allNotifications.isNotEmpty() }
        // The looper is idled again so that a late notification from the first push would post
        // before single() counts them.
        ShellFlow.idle()
        val n = shadowOf(nm).allNotifications.single()
        assertEquals("李四", shadowOf(n).contentTitle.toString())
        assertEquals("井口压力偏高", shadowOf(n).contentText.toString())
        // The notification's tap is replayed by delivering its saved intent, which carries
        // new_message_tip.
        val open = shadowOf(n.contentIntent).savedIntent
        assertTrue(open.getBooleanExtra("new_message_tip", false))
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, open)
        ShellFlow.idle()
        // That flag switches the screen to the chat tab and shows the chat fragment.
        assertEquals(R.id.chat_page, nav(a).selectedItemId)
        assertTrue(a.supportFragmentManager.fragments.any { it is ChatFragment && it.isVisible })

        // A packageType 10 packet acts as a kick-out: the user is logged out, the login screen
        // starts and a toast explains why.
        server.push("42", mapOf("code" to 201, "packageType" to 10, "sendId" to "0"))
        MonitorFlow.waitFor { !UserInfoStore.isLogin() }
        assertTrue(ShellFlow.started(a).contains("com.dordalin.app.activity.LoginActivity"))
        eventually { assertEquals("登录失效，请重新登录", TestSupport.latestToast()) }
    }
}
