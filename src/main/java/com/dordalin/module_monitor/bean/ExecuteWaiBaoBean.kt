/*
 * Serializable holder of planned cost, actual cost and an optional cost-total list, each nullable.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable
import java.util.ArrayList

class ExecuteWaiBaoBean(
    var planCost: String?,
    var realCost: String?,
    var costValueTotals: ArrayList<WaiBaoCostValueTotalsBean>?
): Serializable
