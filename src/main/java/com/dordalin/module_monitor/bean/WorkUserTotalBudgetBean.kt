/*
 * Serializable per-role budget row; only totalWorkNum is nullable, and every field starts as an
 * empty string.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class WorkUserTotalBudgetBean() : Serializable {
    var roleName: String = ""
    var totalWorkNum: String? = ""
    var totalMoney: String = ""
    var devicePrice: String = ""
    var userNumber: String = ""
    var userQuota: String = "" //人员编制
    var userName: String = ""
}
