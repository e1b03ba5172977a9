package com.dordalin.module_monitor.bean

import java.io.Serializable

/**
 * 执行-里程碑
 */
class ExecuteScheduleBean(
    var taskContent: String,
    var taskStatus: String,
    var taskResponsibleName: String,
    var taskUserName: String,
    var roleName: String,
    var startTime: String?,
    var endTime: String?,
    var actualHour: String,
    var planStartTime: String?,
    var planEndTime: String?
): Serializable
