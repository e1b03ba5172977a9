/*
 * Holds one department's or user's monitoring figures (actual and budget cost, output and profit,
 * project counts and identity) as one Serializable value object.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class DepartOrUserBean(
    var actualCost: Double,
    var actualOutput: Double,
    var actualProfit: Double,
    var budgetCost: Double,
    var budgetOutput: Double,
    var budgetProfit: Double,
    var exceptionNum: Int,
    var projectBudgetNum: Int,
    var projectDoingNum: Int,
    var projectFinishedNum: Int,
    var projectNotStartNum: Int,
    var projectNum: Int,
    var deptId: String?,
    var deptLevel: String?,
    var name: String,
    var nowDept: Boolean
):Serializable
