/*
 * Serializable selectable fill record, starting unselected with empty time, income, outcome and
 * work strings.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class SureInfoBean():Serializable {
    var isChoose: Boolean = false
    var id: String = ""
    var fillStartTime: String = ""
    var fillEndTime: String = ""
    var fillIncome: String = ""
    var fillOutcome: String = ""
    var fillWork: String = ""
}
