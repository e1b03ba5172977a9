/*
 * Two Robolectric tests log in through TestSupport.logInTo with run model 2 and then 3, launch the
 * screen that login starts and check its class name. Before each test, setUp starts the backend
 * and saves the init-policy flag as true.
 */
package com.dordalin.app

import com.dordalin.module_library.store.UserInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The run model in the manifest's meta-data routes a login to the asset or the light module. */
@RunWith(RobolectricTestRunner::class)
class ModuleStartTest {

    @Before
    fun setUp() {
        TestSupport.backend()
        UserInfoStore.saveIsInitPolicy(true)
    }

    private fun loginWithRunModel(runModel: String): String? {
        // When logInTo gives null, null is compared with the expected class name and the test
        // fails.
        val next = TestSupport.logInTo(runModel) ?: return null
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
