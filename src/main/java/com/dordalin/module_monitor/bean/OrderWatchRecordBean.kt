/*
 * Serializable record of a user name, department and creation time, each starting empty.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class OrderWatchRecordBean : Serializable {
    var userName = ""
    var deptName = ""
    var createTime = ""
}
