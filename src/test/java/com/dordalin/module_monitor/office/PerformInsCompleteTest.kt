/*
 * Opens the completion screen for instruction o12 and checks its validation in order. A missing
 * third assessment is refused, and so is a missing attachment. The file picker's result is then
 * simulated, and the submit is confirmed. The three assessments must arrive joined into one
 * remark, and the attachment must be listed in insFileIds.
 */
package com.dordalin.module_monitor.office

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.PerformInsCompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Completing a personal-performance instruction, as the order flow opens it: the three assessments and an attachment. */
@RunWith(RobolectricTestRunner::class)
class PerformInsCompleteTest {

    @Test
    fun theCompletionNeedsEachAssessmentAndAFileAndSubmitsThemAsTheRemark() {
        val server = MonitorFlow.backend()
        // insSource "12" is the source value of the personal-performance instruction.
        server.give("production/dept/order/o12", mapOf("insOrderId" to "o12", "insSource" to "12", "insName" to "个人绩效指令"))
        val a = OfficeFlow.open { PerformInsCompleteActivity.jump(it, "o12") }
        // Filling starts only after the instruction detail has been requested.
        MonitorFlow.waitFor { server.calls("production/dept/order/o12").isNotEmpty() }
        // The values fill the three assessment fields in order: results, timeliness, and
        // communication.
        fun input(vararg s: String) = listOf(R.id.etInputOne, R.id.etInputTwo, R.id.etInputThree).forEachIndexed { i, id -> a.findViewById<EditText>(id)!!.setText(s[i]) }
        input("完成三次培训", "按期", "")
        // The tap is repeated inside the wait until the toast for the missing third assessment
        // appears.
        MonitorFlow.waitFor { MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!); TestSupport.latestToast() == "请填写沟通协作" }
        input("完成三次培训", "按期", "配合良好")
        MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!)
        eventually { assertEquals("请上传附件", TestSupport.latestToast()) }

        // Tapping the add-file row starts a picker for a result, which is answered below.
        OfficeFlow.tapRow(a.findViewById(R.id.uploadFileRV)!!, "+ 添加文件")
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "train.pdf").apply { writeText("done") }
        // The result of the started picker intent is delivered as RESULT_OK, with the cache file's
        // Uri as its data.
        shadowOf(a).receiveResult(TestSupport.nextStartedForResult(a).intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        MonitorFlow.tap(a.findViewById(R.id.tvConfirm)!!)
        OfficeFlow.answer(a)
        MonitorFlow.waitFor { a.isFinishing }
        val sent = eventually { server.received("production/dept/order/submit").single() }
        assertEquals("o12", sent["insOrderId"])
        // The remark joins the three answers under numbered headings, separated by "\n".
        assertEquals("一、结果与成果：完成三次培训\n二、及时或时效性：按期\n三、沟通协作：配合良好", sent["remark"])
        // The attachment is checked only by its file name appearing somewhere in insFileIds.
        assertTrue(sent["insFileIds"].toString().contains("train.pdf"))
    }
}
