/*
 * Serializable score record in which every field starts as an empty string; only the last three
 * fields accept null.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ScoreRecordBean : Serializable {
    var examineId: String = ""
    var examineScore: String = ""
    var finalScore: String? = ""
    var deptQuarterRatio: String? = ""
    var userQuarterRatio: String? = ""
}
