package com.dordalin.app

import android.app.Activity
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.dordalin.app.activity.LoginActivity
import com.dordalin.module_library.app.OproApp
import com.dordalin.module_library.store.UserInfoStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import stubserver.BackendStandIn
import java.io.File

/** What the tests share: the backend stand-in, waiting on the app's background work, and reading screens. */
object TestSupport {

    /** Fresh backend stand-in on localhost with the app pointed at it and one known user. */
    fun backend(): BackendStandIn {
        // Reset runs before the user is added, so the reset cannot undo the user added below.
        BackendStandIn.reset()
        BackendStandIn.pointApp()
        // the device's ID, which login sends and refuses to go without
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test-device-1")
        // These credentials are the defaults that logInTo and Screens.logIn type, so changing them
        // breaks every login in the suite.
        BackendStandIn.addUser("zhangsan", "secret123", userId = "42", nickName = "张三", deptName = "生产部",
            permissions = listOf("*:*:*"))
        return BackendStandIn
    }

    /** Generous, for busy machines: a wait ends as soon as what it waits for holds. */
    const val TIMEOUT_MS = 30_000L

    /** Runs the main looper until [done] holds, giving background threads (network, timers) time. */
    fun waitUntil(timeoutMs: Long = TIMEOUT_MS, done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, not looper time, because background threads progress
        // only in real time. With a 20 ms sleep per round, a 30 s timeout allows at most about
        // 1500 checks.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Running posted main-thread work first means callbacks that background threads posted
            // are delivered before done is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // A timeout returns false instead of throwing, so callers either wrap the call in
        // assertTrue or raise their own error.
        return false
    }

    /** Runs [check] with the main looper running until it passes, or until [timeoutMs] has passed and its failure is thrown. */
    fun <T> eventually(timeoutMs: Long = TIMEOUT_MS, check: () -> T): T {
        // The last attempt is kept, so the check's own exception is what surfaces instead of a
        // generic timeout.
        var result: Result<T>? = null
        waitUntil(timeoutMs) { result = runCatching(check); result!!.isSuccess }
        // If waitUntil never ran the lambda because the timeout was zero or negative, result is
        // still null, and check runs once more so a value or a failure is still produced.
        return (result ?: runCatching(check)).getOrThrow()
    }

    /**
     * Sets the manifest's run model to [runModel], logs zhangsan in on the real login screen and
     * returns the intent of the screen the login starts.
     */
    fun logInTo(runModel: String): Intent? {
        val app = RuntimeEnvironment.getApplication()
        // The run_model meta-data is written into the package info that Robolectric serves, so the
        // app reads this value when it asks for its own meta-data.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("run_model", runModel)
        // This is stored before buildActivity, so the flag is in place when setup() creates the
        // login screen.
        UserInfoStore.saveIsInitPolicy(true)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etUserName).setText("zhangsan")
        login.findViewById<EditText>(R.id.etPassword).setText("secret123")
        login.findViewById<CheckBox>(R.id.cbChooseAgree).isChecked = true
        login.findViewById<Button>(R.id.btnLogin).performClick()
        return nextStarted(login)
    }

    /**
     * The next activity [from] starts, waited for. The system's permission request, which a screen
     * may send on its own time (the main screen asks for media access as it opens), is passed over.
     */
    fun nextStarted(from: Activity, timeoutMs: Long = TIMEOUT_MS): Intent? {
        var next: Intent? = null
        waitUntil(timeoutMs) {
            // The activity's own start list is read first, then the application's, which receives
            // starts made through the application context. Each read pops an intent, so a skipped
            // permission request is consumed and the next round reads the intent after it.
            next = (shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity)
                ?.takeIf { it.action != PERMISSION_REQUEST }
            next != null
        }
        return next
    }

    /** The next activity [from] starts for a result, waited for; the permission request is passed over as in [nextStarted]. */
    fun nextStartedForResult(from: Activity, timeoutMs: Long = TIMEOUT_MS): ShadowActivity.IntentForResult {
        var next: ShadowActivity.IntentForResult? = null
        waitUntil(timeoutMs) { next = shadowOf(from).nextStartedActivityForResult?.takeIf { it.intent.action != PERMISSION_REQUEST }; next != null }
        // Unlike nextStarted, a timeout here throws instead of returning null.
        return next ?: error("no screen was started for a result")
    }

    private const val PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS"

    /**
     * The app's start once its privacy policy is accepted. The crash reporter started there takes
     * over uncaught exceptions and ends the process on one, here the whole test JVM, so the JVM's
     * own handler is put back.
     */
    fun acceptPrivacyPolicy() {
        // The current handler is saved before initPolicy, so the one that initPolicy installs is
        // replaced right after.
        val jvmHandler = Thread.getDefaultUncaughtExceptionHandler()
        (RuntimeEnvironment.getApplication() as OproApp).initPolicy()
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler)
    }

    /** Launches the activity an intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent?): ActivityController<Activity> {
        // The class is loaded by the component's name, so an intent with no explicit component
        // fails on the !! here.
        val cls = Class.forName((intent ?: error("no screen was started")).component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /**
     * The text of the latest toast, plain or with the custom view the app's toasts use. A failed
     * toast reading the envelope's "操作成功" is passed over: the app shows it when an answer has no
     * data, as the stand-in gives for a path no test filled, and such answers can land at any time.
     */
    fun latestToast(): String? {
        // Searching from the end past no-data failure toasts makes last the newest toast a test
        // cares about, or null when only such toasts were shown.
        val last = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.lastOrNull { !noDataFailure(it) } ?: return null
        // When last is not the very latest toast, a later no-data toast was skipped, and
        // ShadowToast's latest text would belong to that toast. The text is therefore read from
        // last's own view.
        if (last !== ShadowToast.getLatestToast()) return last.view?.let { visibleTexts(it).firstOrNull() }
        // Plain text is tried first. A toast that carries only a custom view has no plain text, so
        // the first visible text of that view is used instead.
        return ShadowToast.getTextOfLatestToast()?.toString()?.takeIf { it.isNotEmpty() }
            ?: last.view?.let { visibleTexts(it).firstOrNull() }
    }

    private fun noDataFailure(toast: Toast): Boolean {
        val view = toast.view ?: return false
        // Searches the view tree depth-first for any background created from the failure icon
        // resource, using the resource id that Robolectric recorded.
        fun failedIcon(v: View): Boolean = v.background?.let { shadowOf(it).createdFromResId } == com.drarerix.lib_base.R.drawable.toast_tip_failed ||
            v is ViewGroup && (0 until v.childCount).any { failedIcon(v.getChildAt(it)) }
        // Both conditions must hold: the success wording alone does not mark a failure, and
        // neither does the icon alone.
        return visibleTexts(view) == listOf("操作成功") && failedIcon(view)
    }

    /** The texts a person sees on the screen, in order. */
    fun visibleTexts(view: View): List<String> = when {
        // A parent that is not visible hides its whole subtree, so the children are never visited.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        // Blank labels are left out. An EditText is a TextView, so its text is read as well.
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Draws the activity's window into a PNG. */
    fun savePng(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A window that has not been laid out has zero width or height, and createBitmap rejects
        // zero sizes, hence coerceAtLeast(1).
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
