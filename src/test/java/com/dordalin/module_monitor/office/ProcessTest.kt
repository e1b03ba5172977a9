/*
 * Drives two Mine-tab process flows against a scripted backend: starting a new process from the
 * category lists, and browsing and cancelling my own requests. Each test primes responses with
 * `give` before opening the main screen. It then taps through the screens with the `MonitorFlow`
 * and `OfficeFlow` helpers. Finally it checks the started intents, the query parameters sent out
 * and the request bodies, so each assertion can be traced back to a primed field.
 */
package com.dordalin.module_monitor.office

import android.view.View
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_library.activity.WebActivity
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.NewProcessActivity
import com.dordalin.module_monitor.activity.OwnProcessActivity
import com.dordalin.module_monitor.widget.CarAnnBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** Application processes from the Mine tab: starting a new one, and my requested ones (filter, cancel). */
@RunWith(RobolectricTestRunner::class)
class ProcessTest {

    /**
     * Builds one process-list entry whose ids follow from `id`. For example, "1" gives
     * definitionId "d1" and deploymentId "p1", which is exactly the pair the form URL in the first
     * test must carry.
     */
    private fun process(name: String, category: String, id: String) =
        mapOf("definitionId" to "d$id", "deploymentId" to "p$id", "processName" to name, "category" to category, "flowableBusinessModel" to "")

    @Test
    fun aProcessIconOpensItsFormAndCarRequestsShowTheCarNoticesFirst() {
        val server = MonitorFlow.backend()
        // The category list is empty, yet the rows are still found under `renshiRV` and
        // `xingzhengRV`. The test therefore expects each process to be placed by its own
        // `category` value.
        server.give("workflow/category/list", emptyList<Any>())
        server.give("workflow/process/list", listOf(process("请假", "Attendance_Approval_Leave", "1"), process("园区用车", "asset_car", "2")))
        // One notice is served so the car-notice sheet has an entry to show before the car form
        // opens.
        server.give("perform/ann/annunciate/list", listOf(mapOf("id" to "n1", "name" to "限行通知", "annunciateStartTime" to "2026-12-01 08:00:00", "createUserName" to "车管", "status" to "1")))
        val main = MonitorFlow.open()
        MonitorFlow.tap(OfficeFlow.mine(main).findViewById(R.id.llNewProcess))
        val a = MonitorFlow.next(main) as NewProcessActivity
        OfficeFlow.tapRow(a.findViewById(R.id.renshiRV)!!, "请假")
        // The leave process goes straight to the web form, with no sheet in between.
        var web = TestSupport.nextStarted(a)!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // `startsWith` lets the URL carry more parameters after `system=10`. The prefix is the
        // backend base URL followed by the form route.
        assertTrue(web.getStringExtra("web_url")!!.startsWith(server.baseUrl + "formh5/#/workflow?definitionId=d1&deploymentId=p1&system=10"))

        OfficeFlow.tapRow(a.findViewById(R.id.xingzhengRV)!!, "园区用车")
        // The `asset_car` process shows `CarAnnBottomDialog` first; its confirm button is what
        // starts the form.
        val sheet = OfficeFlow.fragment<CarAnnBottomDialog>(a)
        // `last()` checks the newest notice request, which must ask for type "99".
        eventually { assertEquals("99", server.calls("perform/ann/annunciate/list").last().query["annunciateType"]) }
        MonitorFlow.tap(sheet.requireView().findViewById(R.id.tvConfirm))
        web = TestSupport.nextStarted(a)!!
        assertTrue(web.getStringExtra("web_url")!!.contains("workflow?definitionId=d2&deploymentId=p2"))
        // The form's title extra is the process name, not a fixed label.
        assertEquals("园区用车", web.getStringExtra("web_title"))
    }

    @Test
    fun myProcessesAreFilteredByCategoryAndARunningOneIsCancelled() {
        val server = MonitorFlow.backend()
        // The category chooser is filled from `listAll`. The `code` of the picked entry, not its
        // name, becomes the `category` query.
        server.give("workflow/category/listAll", listOf(mapOf("categoryName" to "考勤", "code" to "attendance"), mapOf("categoryName" to "资产", "code" to "asset")))
        // The row shows the reason from `procVars`, and a "running" status is expected to render
        // as "进行中".
        server.give("workflow/process/ownList", listOf(mapOf("procInsId" to "p3", "taskId" to "t3", "procDefName" to "请假流程", "category" to "Attendance_Approval_Leave",
            "processStatus" to "running", "createTime" to "2026-12-01 09:00", "procVars" to mapOf("days" to "1", "reason" to "看病"))))
        val main = MonitorFlow.open()
        MonitorFlow.tap(OfficeFlow.mine(main).findViewById(R.id.llRequestRecord))
        val a = MonitorFlow.next(main) as OwnProcessActivity
        // `emptyLayout` is the container that holds the list rows.
        val list = a.findViewById<View>(R.id.emptyLayout)!!
        MonitorFlow.waitFor { OfficeFlow.rows(list).containsAll(listOf("看病", "进行中")) }
        // the category chooser opens once the categories have come
        MonitorFlow.waitFor { MonitorFlow.tap(a.findViewById(R.id.llSearchType)!!); OfficeFlow.texts(a).contains("资产") }
        OfficeFlow.tapInPopup(a, "资产")
        // The backend answers `ownList` the same way whatever the filter, so the running row is
        // still present for the cancel below.
        MonitorFlow.waitFor { server.calls("workflow/process/ownList").any { it.query["category"] == "asset" } }

        MonitorFlow.tap(list.findViewById(R.id.tvCancel))
        // `answer` confirms the cancel dialog; without it no stop request is sent.
        OfficeFlow.answer(a)
        OfficeFlow.toastIs("取消流程成功")
        // `single()` also proves the cancel was sent only once, with just `procInsId` in the body.
        eventually { assertEquals(mapOf("procInsId" to "p3"), BackendStandIn.received("workflow/task/stopProcess").single()) }
    }
}
