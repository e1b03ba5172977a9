/*
 * Checks the media helpers against BackendStandIn. The video dialog plays with a request header
 * and saves through MediaStoreStandIn. The image viewer opens with its urls and source view, and
 * the avatar picker configures the gallery and uploads what comes back. Saved media is checked by
 * reading the gallery- files that MediaStoreStandIn writes to the cache folder, and requests are
 * counted through BackendStandIn.calls.
 */
package com.drarerix

import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.activity.PersonalInfoActivity
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.shell.ShellFlow
import com.drarerix.lib_media.video.PlayUtils
import com.drarerix.lib_media.video.VideoDialogFragment
import com.drarerix.lib_xpopup.DragPhotoViewUtils
import com.drarerix.lib_xpopup.impl.ImageViewerPopupView
import com.google.android.exoplayer2.ui.PlayerView
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File
import java.time.Duration

/** Media: the video dialog (play, save), the full-screen image viewer, and picking a picture. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {

    /** GETs of [path] made by the app's HTTP client (the download), not by the player. */
    private fun downloads(path: String) = BackendStandIn.calls(path).filter { it.headers["User-Agent"]?.startsWith("okhttp") == true }

    @Test
    fun videoDialogPlaysWithTheHeaderAndSavesOneDownload() {
        Lib.login()
        // Registering MediaStoreStandIn under the media store authority sends the gallery insert
        // to a file in the cache folder.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        BackendStandIn.on("video/site.mp4") { MockResponse().setHeader("Content-Type", "video/mp4").setBody("mp4-bytes") }
        val host = Lib.host()
        // The last two arguments are a header name and value that the player must send.
        PlayUtils.playVideo(BackendStandIn.baseUrl + "video/site.mp4", host.supportFragmentManager, "Authorization", "Bearer abc")
        assertTrue(TestSupport.waitUntil { host.supportFragmentManager.fragments.any { it is VideoDialogFragment } })
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<VideoDialogFragment>().single()
        assertNotNull(dialog.requireView().findViewById<PlayerView>(com.drarerix.lib_media.R.id.dialogPlayerView).player)
        // the player fetches the video with the header it was given
        assertTrue(TestSupport.waitUntil { BackendStandIn.calls("video/site.mp4").any { it.headers["Authorization"] == "Bearer abc" } })

        val save = dialog.requireView().findViewById<View>(com.drarerix.lib_media.R.id.tvSave)
        save.performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "视频已保存到相册" })
        // The file name shows the gallery item was named site.mp4, the last segment of the url.
        assertEquals("mp4-bytes", File(Lib.app.cacheDir, "gallery-site.mp4").readText())
        save.performClick()
        Lib.settle()
        // downloads counts only requests with an okhttp User-Agent, which leaves out the player's
        // own fetches. After a second save and a settle, the count is still one, so a saved video
        // is not fetched again.
        assertEquals(1, downloads("video/site.mp4").size)
    }

    @Test
    fun videoDownloadFailureToldToTheUser() {
        Lib.login()
        BackendStandIn.on("video/gone.mp4") { MockResponse().setResponseCode(404) }
        val host = Lib.host()
        PlayUtils.playVideo(BackendStandIn.baseUrl + "video/gone.mp4", host.supportFragmentManager, "Authorization", "Bearer abc")
        assertTrue(TestSupport.waitUntil { host.supportFragmentManager.fragments.any { it is VideoDialogFragment } })
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<VideoDialogFragment>().single()
        dialog.requireView().findViewById<View>(com.drarerix.lib_media.R.id.tvSave).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "下载失败" })
        // File.length() is 0 for a missing file as well as for an empty one, so this holds whether
        // the failed download leaves no file or an empty one.
        assertEquals(0L, File(Lib.app.filesDir, "video_cache/gone.mp4").length())
    }

    @Test
    fun avatarOpensInTheFullScreenViewer() {
        val avatar = "http://127.0.0.1:1/files/avatar.png"
        // The avatar is set in login's before hook so the profile loaded at login already carries
        // it.
        Lib.login { BackendStandIn.user("zhangsan")!!.avatar = avatar }
        val screen = Lib.open(PersonalInfoActivity::class.java)
        screen.findViewById<View>(R.id.rlHeadImage).performClick()
        Lib.popup(screen)!!.findViewById<View>(R.id.tvCheckBigImage).performClick()
        val viewer = Lib.popup(screen) as ImageViewerPopupView
        assertEquals(listOf(avatar), viewer.urls)
        // srcView is the header image that was tapped, and the viewer shows no save button unless
        // asked for one.
        assertSame(screen.findViewById<ImageView>(R.id.ivHeadImage), viewer.srcView)
        assertNull(viewer.findViewWithTag<View>("save"))
    }

    @Test
    fun theMineTabsAvatarViewerSavesTheImageToTheGallery() {
        val server = ShellFlow.backend()
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        server.user("zhangsan")!!.avatar = BackendStandIn.baseUrl + "avatar/me.png"
        server.on("avatar/me.png") { MockResponse().setHeader("Content-Type", "image/png").setBody("png-bytes") }
        val a = ShellFlow.open(R.id.mine_page)
        MonitorFlow.tap(a.findViewById(R.id.ivHeadImage))
        MonitorFlow.tapText(a, "查看大图")
        MonitorFlow.tapText(a, "保存")
        MonitorFlow.waitFor { TestSupport.latestToast() == "已保存到相册" }
        // The file name joins MediaStoreStandIn's gallery- prefix to the display name the app
        // picks, and single() requires exactly one such save.
        val saved = Lib.app.cacheDir.listFiles { f -> f.name.startsWith("gallery-img_") }!!.single()
        assertEquals("png-bytes", saved.readText())
    }

    @Test
    fun imageListOpensAtItsStartIndexAndOffersSavingWhenAsked() {
        Lib.login()
        val host = Lib.host()
        DragPhotoViewUtils.showDragPhotoView(host, null, startIndex = 1, urls = listOf("a.png", null, "c.png"))
        val viewer = Lib.popup(host) as ImageViewerPopupView
        // startIndex is zero-based while the indicator counts from one, so index 1 of three reads
        // 2/3. The null url is kept as an empty string.
        eventually { assertEquals("2/3", Lib.text(viewer, "indicator")) }
        assertEquals(listOf("a.png", "", "c.png"), viewer.urls)
        viewer.dismiss()
        DragPhotoViewUtils.showSingleDragPhotoView(host, null, "b.png", showSaveButton = true)
        assertNotNull(Lib.popup(host)!!.findViewWithTag<View>("save"))
    }

    @Test
    fun pickingAnAvatarOpensTheGalleryForOneImageAndUploadsThePick() {
        Lib.login()
        val screen = Lib.open(PersonalInfoActivity::class.java)
        screen.findViewById<View>(R.id.rlHeadImage).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the gallery ignores a tap right after another
        Lib.popup(screen)!!.findViewById<View>(R.id.tvChoosePic).performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, TestSupport.nextStarted(screen)?.component?.className)
        // The selector keeps its config in a singleton, so the settings the screen chose can be
        // read after the start.
        val config = SelectorProviders.getInstance().selectorConfig
        assertEquals(SelectMimeType.ofImage(), config.chooseMode)
        assertEquals(1, config.maxSelectNum)

        val picked = File(Lib.app.cacheDir, "pick.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The result callback is called directly with a three-byte file instead of running the
        // gallery screen. The upload request must then carry a file part.
        config.onResultCallListener.onResult(arrayListOf(LocalMedia.create().apply { path = picked.path }))
        assertTrue(TestSupport.waitUntil { BackendStandIn.calls("resource/oss/uploadImg").any { it.files.isNotEmpty() } })
    }
}
