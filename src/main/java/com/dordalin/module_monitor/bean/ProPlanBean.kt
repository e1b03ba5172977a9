/*
 * Serializable task record; only taskContent may be null, others start empty.
 */
package com.dordalin.module_monitor.bean

import java.io.Serializable

class ProPlanBean : Serializable {
    var taskName = ""//任务名称
    var taskContent: String? = ""  //任务内容
    var projectId = ""//工单id
    var id = ""
    var toUserId = ""//接收人id
}
