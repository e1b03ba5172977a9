/*
 * Opens the full-screen fragment host from the logged-in login screen through CommonActivity's
 * static starters. It checks the fragment the host attaches with its arguments, and the error
 * toast shown when a class name does not load.
 */
package com.dordalin.app.screens

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.app.fragment.LinkFragment
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The full-screen host other parts open with CommonActivity.startNewFragment*. */
@RunWith(RobolectricTestRunner::class)
class CommonActivityTest {

    private lateinit var login: Activity

    @Before
    fun setUp() {
        TestSupport.backend()
        login = Screens.logIn()
    }

    @Test
    fun hostsTheNamedFragmentWithItsArguments() {
        // The login screen from setUp is passed on as a FragmentActivity, because that is the type
        // these starters take.
        val host = Screens.open(login) {
            CommonActivity.startNewFragment(it as FragmentActivity, LinkFragment::class.java, bundleOf("id" to "9"))
        } as FragmentActivity
        // The lookup uses the class name as the tag, so the host must add the fragment under
        // exactly that tag.
        val fragment = host.supportFragmentManager.findFragmentByTag(LinkFragment::class.java.name)!!
        assertEquals("9", fragment.requireArguments().getString("id"))
        // The fragment's view must sit directly inside rootLayout, with no nested container
        // between them.
        assertSame(host.findViewById<android.view.View>(R.id.rootLayout), fragment.requireView().parent)
    }

    @Test
    fun unknownFragmentNameShowsTheErrorToast() {
        // open still launches the host, and the bad name only fails inside it, which the toast
        // shows.
        Screens.open(login) { CommonActivity.startNewFragmentForClazzStr(it as FragmentActivity, "com.dordalin.app.fragment.NoSuchFragment") }
        eventually { assertEquals("页面加载错误，请稍后重试！", TestSupport.latestToast()) }
    }
}
