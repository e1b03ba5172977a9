/*
 * Helpers for the screen tests. logIn runs the real login and waits until the login is stored and
 * the screen has finished. open runs a caller's own start call and launches whatever that call
 * started. tap moves the clock past the app's double-tap guard before clicking, then runs the main
 * looper.
 */
package com.dordalin.app.screens

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.activity.LoginActivity
import com.dordalin.module_library.store.UserInfoStore
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What this folder's tests share: a login through the stand-in, opening a screen the way its caller does, taps. */
object Screens {

    /** Logs [user] in on the real login screen; returns that screen, from which the app's jumps start. */
    fun logIn(user: String = "zhangsan", password: String = "secret123"): Activity {
        UserInfoStore.saveIsInitPolicy(true)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<CheckBox>(R.id.cbChooseAgree).isChecked = true
        login.findViewById<Button>(R.id.btnLogin).performClick()
        // Both the stored login and the screen finishing are awaited. The finished screen is still
        // returned, because the app's jump helpers can start from it.
        assertTrue(TestSupport.waitUntil { UserInfoStore.isLogin() && login.isFinishing })
        return login
    }

    /** Runs [jump] (the caller's own start call) from [from] and launches the screen it starts. */
    fun open(from: Activity, jump: (Activity) -> Unit): Activity {
        // The start queues are emptied first. Otherwise nextStarted could return an older start,
        // such as the screen the login itself opened, instead of the one jump makes.
        drain(from)
        jump(from)
        val next = TestSupport.nextStarted(from) ?: error("nothing was started")
        return TestSupport.launch(next).get()
    }

    /** Forgets the activities [from] started so far. */
    fun drain(from: Activity) {
        // Each read pops one intent, and the loop stops when both queues are empty. The condition
        // does all the work.
        while (shadowOf(from).nextStartedActivity != null || shadowOf(from.application).nextStartedActivity != null) Unit
    }

    /** A user's tap: past the app's guard against double taps, then the main looper run. */
    fun tap(view: View) {
        // Advancing 600 ms of looper time runs delayed tasks and moves the clock past the guard
        // window, so two taps in a row both count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // performClick returns false when no click listener is set, which fails the test here.
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    /** Taps the button tagged [tag] ("confirm" or "cancel") of the dialog open over [activity]. */
    fun answerDialog(activity: Activity, tag: String) = tap(activity.window.decorView.findViewWithTag<View>(tag))

    fun texts(activity: Activity) = TestSupport.visibleTexts(activity.window.decorView)

    fun texts(activity: Activity, id: Int) = TestSupport.visibleTexts(activity.findViewById(id))
}
