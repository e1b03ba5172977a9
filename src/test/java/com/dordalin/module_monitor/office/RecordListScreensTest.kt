/*
 * Opens the complaint and appeal list screens directly through their `jump` methods with the flag
 * set to true. Only the "my" endpoints are primed. Rows appearing therefore shows that the flag
 * routes each screen to the current user's list. Each row's result code is expected to appear as
 * its label.
 */
package com.dordalin.module_monitor.office

import android.view.View
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.activity.AppealListActivity
import com.dordalin.module_monitor.activity.ComplaintListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The complaint and appeal lists as standalone screens (started by their jump only): mine come from my lists. */
@RunWith(RobolectricTestRunner::class)
class RecordListScreensTest {

    @Test
    fun myComplaintsAndMyAppealsAreListed() {
        val records = "production/complaints/records"
        // Both lists share this row shape. `complaintsResult` "01" is expected as "通过" and "20" as
        // "拒绝".
        fun row(id: String, result: String) = mapOf("id" to id, "startUserName" to "张三", "complaintsText" to "说明$id", "insName" to "一号站",
            "complaintsStatus" to "2", "complaintsResult" to result, "orderJson" to "{}", "operationVoList" to emptyList<Any>())
        val server = MonitorFlow.backend()
        server.give("$records/myComplaintsList", listOf(row("c3", "01")))
        server.give("$records/myAppealList", listOf(row("a3", "20")))
        // Only `myComplaintsList` is primed, so with the flag true the rows must come from that
        // endpoint.
        val complaints = OfficeFlow.open { ComplaintListActivity.jump(it, true) }
        MonitorFlow.waitFor { OfficeFlow.rows(complaints.findViewById<View>(R.id.emptyLayout)!!).containsAll(listOf("c3", "说明c3", "通过")) }
        val appeals = OfficeFlow.open { AppealListActivity.jump(it, true) }
        MonitorFlow.waitFor { OfficeFlow.rows(appeals.findViewById<View>(R.id.emptyLayout)!!).containsAll(listOf("a3", "说明a3", "拒绝")) }
    }
}
