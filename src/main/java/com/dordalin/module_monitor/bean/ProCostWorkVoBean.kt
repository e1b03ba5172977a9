/*
 * Carries one employee's work and money figures, all as text.
 */
package com.dordalin.module_monitor.bean

/**
 * Describe：员工
 *
 */
class ProCostWorkVoBean {
    var roleName = ""
    /**
     * Only field here that is allowed to hold null.
     */
    var totalWorkNum: String? = ""
    var userName = ""
    var userDeptName = ""
    var userNumber = ""
    var userPostName = ""
    var workNum = ""
    var userQuota = ""
    var totalMoney = ""
}
