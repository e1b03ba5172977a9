/*
 * Submits a sign execution from a screen opened with a plan id and a project id. The screen first
 * loads the sign record for that plan. It then refuses to commit without an attachment. After a
 * file comes back from the picker, it uploads the file and submits the record. The test checks
 * both the upload and the submit body, whose fields mix the typed content with values copied from
 * the loaded record.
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
import com.dordalin.module_monitor.activity.SignExeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File

/** Submitting a sign execution, as the order flow opens it: the times, content and an attached file. */
@RunWith(RobolectricTestRunner::class)
class SignExeTest {

    @Test
    fun aSignExecutionNeedsAFileAndIsSubmittedWithIt() {
        val server = MonitorFlow.backend()
        // The loaded record's `id` "s1" and times are what the submit body must echo back.
        server.give("project/masterPlanExec/querySignList", listOf(mapOf("id" to "s1", "projectId" to "pr1", "planId" to "t1", "contractId" to "ct1",
            "projectName" to "一号站改造", "taskName" to "签单", "execSignStartTime" to "2026-12-01 08:00:00", "execSignEndTime" to "2026-12-01 17:00:00",
            "execTime" to "2026-12-02")))
        val a = OfficeFlow.open { SignExeActivity.jump(it, "t1", "pr1") }
        MonitorFlow.waitFor { OfficeFlow.texts(a).contains("一号站改造") }
        // The sign-list query body carries the plan id given to `jump`.
        eventually { assertEquals("t1", server.received("project/masterPlanExec/querySignList").single()["planId"]) }
        a.findViewById<EditText>(R.id.etExecContent)!!.setText("完成签单")
        // The first commit has content but no file, so only the "请选择附件" toast should follow.
        MonitorFlow.tap(a.findViewById(R.id.tvCommit)!!)
        eventually { assertEquals("请选择附件", TestSupport.latestToast()) }

        // the add-file footer asks for a file; the picker answers with one
        OfficeFlow.tapRow(a.findViewById(R.id.uploadFileRV)!!, "+ 添加文件")
        // `nextStartedForResult` captures the picker request so a result can be delivered to it.
        val pick = TestSupport.nextStartedForResult(a)
        // A real file in the cache directory, so the upload has content to read.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "sign.pdf").apply { writeText("signed") }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        MonitorFlow.tap(a.findViewById(R.id.tvCommit)!!)
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("提交签单信息成功")
        // A successful submit finishes the screen.
        assertTrue(a.isFinishing)
        eventually { assertTrue(server.calls("resource/oss/upload").single().files.single()["fileName"].toString().endsWith("sign.pdf")) }
        val sent = eventually { server.received("project/masterPlanExec/masterPlanExecSubmitSign").single() }
        // `execTime` and `execSignStartTime` come from the loaded record, while `execContent` is
        // the typed text.
        assertEquals(listOf("s1", "完成签单", "2026-12-02", "2026-12-01 08:00:00"), listOf("id", "execContent", "execTime", "execSignStartTime").map { sent[it] })
        // The uploaded file appears in `files.fileList` of the submit body.
        assertTrue((sent["files"] as Map<*, *>)["fileList"].toString().contains("sign.pdf"))
    }
}
