/*
 * Plan and real cost strings plus a list of MaterialCostValueTotalsBean; every field is nullable.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ExecuteMaterialBean(
    var planCost: String?,
    var realCost: String?,
    var costValueTotals: ArrayList<MaterialCostValueTotalsBean>?
) : Serializable {

}
