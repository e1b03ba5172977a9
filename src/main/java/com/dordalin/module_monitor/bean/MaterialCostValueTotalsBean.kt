/*
 * Pairs a cost code and name with planned and real cost Strings, and only the real cost may be
 * null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class MaterialCostValueTotalsBean(
    costCode: String,
    planCost: String,
    costName: String,
    realCost: String?
) : Serializable {
    var costCode = costCode
    var planCost = planCost
    var costName = costName
    var realCost = realCost
}
