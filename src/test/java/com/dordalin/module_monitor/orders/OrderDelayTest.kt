/*
 * Checks the deadline extension screen that OrderDelayActivity.jump opens for order o7. open seeds
 * the workflow process list and waits for that request, so the screen has decided whether an
 * extension process exists before the test acts. The first test then fills the explanation, adds
 * one photo through the picture selector's result, confirms and checks the complaint body and the
 * photo upload.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.OrderDelayActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File

/** Asking for an order's deadline extension, as its jump method opens the screen: explanation, photo, submit. */
@RunWith(RobolectricTestRunner::class)
class OrderDelayTest {

    private fun open(processes: List<String>): Activity {
        val server = MonitorFlow.backend()
        // Each process uses one string as both its model and its name.
        server.give("workflow/process/list", processes.map { mapOf("flowableBusinessModel" to it, "processName" to it) })
        val main = MonitorFlow.open()
        OrderDelayActivity.jump(main, "o7")
        // The wait on the process request keeps later assertions from running before the screen
        // has looked for its process.
        return MonitorFlow.next(main).also { waitFor { server.calls("workflow/process/list").isNotEmpty() } }
    }

    @Test
    fun theExplanationIsRequiredThenItGoesWithThePhotoToTheOrder() {
        // Only a list holding INS_0 lets the screen go on, while INS_1 alone makes it toast, as
        // the second test shows.
        val a = open(listOf("INS_1", "INS_0"))
        tap(a.findViewById(R.id.tvOrderDelay)!!)
        // An empty explanation is refused before any confirmation.
        eventually { assertEquals("请输入投诉说明", TestSupport.latestToast()) }

        a.findViewById<EditText>(R.id.etComplaints)!!.setText("设备未到，需延期三天")
        val grid = a.findViewById<RecyclerView>(R.id.uploadPicRV)!!
        // The photo grid fills in after the screen starts, so the test waits for its first tile
        // before tapping it.
        waitFor { grid.childCount > 0 }
        tap(grid.getChildAt(0))
        val photo = File(a.cacheDir, "site.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The picker the tap started is answered with one LocalMedia pointing at the written file.
        shadowOf(a).receiveResult(TestSupport.nextStartedForResult(a).intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.absolutePath })))
        tap(a.findViewById(R.id.tvOrderDelay)!!)
        OrdersFlow.tapPopup(a, "确定")
        waitFor { a.isFinishing }
        eventually { assertEquals("指令延期申请成功，请等待审批", TestSupport.latestToast()) }
        val sent = eventually { BackendStandIn.received("production/complaints/records/addComplaints").single() }
        // complaintsType "1" marks this as an extension request for order o7.
        assertEquals(listOf("设备未到，需延期三天", "o7", "1"), listOf("complaintsText", "orderId", "complaintsType").map { sent[it] })
        val url = eventually { BackendStandIn.calls("resource/oss/uploadImg").single().files.single()["url"].toString() }
        // The uploaded image's URL must appear in complaintsFileIds.
        assertTrue(sent["complaintsFileIds"].toString().contains(url))
    }

    @Test
    fun withoutAnExtensionProcessTheScreenSaysSo() {
        // With no INS_0 process, the screen only toasts its message.
        open(listOf("INS_1"))
        waitFor { TestSupport.latestToast() == "未查找到指令延期的流程" }
    }
}
