package com.drarerix

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.activity.SettingsActivity
import com.dordalin.module_asset.activity.AssetMainActivity
import com.drarerix.lib_base.widget.LoadingDialogFragment
import com.drarerix.pgy.DownloadService
import com.drarerix.pgy.Pgy
import com.drarerix.pgy.update.PgyUpdateDialog
import com.lantevan.pgyersdk.PgyerSDKManager
import com.lantevan.pgyersdk.model.CheckSoftModel
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** Update check from Settings: the "latest version" tip, the update dialog, its download and install, and the background download. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private lateinit var settings: SettingsActivity
    /**
     * A getter, so baseUrl is read on each use rather than when the test object is built.
     */
    private val apk get() = BackendStandIn.baseUrl + "apk/app-10.0.0.apk"

    @Before
    fun setUp() {
        Lib.login()
        settings = Lib.open(SettingsActivity::class.java)
    }

    /**
     * The forced flag decides whether the dialog offers a cancel button; an empty url exercises
     * the refused-address path.
     */
    private fun publish(url: String, forced: Boolean = false) =
        PgyerSDKManager.giveVersion(CheckSoftModel("10.0.0", "修复若干问题", url, forced))

    private fun tapCheckUpdate() = settings.findViewById<View>(R.id.sbCheckUpdate).performClick()

    /**
     * Waits for the dialog to attach; firstOrNull gives null if it never appears, and callers turn
     * that into a failure with !!.
     */
    private fun updateDialog(): PgyUpdateDialog? {
        TestSupport.waitUntil { settings.supportFragmentManager.fragments.any { it is PgyUpdateDialog } }
        return settings.supportFragmentManager.fragments.filterIsInstance<PgyUpdateDialog>().firstOrNull()
    }

    /**
     * requireView throws if the dialog's view has not been created yet.
     */
    private fun PgyUpdateDialog.view(id: Int) = requireView().findViewById<TextView>(id)

    private fun installStarted(): Intent? {
        var started: Intent? = null
        // Polls the application's recorded activity starts; callers check the APK MIME type to
        // tell that an install was started.
        TestSupport.waitUntil { started = shadowOf(Lib.app).nextStartedActivity; started != null }
        return started
    }

    @Test
    fun noNewerVersionShowsTheLatestVersionTipAndHidesTheLoading() {
        tapCheckUpdate()
        assertTrue(TestSupport.waitUntil { Lib.popup(settings) != null })
        val tip = Lib.popup(settings)!!
        eventually { assertEquals("当前已是最新版本", Lib.text(tip, "content")) }
        // The "latest version" tip has no cancel button, and the loading dialog must already be
        // gone.
        assertEquals(View.GONE, tip.findViewWithTag<View>("cancel").visibility)
        assertTrue(settings.supportFragmentManager.fragments.none { it is LoadingDialogFragment })
    }

    @Test
    fun assetMainChecksQuietlyOnStartAndOffersANewVersion() {
        val app = Lib.app
        // Sets the run_model meta-data to "2" before opening the asset main screen; with nothing
        // published, its start check shows neither the tip nor the dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("run_model", "2")
        val quiet = Lib.open(AssetMainActivity::class.java)
        Lib.settle()
        assertNull(Lib.popup(quiet))
        assertTrue(quiet.supportFragmentManager.fragments.none { it is PgyUpdateDialog })

        publish(apk)
        // A second instance opened after publishing runs its own start check and offers the
        // dialog.
        val main = Lib.open(AssetMainActivity::class.java)
        assertTrue(TestSupport.waitUntil { main.supportFragmentManager.fragments.any { it is PgyUpdateDialog } })
    }

    @Test
    fun optionalUpdateDownloadsTheApkInTheDialogAndInstallsIt() {
        publish(apk)
        tapCheckUpdate()
        val dialog = updateDialog()!!
        eventually { assertEquals("10.0.0", dialog.view(R.id.tvVersionName).text.toString()) }
        eventually { assertEquals("修复若干问题", dialog.view(R.id.tvUpdateInfo).text.toString()) }
        assertEquals(View.VISIBLE, dialog.view(R.id.tvCancel).visibility)
        // tvTip is hidden when the dialog downloads by itself and is shown in background mode.
        assertEquals(View.GONE, dialog.view(R.id.tvTip).visibility)

        dialog.view(R.id.tvConfirm).performClick()
        // Confirm downloads the APK inside the dialog, then starts the installer and closes the
        // dialog.
        val install = installStarted()
        assertEquals("application/vnd.android.package-archive", install?.type)
        // The APK must be fetched exactly once.
        eventually { assertEquals(1, BackendStandIn.calls("apk/app-10.0.0.apk").size) }
        assertTrue(TestSupport.waitUntil { !dialog.isAdded })
    }

    @Test
    fun forcedUpdateHasNoCancelAndAnEmptyAddressIsRefused() {
        publish("", forced = true)
        tapCheckUpdate()
        val dialog = updateDialog()!!
        assertEquals(View.GONE, dialog.view(R.id.tvCancel).visibility)
        dialog.view(R.id.tvConfirm).performClick()
        // An empty address is refused with a toast, and the forced dialog still closes.
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "下载地址有误，下载失败" })
        assertTrue(TestSupport.waitUntil { !dialog.isAdded })
    }

    @Test
    fun failedDownloadClosesTheDialogWithoutInstalling() {
        // The APK path answers 404, so the download fails.
        BackendStandIn.on("apk/app-10.0.0.apk") { MockResponse().setResponseCode(404) }
        publish(apk)
        tapCheckUpdate()
        val dialog = updateDialog()!!
        dialog.view(R.id.tvConfirm).performClick()
        assertTrue(TestSupport.waitUntil { !dialog.isAdded })
        // Only the presence of a toast is checked, not its text.
        assertTrue(TestSupport.latestToast() != null)
        // No installer activity may have been started.
        assertNull(shadowOf(Lib.app).nextStartedActivity)
    }

    @Test
    fun backgroundModeHandsTheAddressToTheDownloadServiceWhichInstalls() {
        publish(apk)
        Pgy.checkVersionUpdate(settings, isBackgroundDownload = true)
        val dialog = updateDialog()!!
        assertEquals(View.VISIBLE, dialog.view(R.id.tvTip).visibility)
        dialog.view(R.id.tvConfirm).performClick()
        // In background mode, confirm starts DownloadService with the APK address in DOWNLOAD_URL
        // instead of downloading in the dialog.
        val start = shadowOf(Lib.app).nextStartedService
        assertEquals(DownloadService::class.java.name, start?.component?.className)
        assertEquals(apk, start?.getStringExtra(DownloadService.DOWNLOAD_URL))

        // Robolectric does not run started services, so the service is built from the captured
        // intent and driven through create and startCommand.
        val service = Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1).get()
        assertEquals("application/vnd.android.package-archive", installStarted()?.type)
        eventually { assertEquals(1, BackendStandIn.calls("apk/app-10.0.0.apk").size) }
        // The service stops itself after handing the APK to the installer.
        eventually { assertTrue(shadowOf(service).isStoppedBySelf) }
    }

    @Test
    fun downloadServiceWithoutAnAddressStopsWithATip() {
        // An intent without DOWNLOAD_URL makes the service show the "暂无下载地址" toast and stop
        // itself.
        val service = Robolectric.buildService(DownloadService::class.java, Intent(Lib.app, DownloadService::class.java))
            .create().startCommand(0, 1).get()
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "暂无下载地址，下载失败" })
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
