/*
 * Serializable holder of a cost code, name and planned cost, plus a nullable real cost.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class WaiBaoCostValueTotalsBean(
    var costCode: String,
    var planCost: String,
    var costName: String,
    var realCost: String?
) : Serializable
