package com.dordalin.app

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.dordalin.app.activity.LoginActivity
import com.dordalin.module_library.store.UserInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The run model in the manifest's meta-data routes a login to the asset or the light module. */
@RunWith(RobolectricTestRunner::class)
class ModuleStartTest {

    @Before
    fun setUp() {
        TestSupport.backend()
        UserInfoStore.saveIsInitPolicy(true)
    }

    private fun loginWithRunModel(runModel: String): String? {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("run_model", runModel)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText("zhangsan")
        login.findViewById<EditText>(R.id.etPassword).setText("secret123")
        login.findViewById<CheckBox>(R.id.cbChooseAgree).isChecked = true
        login.findViewById<Button>(R.id.btnLogin).performClick()
        val next = TestSupport.nextStarted(login) ?: return null
        val screen = TestSupport.launch(next).get()
        assertFalse(screen.isFinishing)
        return next.component?.className
    }

    @Test
    fun assetRunModelOpensTheAssetMainScreen() {
        assertEquals("com.dordalin.module_asset.activity.AssetMainActivity", loginWithRunModel("2"))
    }

    @Test
    fun lightRunModelOpensTheLightMainScreen() {
        assertEquals("com.dordalin.module_light.activity.LightMainActivity", loginWithRunModel("3"))
    }
}
