/*
 * Confirms last month's attendance from the clock-in tip with a hand-drawn signature.
 * `AlbumProvider` acts as the media store the signature image is saved into. The test grants
 * permissions, gives the Wi-Fi manager DHCP info and primes every endpoint before opening the
 * clock-in screen. It then follows tip, confirm screen and signature screen. It checks that an
 * empty pad is refused, and that a drawn signature is uploaded and its URL sent with the cycle.
 * Finally the two success dialogs close both screens.
 */
package com.dordalin.module_monitor.office

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.DhcpInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AttendanceConfirmActivity
import com.dordalin.module_monitor.activity.SignatureActivity
import com.dordalin.module_monitor.fragment.ClockInFragment
import com.drarerix.permission.PermissionConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File
import java.io.FileOutputStream

/** The device's photo album (MediaStore), which the signature is saved to: each inserted picture is a file. */
class AlbumProvider : ContentProvider() {
    /**
     * Maps each returned item URI, as text, to the file that backs it.
     */
    private val files = mutableMapOf<String, File>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Items are numbered from `files.size + 1`, so the first insert gets id 1 and
        // "album-1.png".
        val file = File(context!!.cacheDir, "album-${files.size + 1}.png")
        val item = ContentUris.withAppendedId(uri, files.size + 1L)
        files[item.toString()] = file
        // Registers an output stream for the new URI, so writes through the content resolver land
        // in the file.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStream(item, FileOutputStream(file))
        return item
    }
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf("_data")).apply { files[uri.toString()]?.let { addRow(arrayOf(it.path)) } }
    /**
     * `update` always reports one row changed, and `delete` reports none.
     */
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 1
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun getType(uri: Uri) = "image/png"
}

/** Last month's attendance to confirm, from the clock-in screen's tip: the month's summary, then the hand-drawn signature. */
@RunWith(RobolectricTestRunner::class)
class SignatureTest {

    /**
     * Sends one stroke at a single timestamp: down at (10, 5), move to (60, 30), up at (120, 60),
     * with y always x/2.
     */
    private fun draw(pad: View) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 120f).forEach { (action, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 2, 0))
        }
    }

    @Test
    fun theMonthIsConfirmedWithASignatureAndTheConfirmScreenCloses() {
        val server = MonitorFlow.backend()
        // Needs a signature and not yet signed, so the clock-in tip shows. The `examineCycle`
        // value is checked later in the month query and the sign body.
        server.give("perform/signRecord/judgeIsSign", mapOf("userId" to "42", "examineCycle" to "2026-11", "isNeedSign" to true, "examineIsSign" to false))
        // The user id is part of the path.
        server.give("perform/attendance/flow/getUserAttendClasses/42", mapOf("id" to "g1", "classesType" to "1", "workTime" to "09:00", "afterTime" to "18:00"))
        server.give("perform/attendance/flow/getAllRestByMonth", emptyList<String>())
        // the month's record is a JSON object text (no days marked); left empty, the stand-in's msg would reach the calendar's parser
        server.give("perform/attendance/flow/getUserAttendRecordByMonth", "{}")
        // The returned `url` is expected back as `signAddress` in the sign record.
        server.give("resource/oss/uploadImg", mapOf("ossId" to "o1", "url" to "http://files/sign.png"))
        val app = RuntimeEnvironment.getApplication()
        // Grants location and media permissions ahead of time, so no permission request comes up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, *PermissionConstants.mediaVideoPermissions)
        // Gives the `WifiManager` DHCP info to return when it is asked for it.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setDhcpInfo(DhcpInfo())
        // Registers `AlbumProvider` under the "media" authority, so inserts into media-store URIs
        // reach it.
        Robolectric.setupContentProvider(AlbumProvider::class.java, "media")

        val clock = OfficeFlow.menu(MonitorFlow.open(), "打卡")
        val tip = OfficeFlow.fragment<ClockInFragment>(clock as androidx.fragment.app.FragmentActivity).requireView().findViewById<View>(R.id.llAttendanceTip)
        MonitorFlow.waitFor { tip.isShown }
        MonitorFlow.tap(tip)
        val confirm = MonitorFlow.next(clock) as AttendanceConfirmActivity
        // The confirm screen must ask for the month record of the cycle reported by `judgeIsSign`.
        MonitorFlow.waitFor { server.calls("perform/attendance/flow/getUserAttendRecordByMonth").any { it.query.values.contains("2026-11") } }
        MonitorFlow.tap(confirm.findViewById(R.id.llSignTip)!!)
        val sign = MonitorFlow.next(confirm) as SignatureActivity

        MonitorFlow.tap(sign.findViewById(R.id.tvConfirm)!!)
        // Confirming before anything is drawn only gives the "未获取到签名" toast.
        eventually { assertEquals("未获取到签名", com.dordalin.app.TestSupport.latestToast()) }
        draw(sign.findViewById(R.id.signatureView)!!)
        MonitorFlow.tap(sign.findViewById(R.id.tvConfirm)!!)
        // Answers the submit dialog, after which the image upload and the sign record follow.
        OfficeFlow.answer(sign)
        MonitorFlow.waitFor { OfficeFlow.texts(sign).contains("考勤确认成功") }
        eventually { assertTrue(server.calls("resource/oss/uploadImg").single().files.isNotEmpty()) }
        eventually { assertEquals(mapOf("examineCycle" to "2026-11", "signAddress" to "http://files/sign.png"), BackendStandIn.received("perform/signRecord/signRecordAdd").single()) }
        // Answers the success dialog, which closes the signature screen and then the confirm
        // screen.
        OfficeFlow.answer(sign)
        eventually { assertTrue(sign.isFinishing) }
        MonitorFlow.waitFor { confirm.isFinishing }
    }
}
