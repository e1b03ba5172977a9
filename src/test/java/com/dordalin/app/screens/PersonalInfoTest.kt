package com.dordalin.app.screens

import android.app.Activity
import android.view.ViewGroup
import androidx.core.view.children
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_library.utils.JumpUtils
import com.drarerix.lib_xpopup.impl.ImageViewerPopupView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File

/** Personal info, started with the intent JumpUtils.jumpToPersonalInfoActivity builds (no screen calls it). */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {

    private lateinit var screen: Activity

    @Before
    fun setUp() {
        TestSupport.backend().user("zhangsan")!!.phonenumber = "13800000000"
        screen = Screens.open(Screens.logIn()) { JumpUtils.jumpToPersonalInfoActivity(it) }
    }

    @Test
    fun showsTheUserAndNoInformationWhereAFieldIsEmpty() {
        eventually { assertEquals(listOf("姓名", "张三"), Screens.texts(screen, R.id.sbName)) }
        eventually { assertEquals(listOf("部门", "生产部"), Screens.texts(screen, R.id.sbDepart)) }
        eventually { assertEquals(listOf("手机号码", "13800000000"), Screens.texts(screen, R.id.sbPhoneNumber)) }
        eventually { assertEquals(listOf("入职日期", "暂无信息"), Screens.texts(screen, R.id.sbEntryDate)) }
    }

    @Test
    fun avatarPickedFromTheAlbumIsUploadedSavedAndAnnounced() {
        var announced: String? = null
        // The observer is registered before the tap so the announcement cannot be missed, and
        // observeForever needs no lifecycle owner.
        LiveEventBus.get("refresh_head_image", String::class.java).observeForever { announced = it }
        Screens.tap(screen, R.id.rlHeadImage)
        // the picture library ignores a start within 800 ms of the clock's start
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The choose-picture item belongs to a popup attached to the window, so it is looked up
        // from the decor view.
        Screens.tap(screen.window.decorView.findViewById(R.id.tvChoosePic))
        assertTrue(TestSupport.nextStarted(screen)!!.component!!.className.startsWith("com.luck.picture.lib"))
        // what the user picks in the picture library's gallery
        val picked = File(screen.cacheDir, "head.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // This calls the listener the screen registered in the library's shared config, as the
        // library does when the user confirms a pick.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { path = picked.absolutePath }))
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "头像修改成功" })
        val upload = eventually { BackendStandIn.calls("resource/oss/uploadImg").single() }
        // The upload keeps the picked file's own name.
        assertEquals("head.jpg", upload.files.single()["fileName"])
        val url = eventually { BackendStandIn.received("system/user/profile").single()["avatar"] }
        // The URL returned by the upload must be the one sent to the profile endpoint, stored
        // locally and broadcast on the event bus.
        assertEquals(upload.files.single()["url"], url)
        assertEquals(url, UserInfoStore.getAvatar())
        assertEquals(url, announced)
    }

    @Test
    fun viewingTheAvatarOpensTheViewerOnlyWhenOneIsStored() {
        // Each call reopens the sheet and taps the view entry. A shown viewer is a direct child of
        // the decor view.
        fun view(): ImageViewerPopupView? {
            Screens.tap(screen, R.id.rlHeadImage)
            Screens.tap(screen.window.decorView.findViewById(R.id.tvCheckBigImage))
            return (screen.window.decorView as ViewGroup).children.filterIsInstance<ImageViewerPopupView>().firstOrNull()
        }
        // The first call comes before any avatar is saved here and expects no viewer.
        assertNull(view())
        val avatar = BackendStandIn.baseUrl + "files/1/head.jpg"
        UserInfoStore.saveAvatar(avatar)
        assertEquals(listOf(avatar), view()!!.urls)
    }
}
