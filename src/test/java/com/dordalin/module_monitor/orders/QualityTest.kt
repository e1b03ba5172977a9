/*
 * Tests the quality exception screens that QualityActivity.jump opens, all against the stub
 * backend. list() grants the add and complete permissions, serves the type dictionary and two
 * exceptions that differ in nowUserId, and waits for the list to render. The tests then complete
 * an exception from its details, report a new one through the add form with its required name,
 * type, project and file, and switch the list category to "全部". Completion and reporting are each
 * judged by the posted body and by a later list reload, counted against a call total taken before
 * submitting.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.tapText
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.QualityActivity
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn
import java.io.File

/** Quality exceptions, as QualityActivity's jump method opens them: the list, reporting one, and handling one. */
@RunWith(RobolectricTestRunner::class)
class QualityTest {

    /**
     * exceptionType "2" matches the dictionary value labelled "设备故障", which is the text the
     * details view must show. The empty station, device, operation and file fields keep the
     * details free of other rows.
     */
    private val exception = mapOf("id" to "q1", "exceptionName" to "阀门渗漏", "exceptionType" to "2", "status" to "1",
        "nowUserId" to "42", "nowUserName" to "张三", "proposer" to "李四", "exceptionMsg" to "三号阀门渗油", "analysis" to "密封老化",
        "projectName" to "一号项目", "stationName" to "", "device" to "", "operateList" to emptyList<Any>(), "fileList" to emptyList<Any>())

    /**
     * Returns the stub together with the opened list, only once "阀门渗漏" is shown, so callers can
     * tap rows at once.
     */
    private fun list(): Pair<BackendStandIn, Activity> {
        val server = MonitorFlow.backend(permissions = listOf("*:*:*", MonitorFlow.CHAT, "qualityexception:record:add", "exception:operate:complete"))
        server.give("system/dict/data/type/quality_type", listOf(mapOf("dictLabel" to "质量缺陷", "dictValue" to "1"),
            mapOf("dictLabel" to "设备故障", "dictValue" to "2")))
        server.give("production/qualityexception/list", listOf(exception, exception + mapOf("id" to "q2", "exceptionName" to "别人的问题", "nowUserId" to "7")))
        server.give("production/qualityexception/q1", exception)
        val main = MonitorFlow.open()
        QualityActivity.jump(main)
        return server to MonitorFlow.next(main).also { a -> waitFor { texts(a).contains("阀门渗漏") } }
    }

    @Test
    fun myExceptionIsListedAndCompletedFromItsDetails() {
        val (server, a) = list()
        assertFalse(texts(a).contains("别人的问题"))
        tapText(a, "阀门渗漏")
        val d = MonitorFlow.next(a)
        waitFor { texts(d).contains("三号阀门渗油") }
        eventually { assertTrue(texts(d).containsAll(listOf("设备故障", "进行中", "一号项目"))) }
        // With these permissions and this status, the close action must not be visible on the
        // details screen.
        assertFalse(d.findViewById<View>(R.id.tvClose)!!.isShown)
        d.findViewById<EditText>(R.id.etRemark)!!.setText("已更换密封圈")
        val before = server.calls("production/qualityexception/list").size
        tap(d.findViewById(R.id.tvComplete)!!)
        OrdersFlow.tapPopup(d, "确定")
        waitFor { d.isFinishing }
        eventually { assertEquals("完成成功", TestSupport.latestToast()) }
        val sent = eventually { server.received("production/qualityexception/operate/complete").single() }
        // Compares only the three fields the complete request must carry, in this order.
        assertEquals(listOf("q1", "已更换密封圈", "2"), listOf("exceptionId", "remark", "type").map { sent[it] })
        waitFor { server.calls("production/qualityexception/list").size > before }
    }

    @Test
    fun aReportNeedsItsNameAndAFileAndIsPostedWithItsProject() {
        val (server, a) = list()
        server.give("project/masterBase/masterBaseListNoRole", listOf(mapOf("id" to "p1", "projectName" to "一号项目")))
        server.give("system/dict/data/type/sys_0800", listOf(mapOf("dictLabel" to "抽油机", "dictValue" to "d1")))
        tap(a.findViewById(R.id.ivAdd)!!)
        val add = MonitorFlow.next(a)
        // Both the project list and the sys_0800 dictionary must have loaded before submitting, so
        // the validation messages below come from the form and not from a half-loaded screen.
        waitFor { server.calls("system/dict/data/type/sys_0800").isNotEmpty() && server.calls("project/masterBase/masterBaseListNoRole").isNotEmpty() }
        tap(add.findViewById(R.id.btnAdd)!!)
        // Submitting an empty form must stop first on the missing name.
        eventually { assertEquals("请输入异常名称", TestSupport.latestToast()) }
        add.findViewById<EditText>(R.id.etExceptionName)!!.setText("管线腐蚀")
        tap(add.findViewById(R.id.tvChooseExceptionType)!!)
        OrdersFlow.tapPopup(add, "质量缺陷")
        add.findViewById<EditText>(R.id.etExceptionMsg)!!.setText("二号管线外壁腐蚀")
        add.findViewById<EditText>(R.id.etAnalysis)!!.setText("防腐层破损")
        tap(add.findViewById(R.id.btnAdd)!!)
        // Every text field and the type are filled now, but without a file the form still refuses.
        eventually { assertEquals("请先选择附件", TestSupport.latestToast()) }
        // the project chooser opens only once the projects have come
        waitFor { tap(add.findViewById(R.id.tvProjectName)!!); MonitorFlow.find(add.window.decorView, "一号项目") != null }
        OrdersFlow.tapPopup(add, "一号项目")
        tapText(add, "+ 添加文件")
        val file = File(add.cacheDir, "pipe.pdf").apply { writeText("photo report") }
        // Answers the picker intent that "+ 添加文件" started, with a file: URI of a small file in the
        // cache directory.
        shadowOf(add).receiveResult(TestSupport.nextStartedForResult(add).intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val before = server.calls("production/qualityexception/list").size
        tap(add.findViewById(R.id.btnAdd)!!)
        OrdersFlow.tapPopup(add, "确定")
        waitFor { add.isFinishing }
        val sent = eventually { server.received("production/qualityexception").single() }
        // exceptionTypeName comes from the chosen label "质量缺陷" and exceptionType from its
        // dictionary value "1"; the project id and name come from the chosen project.
        assertEquals(listOf("管线腐蚀", "1", "质量缺陷", "二号管线外壁腐蚀", "防腐层破损", "p1", "一号项目"),
            listOf("exceptionName", "exceptionType", "exceptionTypeName", "exceptionMsg", "analysis", "projectId", "projectName").map { sent[it] })
        // Only checks that the file name appears somewhere in fileList, without fixing the list's
        // shape.
        assertTrue(sent["fileList"].toString().contains("pipe.pdf"))
        waitFor { server.calls("production/qualityexception/list").size > before }
    }

    @Test
    fun theCategoryAllAlsoListsOthersExceptions() {
        val (_, a) = list()
        tap(a.findViewById(R.id.llSearchType)!!)
        OrdersFlow.tapPopup(a, "全部")
        // After choosing "全部", the other user's exception must be listed as well, and the chosen
        // category shown.
        waitFor { texts(a).containsAll(listOf("全部", "阀门渗漏", "别人的问题")) }
    }
}
