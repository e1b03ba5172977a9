package com.dordalin.app

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.activity.LoginActivity
import com.dordalin.app.activity.SplashActivity
import com.dordalin.module_library.store.UserInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    @Before
    fun setUp() {
        TestSupport.backend()
        UserInfoStore.saveIsInitPolicy(true)
    }

    @Test
    fun launcherRoutesToLoginWhenNoOneIsLoggedIn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = TestSupport.nextStarted(splash)
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertTrue(TestSupport.waitUntil { splash.isFinishing })
    }

    /**
     * Each call builds a new LoginActivity, so one test can submit several times without earlier
     * input lingering.
     */
    private fun typeAndLogin(user: String, password: String, agree: Boolean = true): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<CheckBox>(R.id.cbChooseAgree).isChecked = agree
        login.findViewById<Button>(R.id.btnLogin).performClick()
        return login
    }

    @Test
    fun loginWithKnownUserStoresTokenAndUserAndOpensMain() {
        val login = typeAndLogin("zhangsan", "secret123")
        assertEquals("com.dordalin.module_monitor.activity.MonitorMainActivity", TestSupport.nextStarted(login)?.component?.className)
        assertTrue(TestSupport.waitUntil { UserInfoStore.isLogin() && login.isFinishing })
        assertEquals("42", UserInfoStore.getUserID())
        assertEquals("张三", UserInfoStore.getNickName())
        assertFalse(UserInfoStore.getToken().isEmpty())
        // The request's username is checked inside eventually, and single makes the check fail
        // unless exactly one appLogin request was recorded.
        eventually { assertEquals("zhangsan", BackendStandIn.received("auth/appLogin").single()["username"]) }
    }

    @Test
    fun wrongPasswordShowsTheFailureMessage() {
        val login = typeAndLogin("zhangsan", "wrong")
        assertTrue(TestSupport.waitUntil { TestSupport.latestToast() == "用户不存在/密码错误" })
        assertFalse(UserInfoStore.isLogin())
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).nextStartedActivity)
    }

    @Test
    fun emptyFieldsAndNoAgreementAreRefusedBeforeAnyRequest() {
        typeAndLogin("zhangsan", "secret123", agree = false)
        eventually { assertEquals("请先同意用户协议以及隐私政策", TestSupport.latestToast()) }
        typeAndLogin("", "secret123")
        eventually { assertEquals("请输入登录账号", TestSupport.latestToast()) }
        typeAndLogin("zhangsan", "")
        eventually { assertEquals("请输入密码", TestSupport.latestToast()) }
        assertTrue(BackendStandIn.received("auth/appLogin").isEmpty())
    }
}
