package com.dordalin.module_monitor.bean

/**
 * Amounts start at 0.0 and counts at 0, so unset values read as zero.
 */
class ProStatisicsBean {
    var actualCost = 0.0//实际成本
    var actualOutput = 0.0//实际产量
    var actualProfit = 0.0//实际利润
    var budgetCost = 0.0//预算成本
    var budgetOutput = 0.0//预算产量
    var budgetProfit = 0.0//预算利润
    var officeApprovalNum = 0
    var projectNum = 0
}
