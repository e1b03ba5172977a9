/*
 * Mutable holder for a leader's statistics query: counts, department and history lists, actual and
 * budget figures, and optional project breakdowns.
 */
package com.dordalin.module_monitor.bean

/**
 * 内容：领导查询用户或者部门的信息
 */
class LeaderStatisticsBean {
    var name: String? =""
    var officeApprovalNum =0
    var exceptionNum=0
    var projectNum =0
    /**
     * Lists start empty, and their non-null type keeps them from ever being null.
     */
    var departmentList=ArrayList<DepartOrUserBean>()
    var queryHistoryList=ArrayList<HistoryBean>()

    var actualOutput = 0.0//实际产值
    var actualCost = 0.0//实际成本
    var actualProfit = 0.0//实际利润
    var budgetOutput = 0.0//预算产值
    var budgetCost = 0.0//预算成本
    var budgetProfit = 0.0//预算利润

    //实际产值
    var projectOutPutVo:ProjectVoBean? =null
    //实际成本
    var projectCostVo:ProjectVoBean? =null
    //实际利润
    var projectProfitVo:ProjectVoBean? =null


}
