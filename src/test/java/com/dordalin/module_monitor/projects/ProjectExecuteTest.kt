/*
 * Robolectric tests for the execution tab of a project's details and the pages its entries open.
 * executeTab assigns the shared server and gives the execution counts. It also installs a
 * costStatistics handler whose answer depends on the requested outcomeType. It then opens
 * ProDetailsActivity for ProjectsFlow.bean(), switches to the tab and waits for the progress
 * label. Most tests then give the answer for one page and call ProjectsFlow.open with the entry's
 * label and the texts that page must show. Tests that skip executeTab must assign server
 * themselves before using it.
 */
package com.dordalin.module_monitor.projects

import android.app.Activity
import com.dordalin.app.TestSupport.eventually
import java.io.File
import android.os.Environment
import com.dordalin.module_library.constants.AppConstants
import com.drarerix.lib_utils.util.PathUtils
import org.robolectric.shadows.ShadowEnvironment
import com.dordalin.module_monitor.MonitorFlow
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.R
import com.dordalin.module_monitor.fragment.ExecuteProTeamActivity
import com.dordalin.module_monitor.project_manage.ProDetailsActivity
import com.drarerix.lib_refreshlayout.EmptyLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The execution tab of a project's details and the pages its entries open. */
@RunWith(RobolectricTestRunner::class)
class ProjectExecuteTest {
    /**
     * lateinit: set by executeTab or directly by a test; reading it first throws.
     */
    private lateinit var server: BackendStandIn

    /** The details of project p1 on its execution tab, with the execution's counts given. */
    private fun executeTab(): Activity {
        server = ProjectsFlow.backend()
        server.give("project/summary/appexecutecount", mapOf("userNum" to "2", "speed" to "35", "outputValue" to "100",
            "userCost" to "200", "outDeviceCost" to "300", "outMaterialCost" to "400", "outsourceCost" to "500", "outPeriodCost" to "600"))
        // the cost statistics answer per outcome type: 1 material, 2 outsourcing, 3 period, 4 depreciation
        server.on("project/summary/costStatistics") { c ->
            val t = c.query["outcomeType"]
            // realCost is the outcomeType followed by "000", so type 4 gives "4000" and the page
            // shows 总成本 4,000.00元; the costName 费用4 shows which type was asked for.
            BackendStandIn.ok(mapOf("planCost" to "1", "realCost" to "${t}000", "costValueTotals" to listOf(mapOf("costName" to "费用$t"))))
        }
        val a = ProjectsFlow.open { ProDetailsActivity.jump(it, ProjectsFlow.bean()) }
        ProjectsFlow.tab(a, "项目执行")
        // 进度(35%) comes from speed "35"; waiting for it means the counts have been bound.
        waitFor { ProjectsFlow.texts(a).contains("进度(35%)") }
        return a
    }

    @Test
    fun theExecutionTabShowsTheProjectsTotals() {
        val a = executeTab()
        // Each count is shown with two decimals, e.g. outputValue "100" as 产值(100.00元).
        eventually { assertTrue(ProjectsFlow.texts(a).containsAll(listOf("项目成员(2人)", "产值(100.00元)", "人力成本(200.00元)",
            "固定资产折旧(300.00元)", "物料成本(400.00元)", "外包工程服务(500.00元)", "期间费用(600.00元)"))) }
        // The counts request must carry the project code of ProjectsFlow.bean().
        eventually { assertEquals("PC-1", server.calls("project/summary/appexecutecount").single().query["projectCode"]) }
    }

    @Test
    fun team() {
        val a = executeTab()
        server.give("project/masterUser/masterUserList", listOf(mapOf("userName" to "李四"), mapOf("userName" to "王五")))
        // Taps the member entry and expects both names and the 总人数 (2人) header.
        ProjectsFlow.open(a, "项目成员(2人)", "李四", "王五", "总人数 (2人)")
    }

    @Test
    fun aTeamOfMoreThanOnePageLoadsItsNextPage() {
        server = ProjectsFlow.backend()
        // A thousand members: the first page shows 999 rows and the load-more brings the 1000th.
        server.give("project/masterUser/masterUserList", (1..1000).map { mapOf("userName" to "u$it") })
        // Opened directly rather than through the tab, which is why server is assigned here.
        val list = ProjectsFlow.open { ExecuteProTeamActivity.jump(it, ProjectsFlow.bean()) }.findViewById<EmptyLayout>(R.id.emptyLayout)!!
        waitFor { list.adapter!!.itemCount == 999 }
        waitFor { list.pullToRefreshView.autoLoadMore() }
        waitFor { list.adapter!!.itemCount == 1000 }
        // The last request must be for page 2.
        assertEquals("2", server.calls("project/masterUser/masterUserList").last().query["pageNum"])
    }

    @Test
    fun scheduleShowsTheTabsProgressAndThePlanTree() {
        val a = executeTab()
        // The task content is padded with spaces, and the expected text below is the unpadded
        // name.
        server.give("project/masterPlan/masterPlanAllListTree", listOf(mapOf("taskContent" to " 管线铺设 ", "taskStatus" to "1",
            "taskResponsibleName" to "李四", "taskUserName" to "王五", "roleName" to "", "actualHour" to "3")))
        ProjectsFlow.open(a, "进度(35%)", "总进度：35%", "管线铺设")
    }

    @Test
    fun outputStatistics() {
        val a = executeTab()
        server.give("project/summary/outPutStatistics", mapOf("planOut" to "1", "realOut" to "2500",
            "outputValueTotals" to listOf(mapOf("incomeType" to "x", "incomeContent" to "c", "budgetOutputValue" to "800"))))
        // realOut 2500 is shown with a thousands separator and two decimals, and budgetOutputValue
        // 800 as ￥800.
        ProjectsFlow.open(a, "产值(100.00元)", "实际总产值 2,500.00元", "￥800")
    }

    @Test
    fun labourCost() {
        val a = executeTab()
        server.give("project/summary/queryWorkListByProdId", mapOf("realTCost" to "960",
            "timeValueTotals" to listOf(mapOf("name" to "李四", "planCost" to "1", "realCost" to "2", "planTime" to "3", "realTime" to "4"))))
        // realTCost 960 is shown as the page total.
        ProjectsFlow.open(a, "人力成本(200.00元)", "总成本 960.00元", "李四")
    }

    @Test
    fun depreciationMaterialOutsourcingAndPeriodCostsAskForTheirOwnType() {
        val a = executeTab()
        // Each entry asks for its own outcomeType through the handler: depreciation 4, material 1,
        // outsourcing 2, period 3, each shown with a total of type × 1000.
        ProjectsFlow.open(a, "固定资产折旧(300.00元)", "总成本 4,000.00元", "费用4")
        ProjectsFlow.open(a, "物料成本(400.00元)", "总成本 1,000.00元", "费用1")
        ProjectsFlow.open(a, "外包工程服务(500.00元)", "总成本 2,000.00元", "费用2")
        ProjectsFlow.open(a, "期间费用(600.00元)", "总成本 3,000.00元", "费用3")
    }

    @Test
    fun hazardsAndChangeLog() {
        val a = executeTab()
        server.give("project/danger/dangerList", listOf(mapOf("name" to "管线渗漏", "content" to "c", "solve" to "3天")))
        server.give("project/logs/logsList", listOf(mapOf("name" to "n", "content" to "改了预算", "postName" to "p", "userName" to "李四",
            "updateTime" to "", "createTime" to "")))
        ProjectsFlow.open(a, "项目隐患", "管线渗漏")
        ProjectsFlow.open(a, "变更记录", "改了预算")
    }

    @Test
    fun filesDownloadTheTappedDocument() {
        // a device with its external storage mounted, where the downloads go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The downloads path is read only after the storage is marked mounted, and the saved file
        // is later looked up under it.
        AppConstants.localExternalDownloadsPath = PathUtils.getExternalDownloadsPath()
        val a = executeTab()
        // Serves the document body at a path of the same server, and fileUrl is built from baseUrl
        // so the tap downloads from it.
        server.on("docs/plan.pdf") { BackendStandIn.json("%PDF-1.4") }
        server.give("project/files/filesList", listOf(mapOf("id" to "f1", "createTime" to "2026-03-02", "fileName" to "plan.pdf",
            "fileUrl" to server.baseUrl + "docs/plan.pdf")))
        val files = ProjectsFlow.open(a, "项目文件", "plan.pdf")
        MonitorFlow.tapText(files, "plan.pdf")
        val saved = File(AppConstants.localExternalDownloadsPath, "plan.pdf")
        // Waits for the file to exist and to hold exactly the served bytes.
        waitFor { saved.exists() && saved.readText() == "%PDF-1.4" }
    }
}
