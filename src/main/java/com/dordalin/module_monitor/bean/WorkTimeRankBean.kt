/*
 * One ranking row whose text fields all default to empty strings.
 */
package com.dordalin.module_monitor.bean

// 未上岗排名
class WorkTimeRankBean() {
    var fillUserName: String = ""
    var deptName: String = ""
    var workTime: String = ""
    var id: String = ""
    var workCheckTime: String=""
}
