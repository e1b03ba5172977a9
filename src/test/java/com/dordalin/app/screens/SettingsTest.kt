/*
 * Covers the Settings hub, opened from the logged-in login screen, and the jobs its entries start.
 * This includes labels that depend on the stored environment and the run_model meta-data, and
 * dialogs answered through their tagged buttons. It also covers the About and release-notes pages,
 * the language switch through the app restart, and logout.
 */
package com.dordalin.app.screens

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.activity.AboutUsActivity
import com.dordalin.app.activity.LoginActivity
import com.dordalin.app.activity.SplashActivity
import com.dordalin.app.activity.UpdateLogActivity
import com.dordalin.module_library.bean.DataDictBean
import com.dordalin.module_library.constants.AppConstants
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import com.dordalin.module_monitor.activity.MonitorMainActivity
import com.dordalin.module_monitor.constants.MonitorChatConstants
import com.drarerix.lib_refreshlayout.EmptyLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings hub (reached from the Mine tab through JumpUtils) and the jobs it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var login: Activity

    @Before
    fun setUp() {
        TestSupport.backend()
        login = Screens.logIn()
    }

    private fun settings() = Screens.open(login) { JumpUtils.jumpToSettingsActivity(it) }

    /**
     * Pops the next captured start without waiting, so it proves that nothing was started at that
     * moment.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity

    @Test
    fun hubShowsVersionLanguageAndTheEntriesOfTheAllModel() {
        val s = settings()
        // The row texts are read with eventually, because they may be filled after the screen is
        // created.
        eventually { assertEquals(listOf("检查更新（${AppConstants.appVersionName}）"), Screens.texts(s, R.id.sbCheckUpdate)) }
        eventually { assertEquals(listOf("语言切换", "英文"), Screens.texts(s, R.id.sbChangeLanguage)) }
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.sbQrCode).visibility)
        // The test entry stays hidden for the default user. TestScreenTest covers the user for
        // whom it shows.
        assertEquals(View.GONE, s.findViewById<View>(R.id.sbTest).visibility)
        // The build-time label is visible exactly when the debug flag is set, whichever way the
        // flag goes.
        assertEquals(AppConstants.isDebug, s.findViewById<View>(R.id.tvApkBuildTime).visibility == View.VISIBLE)
    }

    @Test
    fun storedEnvironmentAndRunModelDecideTheLabelAndTheQrEntry() {
        // Each stored environment value gives the label its own prefix, and the time part stays
        // the same.
        UserInfoStore.saveCurrentEnv(0)
        eventually { assertEquals("本地环境生成时间：2025-10-29 20:23", settings().findViewById<TextView>(R.id.tvApkBuildTime).text) }
        UserInfoStore.saveCurrentEnv(1)
        val app = RuntimeEnvironment.getApplication()
        // run_model is changed before the second settings() call, so the new hub reads it on
        // creation and hides the QR entry.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("run_model", "1")
        val s = settings()
        eventually { assertEquals("测试环境生成时间：2025-10-29 20:23", s.findViewById<TextView>(R.id.tvApkBuildTime).text) }
        assertEquals(View.GONE, s.findViewById<View>(R.id.sbQrCode).visibility)
    }

    @Test
    fun notificationGuideOpensTheSystemPageOnlyOnConfirm() {
        val s = settings()
        Screens.tap(s, R.id.sbNotificationPermission)
        eventually { assertTrue(Screens.texts(s).contains("去设置")) }
        // Cancel must start nothing, which is checked at once with next and no wait.
        Screens.answerDialog(s, "cancel")
        assertNull(next(s))
        // The entry is tapped again because cancel closed the dialog.
        Screens.tap(s, R.id.sbNotificationPermission)
        Screens.answerDialog(s, "confirm")
        val opened = TestSupport.nextStarted(s)!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
        // The system page must be opened for this app, with the package name passed in the extra.
        assertEquals(s.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun qrCodePopupShowsTheVersionAndAsksForWeChatToShare() {
        val s = settings()
        Screens.tap(s, R.id.sbQrCode)
        val version = s.window.decorView.findViewById<TextView>(R.id.tvAppVersion)
        eventually { assertEquals(AppConstants.getAppVersionName(), version.text.toString()) }
        Screens.tap(s.window.decorView.findViewById(R.id.tvShare))
        // No sharing target app is installed under Robolectric, so sharing stops at the install
        // prompt.
        eventually { assertEquals("请先安装微信", TestSupport.latestToast()) }
    }

    @Test
    fun aboutUsOpens() {
        val s = settings()
        val about = Screens.open(s) { Screens.tap(it, R.id.sbAboutUs) }
        assertTrue(about is AboutUsActivity)
        assertFalse(about.isFinishing)
        assertTrue(Screens.texts(about).contains("ACME之家"))
    }

    @Test
    fun releaseNotesListEveryVersionNewestFirst() {
        val s = settings()
        val notes = Screens.open(s) { Screens.tap(it, R.id.sbUpdateLog) }
        assertTrue(notes is UpdateLogActivity)
        // The list lives inside the EmptyLayout wrapper. The adapter count is known before layout,
        // but child views exist only afterwards.
        val list: RecyclerView = notes.findViewById<EmptyLayout>(R.id.emptyLayout).listView
        assertEquals(80, list.adapter!!.itemCount)
        // The short wait covers the looper laying the list out so that rows exist.
        assertTrue(TestSupport.waitUntil(2_000) { list.childCount > 0 })
        val first = TestSupport.visibleTexts(list.getChildAt(0))
        // The first row holds the newest version and its date.
        assertTrue(first.containsAll(listOf("9.9.5", "2025-10-29")))
    }

    @Test
    fun languageSwitchSavesTheOtherLanguageAndRestartsTheApp() {
        val s = settings()
        Screens.tap(s, R.id.sbChangeLanguage)
        eventually { assertTrue(Screens.texts(s).contains("切换成英文版本，该app将会重启，确认此操作？")) }
        Screens.answerDialog(s, "confirm")
        val restart = TestSupport.nextStarted(s)!!
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        // A set FLAG_ACTIVITY_CLEAR_TASK means the restart drops the old task's screens.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The language choice is saved before the restart, so the relaunched app reads it.
        assertFalse(UserInfoStore.getIsChinese())
        val splash = TestSupport.launch(restart).get()
        // With a login still stored, the splash screen goes straight to the monitor main screen
        // instead of login.
        assertEquals(MonitorMainActivity::class.java.name, TestSupport.nextStarted(splash)?.component?.className)
        val again = Screens.open(splash) { JumpUtils.jumpToSettingsActivity(it) }
        // The label now offers the other language, written in lower case as the app writes it.
        assertTrue(TestSupport.waitUntil { Screens.texts(again, R.id.sbChangeLanguage) == listOf("语言切换", "english") })
    }

    @Test
    fun logoutClearsTheUserAndCachesAndOpensLogin() {
        // An entry is added before logout so that clearing the cache can be observed.
        MonitorChatConstants.techList.add(DataDictBean())
        val s = settings()
        Screens.tap(s, R.id.tvExitLogin)
        Screens.answerDialog(s, "confirm")
        assertFalse(UserInfoStore.isLogin())
        // The token is cleared to an empty string.
        assertEquals("", UserInfoStore.getToken())
        assertTrue(MonitorChatConstants.techList.isEmpty())
        assertEquals(LoginActivity::class.java.name, TestSupport.nextStarted(s)?.component?.className)
        eventually { assertTrue(s.isFinishing) }
    }
}
