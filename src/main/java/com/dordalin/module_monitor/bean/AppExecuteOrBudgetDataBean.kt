/*
 * Holds every cost figure as a string, so callers must parse them before doing arithmetic.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 用户执行成本和计划成本
 */
class AppExecuteOrBudgetDataBean : Serializable {
    var userNum = ""
    /**
     * speed is the only nullable field.
     */
    var speed: String? = ""
    var outputValue = ""
    var userCost = ""
    var outDeviceCost = ""
    var outMaterialCost = ""
    var outsourceCost = ""
    var outPeriodCost = ""
}
