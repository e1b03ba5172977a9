/*
 * Plain, non-serializable holder of one fill entry's user, date, project and amounts, with two
 * counts that default to zero.
 */
package com.dordalin.module_monitor.bean

class FillDetailsBean {
    var userId = ""
    var userName: String? = ""
    var fillDate: String? = ""
    var remark: String? = ""
    var projectName: String? = ""
    var projectId: String? = ""
    var incomeAmount: String? = ""
    var outcomeAmount: String? = ""
    var workHours: String? = ""

    var confirmIncom : Int? = 0
    var countIncom : Int? = 0
}
