/*
 * Drives JPushReceiver.onNotifyMessageOpened with a built NotificationMessage and reads the next
 * activity the application started, through Robolectric's shadow. One test expects the login
 * screen before MonitorFlow.open and the main screen with the push title after it, then that the
 * relaunched screen shows the content. The other expects category 1 to open the meeting records
 * and a foreign app key to open nothing.
 */
package com.dordalin.app

import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import com.dordalin.module_library.push.JPushReceiver
import com.dordalin.module_library.store.UserInfoStore
import com.dordalin.module_monitor.MonitorFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push notification's tap: the screen it opens by login state and category. */
@RunWith(RobolectricTestRunner::class)
class PushReceiverTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun tapPush(category: String? = null, appkey: String = "YOUR_JPUSH_APPKEY"): Intent? {
        JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
            this.appkey = appkey; notificationTitle = "停井通知"; notificationContent = "A-1井今晚停井"; notificationCategory = category
        })
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aTapOpensTheMainScreenWithThePushWhenLoggedInAndTheLoginOtherwise() {
        TestSupport.backend()
        assertEquals("com.dordalin.app.activity.LoginActivity", tapPush()!!.component!!.className)
        val main = MonitorFlow.open()
        // Drops the activities started by MonitorFlow.open, so the next read returns the one the
        // tap started.
        shadowOf(app).clearNextStartedActivities()
        val open = tapPush()!!
        assertEquals(main.javaClass.name, open.component!!.className)
        assertEquals("停井通知", open.getStringExtra("notification_title"))
        // the main screen shows the push as a dialog
        val again = TestSupport.launch(open).get()
        MonitorFlow.waitFor { TestSupport.visibleTexts(again.window.decorView).contains("A-1井今晚停井") }
    }

    @Test
    fun aMeetingPushOpensTheMeetingsAndAnotherAppsPushNothing() {
        TestSupport.backend()
        UserInfoStore.saveIsInitPolicy(true)
        assertEquals("com.dordalin.module_monitor.activity.MeetingRecordActivity",
            tapPush(category = """{"category":"1"}""")!!.component!!.className)
        // An app key other than the default one tapPush uses starts no activity, so
        // nextStartedActivity is null.
        assertNull(tapPush(appkey = "other"))
    }
}
