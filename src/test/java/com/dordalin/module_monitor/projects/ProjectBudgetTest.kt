/*
 * Opens project p1's details on the budget tab, checks how its totals are formatted, and opens
 * each budget entry to check the list behind it. budgetTab sets the shared server field and waits
 * for the member-count label. Each test then seeds its entry's replies on that server before
 * opening the entry. Each entry test passes the entry's label, then the texts its page should
 * show, to ProjectsFlow.open.
 */
package com.dordalin.module_monitor.projects

import android.app.Activity
import com.dordalin.app.TestSupport.eventually
import com.dordalin.module_monitor.MonitorFlow.waitFor
import com.dordalin.module_monitor.project_manage.ProDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

/** The budget tab of a project's details and the lists its entries open. */
@RunWith(RobolectricTestRunner::class)
class ProjectBudgetTest {
    /**
     * Assigned by budgetTab; each test seeds more replies on it after that call returns.
     */
    private lateinit var server: BackendStandIn

    /** The details of project p1 on its budget tab, with the budget's counts given. */
    private fun budgetTab(): Activity {
        server = ProjectsFlow.backend()
        // Values arrive as strings and are shown with two decimals and thousands separators:
        // 1234567.5 shows as 1,234,567.50, 0 as 0.00 and 2.345 as 2.34.
        server.give("project/masterBase/appJudgecount", mapOf("userNum" to "3", "outputValue" to "1234567.5",
            "userCost" to "0", "outDeviceCost" to "10", "outMaterialCost" to "2.345", "outsourceCost" to "7", "outPeriodCost" to "8"))
        val a = ProjectsFlow.open { ProDetailsActivity.jump(it, ProjectsFlow.bean()) }
        ProjectsFlow.tab(a, "项目预算")
        // userNum 3 becomes the member-count label, the last thing awaited before the tab counts
        // as loaded.
        waitFor { ProjectsFlow.texts(a).contains("项目成员(3人)") }
        return a
    }

    @Test
    fun theBudgetTabShowsTheProjectsTotals() {
        val a = budgetTab()
        eventually { assertTrue(ProjectsFlow.texts(a).containsAll(listOf("产值预算(1,234,567.50元)", "人力成本(0.00元)",
            "固定资产折旧(10.00元)", "物料成本(2.34元)", "外包工程服务(7.00元)", "期间费用(8.00元)"))) }
        // The counts request sends the project id under the proId query key.
        eventually { assertEquals("p1", server.calls("project/masterBase/appJudgecount").single().query["proId"]) }
    }

    @Test
    fun teamListsTheMembers() {
        val a = budgetTab()
        // Seeded after budgetTab returns but before the entry opens, so it is in place for the
        // list's request; the page then counts one member from this list, not the budget's three.
        server.give("project/masterUser/masterUserList", listOf(mapOf("userName" to "李四", "roleName" to "技术员")))
        ProjectsFlow.open(a, "项目成员(3人)", "李四", "技术员", "总人数 1人")
    }

    @Test
    fun workHourBudgetShowsTotalsAndRows() {
        val a = budgetTab()
        // The count reply brings totals and its own row; the full list reply adds another, and
        // both rows are expected on the page.
        server.give("project/costWork/costWorkAllListCount", mapOf("totalWorkNum" to "12", "totalMoneyNum" to "3000",
            "totalUserNumber" to "2", "proCostWorkVoList" to listOf(mapOf("userName" to "李四", "roleName" to "队长"))))
        server.give("project/costWork/costWorkAllList", listOf(mapOf("userName" to "王五", "roleName" to "司机")))
        ProjectsFlow.open(a, "人力成本(0.00元)", "总成本：3,000.00", "总工时：12", "总人数：2", "李四", "王五")
    }

    @Test
    fun deviceBudget() {
        val a = budgetTab()
        server.give("project/costDevices/costDevicesAllListCount", mapOf("total" to "550", "dataList" to listOf(mapOf("deviceName" to "抽油机"))))
        // The page's total comes from this reply's 550, not the tab's 10.
        ProjectsFlow.open(a, "固定资产折旧(10.00元)", "抽油机", "总成本 550.00元")
    }

    @Test
    fun materialBudget() {
        val a = budgetTab()
        server.give("project/costMaterials/costMaterialsAllListCount", mapOf("total" to "99", "dataList" to listOf(mapOf("materialName" to "钢管"))))
        // Here too the page total comes from its own reply, 99, not the tab's 2.345.
        ProjectsFlow.open(a, "物料成本(2.34元)", "钢管", "总物料成本预算 99.00元")
    }

    @Test
    fun packageBudget() {
        val a = budgetTab()
        server.give("project/costPackage/costPackageAllListCount", mapOf("total" to "70", "dataList" to listOf(mapOf("costName" to "土建外包"))))
        ProjectsFlow.open(a, "外包工程服务(7.00元)", "土建外包", "总成本 70.00元")
    }

    @Test
    fun reimbursementBudget() {
        val a = budgetTab()
        server.give("project/costReimbursement/costReimbursementAllListCount", mapOf("total" to "80", "dataList" to listOf(mapOf("costName" to "差旅费"))))
        // This page is checked only for its row, not for a total.
        ProjectsFlow.open(a, "期间费用(8.00元)", "差旅费")
    }

    @Test
    fun incomeBudget() {
        val a = budgetTab()
        // The total reply is a bare number string, not an object.
        server.give("project/incomeOutput/incomeOutputAllMoney", "5000")
        server.give("project/incomeOutput/incomeOutputList", listOf(mapOf("id" to "i1", "inType" to "x", "incomeContent" to "管线施工", "number" to "1", "price" to "5000")))
        ProjectsFlow.open(a, "产值预算(1,234,567.50元)", "管线施工")
    }
}
