/*
 * Serializable holder whose taskProgress and classType start as the string "0"; the other fields
 * start empty.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class TaskProgressBean : Serializable {
    var planNumber: String? = ""
    var planUnit: String? = ""
    var taskProgress: String? = "0"
    var classType: String? = "0"
    var fillType: String? = ""
}
