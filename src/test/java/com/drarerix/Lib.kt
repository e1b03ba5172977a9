/*
 * Shared helpers for the library tests. acceptPolicy resets the backend and accepts the privacy
 * popup on a fresh login screen. login then fills in the form and waits until the user is stored
 * and the screen finishes. drainStarts empties the started-intent queues so each test sees only
 * its own starts. The other helpers open screens, find the topmost popup, and read or click views
 * by tag, while MediaStoreStandIn answers gallery inserts with files in the cache folder.
 */
package com.drarerix

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dordalin.app.R
import com.dordalin.app.TestSupport
import com.dordalin.app.activity.LoginActivity
import com.dordalin.module_library.store.UserInfoStore
import com.drarerix.lib_base.base.CommonActivity
import com.drarerix.lib_xpopup.core.BasePopupView
import com.lantevan.pgyersdk.PgyerSDKManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/** What the library tests share: a user who accepts the policy and logs in, screens, popups. */
object Lib {
    val app get() = RuntimeEnvironment.getApplication()

    /** Fresh stand-in; the login screen, where the user accepts the privacy policy (which starts the SDKs). */
    fun acceptPolicy(before: () -> Unit = {}): LoginActivity {
        TestSupport.backend()
        PgyerSDKManager.giveVersion(null)
        // before runs after the backend reset and before the login screen is built. It can
        // therefore change backend data the app will load, such as a user's avatar.
        before()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The safe calls make this a no-op when no policy popup shows.
        popup(login)?.findViewById<View>(R.id.tvPositive)?.performClick()
        return login
    }

    /** [acceptPolicy], then the user logs in as zhangsan. */
    fun login(before: () -> Unit = {}): LoginActivity {
        val login = acceptPolicy(before)
        login.findViewById<EditText>(R.id.etUserName).setText("zhangsan")
        login.findViewById<EditText>(R.id.etPassword).setText("secret123")
        login.findViewById<CheckBox>(R.id.cbChooseAgree).isChecked = true
        login.findViewById<Button>(R.id.btnLogin).performClick()
        // check throws an IllegalStateException with this message if the condition does not hold
        // within waitUntil's wait.
        check(TestSupport.waitUntil { UserInfoStore.isLogin() && login.isFinishing }) { "login failed" }
        drainStarts()
        return login
    }

    /** Forgets the activities and services started so far, so a test sees only its own. */
    fun drainStarts() {
        val shadow = shadowOf(app)
        // Each pass removes one started activity, or, when none is left, one started service. The
        // loop ends only when both queues are empty.
        while (shadow.nextStartedActivity != null || shadow.nextStartedService != null) Unit
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** A plain screen of the app to host the library helpers that many screens call. */
    fun host(): CommonActivity = open(CommonActivity::class.java)

    /** The popup on top of the activity's window, if any. */
    fun popup(activity: Activity): BasePopupView? = (activity.window.decorView as ViewGroup).let { d ->
        (0 until d.childCount).map { d.getChildAt(it) }.filterIsInstance<BasePopupView>().lastOrNull()
    }

    /**
     * Returns null when no view has the tag, whereas click dereferences the lookup without a
     * check.
     */
    fun text(root: View, tag: String): String? = root.findViewWithTag<TextView>(tag)?.text?.toString()

    fun click(root: View, tag: String) = root.findViewWithTag<View>(tag).performClick()

    /** Runs the main looper a while for background work that should not happen. */
    fun settle(ms: Long = 500) = TestSupport.waitUntil(ms) { false }
}

/** The device's media store, for a test that saves to the gallery: each inserted item is a file of the cache folder named after it. */
class MediaStoreStandIn : ContentProvider() {
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // For the display name site.mp4, the item becomes uri/site.mp4, and whatever the app
        // writes to it lands in the cache file gallery-site.mp4.
        val item = Uri.withAppendedPath(uri, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        val file = File(context!!.cacheDir, "gallery-" + item.lastPathSegment)
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(item) { FileOutputStream(file) }
        return item
    }

    override fun onCreate() = true
    /**
     * Queries return no cursor, and delete or update touch nothing; only insert matters here.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
