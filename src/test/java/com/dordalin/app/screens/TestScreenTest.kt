package com.dordalin.app.screens

import android.content.Intent
import android.view.View
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.activity.TestActivity
import com.dordalin.module_library.utils.JumpUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rxhttp.RxHttpPlugins
import stubserver.BackendStandIn

/** The hidden test screen, shown in Settings for the test user only. */
@RunWith(RobolectricTestRunner::class)
class TestScreenTest {

    @Before
    fun setUp() {
        TestSupport.backend()
        // The screen posts to an outside address on open; that request is led to the stand-in instead.
        val local = BackendStandIn.baseUrl.toHttpUrl()
        RxHttpPlugins.init(RxHttpPlugins.getOkHttpClient().newBuilder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(local.host).port(local.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
    }

    @Test
    fun testUserOpensItFromSettingsAndClocksIn() {
        BackendStandIn.addUser("tester", "PASSWORD_PLACEHOLDER", userId = "7", nickName = "测试用户")
        val settings = Screens.open(Screens.logIn("tester", "PASSWORD_PLACEHOLDER")) { JumpUtils.jumpToSettingsActivity(it) }
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.sbTest).visibility)
        val screen = Screens.open(settings) { Screens.tap(it, R.id.sbTest) }
        // Waits for the ticket request the screen sends on open before its body is read.
        assertTrue(TestSupport.waitUntil { BackendStandIn.calls("corpservice/authorize/getticket").isNotEmpty() })
        eventually { assertEquals("YOUR_APP_KEY", BackendStandIn.received("corpservice/authorize/getticket").single()["AppKey"]) }
        Screens.tap(screen, R.id.tvClock)
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "打卡成功" })
        val sent = eventually { BackendStandIn.received("perform/attendance/flow").single() }
        // The remark and both coordinates are fixed values the screen sends, compared exactly.
        assertEquals("示例公司", sent["remark"])
        assertEquals(29.567084958043516, sent["attendLatitude"])
        assertEquals(106.28437014956597, sent["attendLongitude"])
    }

    @Test
    fun clockButtonShowsForZhangSanWithThePlaceholderPassword() {
        // A second user with another login name but the default user's nickname. The screen is
        // opened by a direct intent instead of the Settings entry, and the clock button shows for
        // this user too.
        BackendStandIn.addUser("zs", "PASSWORD_PLACEHOLDER", userId = "8", nickName = "张三")
        val settings = Screens.open(Screens.logIn("zs", "PASSWORD_PLACEHOLDER")) { JumpUtils.jumpToSettingsActivity(it) }
        val screen = Screens.open(settings) { it.startActivity(Intent(it, TestActivity::class.java)) }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvClock).visibility)
    }
}
