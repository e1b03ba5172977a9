/*
 * signAndSubmit builds the whole path up to the submit. It stubs the upload with the handler it is
 * given and serves one unsigned record. It grants media and storage permissions and registers
 * AlbumProvider so that the signature image can be stored. Then it opens user 42's examine list,
 * taps the record's sign button, draws one stroke, submits, and confirms the dialog. The two tests
 * differ only in the upload reply. On success, the returned url is posted to
 * perform/examine/confirm. On failure, a toast appears and nothing is confirmed.
 */
package com.dordalin.module_monitor.office

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.ExamineListActivity
import com.dordalin.module_monitor.activity.SignatureActivity
import com.drarerix.permission.PermissionConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import stubserver.BackendStandIn.fail
import stubserver.BackendStandIn.ok

/** An unsigned performance record of my examine list, confirmed with a hand-drawn signature. */
@RunWith(RobolectricTestRunner::class)
class ExamineSignTest {

    /** Opens my examine list with one unsigned record, taps its "签名确认", draws and submits a signature; returns the signing screen. */
    private fun signAndSubmit(upload: stubserver.Handler): SignatureActivity {
        val server = MonitorFlow.backend()
        server.on("resource/oss/uploadImg", upload)
        // The list reply holds the single record whose row carries the "签名确认" action tapped below.
        server.give("perform/examine/record/list", listOf(mapOf("userId" to "42", "examineId" to "e7", "examineCycle" to "2026-11",
            "examineScore" to 91, "status" to "1", "archiveStatus" to "1")))
        // The permissions are granted in advance, so the save path never waits on a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionConstants.mediaVideoPermissions, *PermissionConstants.externalStoragePermissions)
        // AlbumProvider is registered under the authority "media", so content resolver calls to
        // that authority reach it during the image save.
        Robolectric.setupContentProvider(AlbumProvider::class.java, "media")
        val list = OfficeFlow.open { ExamineListActivity.jump(it, "42", "张三") }
        OfficeFlow.tapRow(list.findViewById(R.id.emptyLayout)!!, "签名确认")
        val sign = MonitorFlow.next(list) as SignatureActivity

        val pad = sign.findViewById<View>(R.id.signatureView)!!
        // All three events share one time t. The stroke runs through (20, 6.7), (90, 30) and (150,
        // 50), because y is x / 3.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 90f, MotionEvent.ACTION_UP to 150f).forEach { (action, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 3, 0)) }
        // Confirm sends the drawn signature. The dialog answered next is the one this tap opens.
        MonitorFlow.tap(sign.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(sign)
        return sign
    }

    @Test
    fun anUnsignedRecordIsConfirmedWithASignatureAndTheListReloads() {
        // The upload reply's url is what must later be posted as signAddress.
        val sign = signAndSubmit { ok(mapOf("ossId" to "o1", "url" to "http://files/sign.png")) }
        val server = BackendStandIn
        // Success is reported as text on the screen, not as a toast.
        MonitorFlow.waitFor { OfficeFlow.texts(sign).contains("绩效确认成功") }
        // The upload must carry a file part: the signature image.
        eventually { assertTrue(server.calls("resource/oss/uploadImg").single().files.isNotEmpty()) }
        eventually { assertEquals(mapOf("examineId" to "e7", "signAddress" to "http://files/sign.png"), server.received("perform/examine/confirm").single()) }
        // This path confirms through perform/examine/confirm only; signRecordAdd is never called.
        assertTrue(server.received("perform/signRecord/signRecordAdd").isEmpty())
        // The second answer dismisses the success dialog, after which the signing screen finishes.
        OfficeFlow.answer(sign)
        eventually { assertTrue(sign.isFinishing) }
        // At least two list requests show that the list reloaded after signing: the first load and
        // the reload.
        MonitorFlow.waitFor { server.calls("perform/examine/record/list").size >= 2 }
    }

    @Test
    fun aFailedUploadIsToldAndNothingIsConfirmed() {
        val sign = signAndSubmit { fail(500, "文件上传失败") }
        OfficeFlow.toastIs("文件上传失败")
        assertTrue(BackendStandIn.calls("perform/examine/confirm").isEmpty())
        assertFalse(sign.isFinishing || OfficeFlow.texts(sign).contains("绩效确认成功"))
    }
}
