/*
 * Covers two parts of an order's flow tab, plus moving a well's data. The AI file check sends a
 * flow step's files for analysis and shows the results in a sheet, and the watch record lists who
 * viewed the order. Both use openOrder, where the user is the sender of a running order and steps
 * supplies the flow's answer. The last test starts DataTransFragment with a well and its tech
 * record, picks a target well and a start time, and checks the edit request.
 */
package com.dordalin.module_monitor.orders

import android.app.Activity
import android.os.Bundle
import com.dordalin.app.TestSupport
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.tap
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.bean.TechBean
import com.dordalin.module_monitor.constants.MonitorConstants
import com.dordalin.module_monitor.fragment.DataTransFragment
import com.dordalin.module_monitor.fragment.SingleOrderFlowFragment
import com.dordalin.module_monitor.widget.AiResultBottomDialog
import com.dordalin.module_monitor.orders.OrdersFlow.flow
import com.dordalin.module_monitor.orders.OrdersFlow.texts
import com.dordalin.module_monitor.wells.WellData
import com.dordalin.module_monitor.wells.WellsFlow
import com.drarerix.lib_base.base.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** An order flow's AI file check and watch record, and a well's data moved to another well. */
@RunWith(RobolectricTestRunner::class)
class OrderFlowExtrasTest {

    /**
     * One file entry as JSON text, in the form a flow step's userFileIds carries it.
     */
    private val pdf = """[{"url":"http://files/plan.pdf","fileName":"plan.pdf"}]"""

    /** The order o1, sent by the user, opened as a list row opens it; [steps] answer its flow. */
    private fun openOrder(server: BackendStandIn, steps: List<Any>, vararg fields: Pair<String, Any?>): Activity =
        OrdersFlow.openOrder(server, "sendId" to "42", "insNode" to "10", *fields, steps = steps)

    @Test
    fun aFlowStepsPdfIsSentForAiCheckAndItsResultShown() {
        // The ai:check:super permission is what makes the 分析 button appear, while the second test,
        // without it, only sees 查看AI结果.
        val server = MonitorFlow.backend(permissions = listOf("*:*:*", MonitorFlow.CHAT, "ai:check:super"))
        server.give("ai/checkFile/checkFileAllListPost", listOf(mapOf("fileTitle" to "plan.pdf", "score" to "86", "checkResult" to "1")))
        val a = openOrder(server, listOf(mapOf("userName" to "王五", "userOperation" to "提交", "userFileIds" to pdf,
            "aiCheckFileList" to listOf(mapOf("fileTitle" to "plan.pdf")))))
        waitFor { MonitorFlow.find(flow(a), "AI分析") != null }
        tap(MonitorFlow.find(flow(a), "AI分析")!!)
        waitFor { server.received("ai/checkFile/sendAiFileMessage").isNotEmpty() }
        // mainId is the order id, checkType is "2" and fileUrlList holds the URL parsed out of the
        // step's userFileIds JSON.
        assertEquals(mapOf("title" to "更换皮带", "mainId" to "o1", "checkType" to "2", "fileUrlList" to listOf("http://files/plan.pdf")),
            server.received("ai/checkFile/sendAiFileMessage").single())
        waitFor { TestSupport.latestToast() == "文件AI分析中，请等待几分钟刷新页面查看结果..." }
        tap(MonitorFlow.find(flow(a), "查看AI结果")!!)
        // The sheet shows the result's title and score, and shows checkResult "1" as 分析完成.
        waitFor { aiResults(a)?.let { TestSupport.visibleTexts(it).containsAll(listOf("plan.pdf", "86", "分析完成")) } == true }
        // The results request posts the same URL list that the analysis was sent.
        eventually { assertEquals(listOf("http://files/plan.pdf"), server.received("ai/checkFile/checkFileAllListPost").single()["fileUrlList"]) }
    }

    /** The view of the AI result sheet open over the order's flow tab, if any. */
    private fun aiResults(a: Activity): android.view.View? = (a as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<SingleOrderFlowFragment>().single().childFragmentManager.fragments.filterIsInstance<AiResultBottomDialog>().firstOrNull()?.view

    @Test
    fun aFlowStepWithAiResultsButNoFilesOfItsOwnShowsThem() {
        val server = MonitorFlow.backend()
        server.give("ai/checkFile/checkFileAllListPost", listOf(mapOf("fileTitle" to "plan.pdf", "score" to "86", "checkResult" to "1")))
        // The step has aiCheckFileList but no userFileIds, so only the result button shows.
        val a = openOrder(server, listOf(mapOf("userName" to "王五", "userOperation" to "提交", "aiCheckFileList" to listOf(mapOf("fileTitle" to "plan.pdf")))))
        waitFor { MonitorFlow.find(flow(a), "查看AI结果") != null }
        // a tap before the order has loaded does nothing, so the user taps again
        waitFor { tap(MonitorFlow.find(flow(a), "查看AI结果")!!); aiResults(a) != null }
        waitFor { TestSupport.visibleTexts(aiResults(a)!!).containsAll(listOf("plan.pdf", "86", "分析完成")) }
    }

    @Test
    fun anOrdersWatchRecordListsWhoLookedAtIt() {
        val server = MonitorFlow.backend()
        // The watch record comes with the order's own answer, as orderWatchRecordList.
        val a = openOrder(server, emptyList<Any>(), "orderWatchRecordList" to listOf(mapOf("userName" to "赵六", "deptName" to "生产部", "createTime" to "2026-12-01 09:00:00")))
        // a tap before the order has loaded does nothing, so the user taps again
        waitFor { tap(flow(a).findViewById(R.id.tvWatchRecord)!!); texts(a).containsAll(listOf("赵六", "2026-12-01 09:00:00")) }
    }

    @Test
    fun aWellsDataIsMovedToAnotherWellOfItsStation() {
        val server = WellsFlow.backend()
        // The other two dictionary types answer empty, and only sys_0800 gives a device type.
        listOf("sys_0600", "sys_0900").forEach { server.give("system/dict/data/type/$it", emptyList<Any>()) }
        server.give("system/dict/data/type/sys_0800", listOf(mapOf("dictLabel" to "多相流量计", "dictValue" to "d1")))
        val main = WellsFlow.open()
        // Waits until the device types have loaded into MonitorConstants, so the fragment finds
        // them when it starts.
        waitFor { MonitorConstants.deviceTypeList.isNotEmpty() }
        // A round trip through gson turns the test's tech data into a TechBean.
        val tech = BackendStandIn.gson.fromJson(BackendStandIn.gson.toJson(WellData.tech[0]), TechBean::class.java)
        CommonActivity.startNewFragment(main, DataTransFragment::class.java,
            Bundle().apply { putSerializable(DataTransFragment.WELL_BEAN, WellsFlow.well()); putSerializable(DataTransFragment.TECH_BEAN, tech) })
        val a = MonitorFlow.next(main)
        waitFor { texts(a).containsAll(listOf("A-1井", "多相流量计")) }
        tap(a.findViewById(R.id.tvInWellName)!!)
        OrdersFlow.tapPopup(a, "A-2井")
        tap(a.findViewById(R.id.tvStartTime)!!)
        OrdersFlow.pickTime()
        tap(a.findViewById(R.id.btnDataTrans)!!)
        waitFor { server.received("monitor/editdata/wellcode/edit").isNotEmpty() }
        val sent = eventually { server.received("monitor/editdata/wellcode/edit").single() }
        // deviceCode is the dictionary value d1, and the codes belong to the picked target well
        // and the starting well.
        assertEquals(listOf("d1", "A2", "A1"), listOf("deviceCode", "newWellCode", "oldWellCode").map { sent[it] })
        // Only a start time is picked, so the range ends in " - " with nothing after it.
        assertEquals(true, (sent["rangTime"] as String).endsWith(" - "))
        waitFor { TestSupport.latestToast() == "数据迁移成功" && a.isFinishing }
    }
}
