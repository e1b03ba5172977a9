/*
 * Holds actual and budget cost, output and profit as Doubles, and stores both profits as passed in
 * rather than computing them from cost and output.
 */
package com.dordalin.module_monitor.bean

class MasterOverviewBean(
    actualCost: Double,
    actualOutput: Double,
    actualProfit: Double,
    budgetCost: Double,
    budgetOutput: Double,
    budgetProfit: Double
) {
    var actualCost = actualCost//实际成本
    var actualOutput = actualOutput//实际产值
    var actualProfit = actualProfit//实际利润
    var budgetCost = budgetCost//预算成本
    var budgetOutput = budgetOutput//预算产值
    var budgetProfit = budgetProfit//预算利润
}
