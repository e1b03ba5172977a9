/*
 * Plan and real cost strings plus a list of QiJianCostValueTotalsBean; every field is nullable.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ExecuteQiJianBean(
    var planCost: String?,
    var realCost: String?,
    var costValueTotals: ArrayList<QiJianCostValueTotalsBean>?
) : Serializable {

}
