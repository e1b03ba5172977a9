/*
 * Serializable income budget line: type, content, number, price and optional total, all strings.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class IncomeBudgetBean(
    var id: String,
    var inType: String,
    var incomeContent: String?,
    var number: String,
    var price: String,
    var totalMoney: String?
) : Serializable
